/*
 * Carries an integer code, handed to EventBase, together with an optional single message, message
 * list and session id. These are set after construction as the code requires.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.job.event.EventBase;

import java.util.List;

public class MsgWithdrawEvent extends EventBase
{
    /**
     * The eight codes run contiguously from 1330 to 1337 and are the values meant for the
     * constructor.
     */
    public final static int MSG_WITHDRAW_OK = 1330;
    public final static int MSG_WITHDRAW_FAIL = 1331;
    public final static int MSG_WITHDRAW_TIMEOUT = 1332;
    public final static int MSG_WITHDRAW_NOTIFY = 1333;
    public final static int MSG_WITHDRAW_LIST_OK = 1334;
    public final static int MSG_WITHDRAW_LIST_FAIL = 1335;
    public final static int MSG_WITHDRAW_LIST_TIMEOUT = 1336;
    public final static int MSG_WITHDRAW_SESSION_NOTIFY = 1337;

    /**
     * Nothing ties a code to a field, so message and messageList stay null and sessionId stays 0
     * unless the sender sets them. Readers should check before use.
     */
    private MessageBase message;
    private List<MessageBase> messageList;
    private long sessionId;

    /**
     * The code is passed on unchanged; nothing here limits it to the constants above.
     */
    public MsgWithdrawEvent(int code)
    {
        super(code);
    }

    public MessageBase getMessage()
    {
        return message;
    }

    public List<MessageBase> getMessageList()
    {
        return messageList;
    }

    public long getSessionId()
    {
        return sessionId;
    }

    public void setMessage(MessageBase message)
    {
        this.message = message;
    }

    public void setMessageList(List<MessageBase> messageList)
    {
        this.messageList = messageList;
    }

    public void setSessionId(long sessionId)
    {
        this.sessionId = sessionId;
    }
}

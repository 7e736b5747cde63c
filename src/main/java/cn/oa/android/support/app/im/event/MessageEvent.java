/*
 * Carries one message-related notification: an Event kind plus, depending on the kind, one
 * message, a list of messages, or a local and a server message id. Fields that the chosen
 * constructor does not set stay null or 0 until their setters run. The event kind covers send
 * acknowledgements, history loads, image upload results, clearing and send-state changes.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.entity.MessageBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息事件：发送回执、历史消息、文件上传结果和发送状态
 */
public class MessageEvent {

    public static enum Event {
        HISTORY_MSG_OBTAIN,
        IMAGE_UPLOAD_FAILD,
        IMAGE_UPLOAD_SUCCESS,
        HANDLER_IMAGE_UPLOAD_FAILD,
        HANDLER_IMAGE_UPLOAD_SUCCESS,
        ACK_SEND_MESSAGE_OK,
        ACK_SEND_MESSAGE_FAILURE,
        ACK_SEND_MESSAGE_TIME_OUT,
        CLEAR_MESSAGE,
        MSG_SEND_STATE_NOTIFY
    }

    private Event event;
    private MessageBase messageEntity;
    private ArrayList<MessageBase> msgList;
    /**
     * The local and server message ids have no constructor parameter and are set only through
     * their setters.
     */
    private long localMsgid;
    private long serviceMsgid;

    public MessageEvent() {
    }

    public MessageEvent(Event event) {
        this.event = event;
    }

    public MessageEvent(Event event, MessageBase messageEntity) {
        this.event = event;
        this.messageEntity = messageEntity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public MessageBase getMessageEntity() {
        return messageEntity;
    }

    public void setMessageEntity(MessageBase messageEntity) {
        this.messageEntity = messageEntity;
    }

    public ArrayList<MessageBase> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageBase> msgList) {
        // An ArrayList argument is kept as is, so later changes to that list show through the
        // event. Any other List is copied into a new ArrayList so that getMsgList can return an
        // ArrayList. A null argument fails in the ArrayList copy constructor.
        this.msgList = msgList instanceof ArrayList ? (ArrayList<MessageBase>) msgList : new ArrayList<MessageBase>(msgList);
    }

    public long getLocalMsgid() {
        return localMsgid;
    }

    public void setLocalMsgid(long localMsgid) {
        this.localMsgid = localMsgid;
    }

    public long getServiceMsgid() {
        return serviceMsgid;
    }

    public void setServiceMsgid(long serviceMsgid) {
        this.serviceMsgid = serviceMsgid;
    }
}

/*
 * Background job that branches on its key. One key parses a serialized message from params and
 * asks the message manager for its send state. The other parses a group id and requests that
 * group's state.
 */
package cn.oa.android.app.im.utils;

import com.path.android.jobqueue.Params;

import cn.oa.android.app.im.api.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.manager.IMMessageManager;
import cn.oa.android.support.app.job.JobBase;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;

/**
 * 聊天页定时检查的后台任务：
 * IM_queue_msg 向服务器查询一条发送失败消息的发送状态，IM_queue_group 查询群资料是否有变动
 */
public class IMJobQueue extends JobBase {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final HashMap<String, String> params;

    public IMJobQueue(String key, HashMap<String, String> params) {
        // requireNetwork holds the job until a connection exists, and groupBy(key) makes jobs with
        // the same key run one at a time.
        super(new Params(Priority.DEFAULT).requireNetwork().groupBy(key));
        this.key = key;
        this.params = params;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        if (AppData.imQueueMsgKey.equals(key)) {
            // A message that fails to parse comes back null and is skipped, so no server call is
            // made.
            MessageBase msg = JSONUtils.fromJson(params.get(AppData.imSendMsgKey), MessageBase.class);
            if (msg != null) {
                IMMessageManager.getInstance().getMsgSendState(msg);
            }
        } else if (AppData.imQueueGroupKey.equals(key)) {
            // A missing or unparsable id defaults to 0 and, like a negative id, sends no request.
            long groupId = StringUtil.getLong(params.get(AppData.imGroupIdKey), 0L);
            if (groupId > 0) {
                IMGroupManager.getInstance().reqGroupState(groupId);
            }
        } else {
            // An unknown key is only logged, and onRun returns normally.
            Logger.getLogger().e("IMJobQueue#unknown key " + key);
        }
    }

    @Override
    protected void onCancel() {
    }
}

/*
 * Turns a message whose stored content is a JSON array of message records into a list of display
 * items. parseFromDB decodes the records and passes them to IMModel.formatMessage, keeping
 * whatever objects it returns in msgList.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.model.IMModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 图文混合消息：内容是若干条消息的 JSON 数组，显示时拆成各自的消息行
 */
public class MixMessage extends MessageBase {
    private List<Object> msgList = new ArrayList<Object>();

    private MixMessage(IMMessageInfo entity) {
        super(entity);
    }

    public static MixMessage parseFromDB(IMMessageInfo entity) {
        MixMessage mixMessage = new MixMessage(entity);
        List<IMMessageInfo> parts;
        try {
            parts = JSONUtils.fromJson(entity.getContent(),
                    new TypeToken<ArrayList<IMMessageInfo>>() {
                    }.getType());
        } catch (JSONException e) {
            // Malformed content is not swallowed: it surfaces as IllegalArgumentException wrapping
            // the JSON error.
            throw new IllegalArgumentException("MixMessage#parseFromDB bad content", e);
        }
        // A null result from the decoder leaves msgList empty instead of failing.
        if (parts != null) {
            mixMessage.msgList.addAll(IMModel.getInstance().formatMessage(parts));
        }
        return mixMessage;
    }

    public List<Object> getMsgList() {
        return msgList;
    }
}

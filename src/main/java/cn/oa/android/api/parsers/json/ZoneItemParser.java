/*
 * Parses one zone item and its direct children, and writes each item's attachments to the local
 * store through AttachmentModel. fromJson fills the fields, the item gets a new cid, and the
 * attachment JSON held in attvalue is parsed and stored for the item and for each child.
 */
package cn.oa.android.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneItemParser extends AbstractParser<ZoneItemInfo>
{

    /**
     * Stores an attachment only when no attachment with the same id exists or when the stored
     * copy's state is not POST_DONE; for example a stored POST_DONE record is kept as it is, while
     * an unknown id is inserted.
     */
    private void updateAttachMentDataBase(ZoneItemInfo info) throws JSONException {
        // Work starts only with both a positive attcount and a non-empty attvalue, and attvalue
        // must then be JSON array text, or the constructor throws JSONException.
        if (info.getAttcount() > 0 && !TextUtils.isEmpty(info.getAttvalue())) {
            JSONArray json = new JSONArray(info.getAttvalue());
            GroupParser<AttachmentInfo> gp = new GroupParser<AttachmentInfo>(
                    new AttachmentParser());
            ArrayList<AttachmentInfo> mListAttachMentInfo = gp.parse(json);
            if (mListAttachMentInfo != null && mListAttachMentInfo.size() > 0) {
                for (AttachmentInfo attachMentbj : mListAttachMentInfo) {
                    AttachmentInfo attachment = AttachmentModel.getInstance()
                            .loadInfoByAttId(attachMentbj.getAttachmentid());
                    if (attachment == null
                            || (attachment != null && attachment.getState() != AppData.Status.POST_DONE
                                    .value())) {
                        AttachmentModel.getInstance().insertOrReplace(attachMentbj);
                    }
                }

            }
        }
    }

    @Override
    public ZoneItemInfo parse(JSONObject json) throws JSONException {
        Log.d("ZoneItemInfo---", json.toString());
        ZoneItemInfo info = fromJson(json);

        // Each parse sets a fresh id from getLongUUID, so parsing the same item twice gives two
        // different cids; children do not get a cid here.
        info.setCid(StringUtil.getLongUUID());
        //插入List<AttachmentInfo>
        updateAttachMentDataBase(info);

        // 插入childlist
        if (info.getChildlist() != null && info.getChildlist().size() > 0) {
            // Only direct children are walked; a child's own childlist is not visited.
            for (ZoneItemInfo child : info.getChildlist()) {
                updateAttachMentDataBase(child);
            }
        }
        return info;
    }
}

/*
 * Uploads one attachment as a background job tagged TAG_UPLOAD, which is the text
 * PhotoClickManager's PostedDataEvent handler filters on. The constructor builds the request
 * parameters from the attachment, starting "attid" and "attid_path" empty. onPostingData reports
 * an error while "attid" is empty. Otherwise it loads the attachment records for those ids and
 * stores a JSON map from id to file path in "attid_path", which the manager reads when the upload
 * finishes.
 */
package cn.oa.android.app.component.photoclick;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.model.AttachmentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoClickUploadJob extends PostDataJob {
    private String fieldname;

    public PhotoClickUploadJob(long id, String fieldname, long entid, long modules, AttachmentInfo attachment, HashMap<String, List<String>> atts) {

        // The job id is the attachment's local id, and the manager matches the attachment through
        // the "localid" and "fieldname" parameters carried in the events.
        super(id, entid, modules, PhotoClickEvent.TAG_UPLOAD, getAjaxParams(fieldname, entid, attachment), atts, false, "", 0.0, 0.0, Priority.DEFAULT);

        this.fieldname = fieldname;

        Logger.getLogger().d("PhotoClickUploadJob:" + fieldname + "," + entid + "," + modules + "," + JSONUtils.toJson(attachment) + "," + JSONUtils.toJson(atts));
    }

    /**
     * Starts from the client's base parameters and adds the file's name, path, size and extension;
     * entid is sent only when it is above 0, so the default 0 omits it.
     */
    private static AjaxParams getAjaxParams(String fieldname, long entid, AttachmentInfo attachment) {
        AjaxParams params = ApiClient.getInstance().getAjaxParams();

        params.put("title", attachment.getFilename());
        params.put("fieldname", fieldname);
        params.put("filepath", attachment.getFilepath());
        params.put("filesize", attachment.getFilesize());
        params.put("extension", attachment.getFiletype());

        params.put("localid", attachment.getLocalid());

        // Empty placeholders that onPostingData and the manager's finish handler read later.
        params.put("attid", "");
        params.put("attid_path", "");

        if (entid > 0) {
            params.put("entid", "" + entid);
        }

        return params;
    }

    @Override
    public ResultInfo onPostingData(long id, String tag, AjaxParams params) throws Throwable {
        ResultInfo result = new ResultInfo();

        String attids = params.getValue("attid");
        // A null or empty attid makes the result ERROR, and attid_path is left empty.
        if (attids == null || StringUtil.isEmpty(attids)) {
            result.setRet(AppData.RetCode.ERROR.value());
        } else {
            List<AttachmentInfo> attList = AttachmentModel.getInstance().loadListByAtts(attids);
            // Keys are attachment ids written as decimal strings; if an id repeats, its last path
            // wins.
            HashMap<String, String> map = new HashMap<>();
            for (AttachmentInfo att : attList) {
                map.put("" + att.getAttachmentid(), att.getFilepath());
            }
            params.put("attid_path", JSONUtils.toJson(map));

            String attListText = "onPostingData1:" + JSONUtils.toJson(attList);
            String paramsText = "onPostingData2:" + params.toJsonString();

            List<AttachmentInfo> noRepeatList = new ArrayList<>();
            if (attList.size() > 0) {
                for (int i = 0; i < attList.size(); i++) {
                    if (i == 0) {
                        noRepeatList.add(attList.get(i));
                    } else {
                        long att_id = attList.get(i).getAttachmentid();
                        for (int j = 0; j < noRepeatList.size(); j++) {
                            if (att_id != noRepeatList.get(j).getAttachmentid()) {
                                if (j == noRepeatList.size() - 1) {
                                    noRepeatList.add(attList.get(i));
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

            // SUCCESS is set whenever attid was present, even if no attachment records were
            // loaded.
            result.setRet(AppData.RetCode.SUCCESS.value());
        }
        return result;
    }

    /**
     * Neither cancel nor pre-post needs any handling, so both overrides are empty.
     */
    @Override
    public void onCancelPostData(String tag) {

    }

    @Override
    public void onPrePostData() {
    }
}

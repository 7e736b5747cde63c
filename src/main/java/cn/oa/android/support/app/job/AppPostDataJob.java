/*
 * Concrete PostDataJob that sends the params through PostDataModel.postAppDataNet and mirrors each
 * stage into PostDataModel's status under the job's cid. It records POST_DOING when the base
 * onAdded runs, POST_DONE with the server's object id on success, and POST_FAILED with the tip
 * whenever the base class reports a failure. Attachment upload and events come from PostDataJob.
 */
package cn.oa.android.support.app.job;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.model.PostDataModel;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class AppPostDataJob extends PostDataJob {

    @Override
    public void onCancelPostData(String tips) {
        // Stored with zero for both long values and code 1003, plus the tip chosen by PostDataJob.
        cn.oa.android.support.app.model.PostDataModel.getInstance().setStatus(getCId(),0l, cn.oa.android.support.app.AppData.Status.POST_FAILED,0L, 1003,tips);
    }

    @Override
    public ResultInfo onPostingData(long moduleid, String module, AjaxParams params) throws Throwable {
        ResultInfo result = PostDataModel.getInstance().postAppDataNet(params);
        Logger.getLogger().d("AppPostDataJob#result#",result.isSuccess(),getCId(),JSONUtils.toJson(result));
        if(result.isSuccess()){
            // The id defaults to "0"; only isSuccess results become POST_DONE, while others are
            // just returned for PostDataJob to judge.
            long objid = Long.valueOf(JSONUtils.getString(result.getResData(),cn.oa.android.lib.global.AppData.RET.ID,"0"));
            cn.oa.android.support.app.model.PostDataModel.getInstance().setStatus(getCId(),objid, cn.oa.android.support.app.AppData.Status.POST_DONE);
        }
        return result;
    }

    @Override
    public void onPrePostData() {
        cn.oa.android.support.app.model.PostDataModel.getInstance().setStatus(getCId(), cn.oa.android.support.app.AppData.Status.POST_DOING);
    }

    public AppPostDataJob(long entId,long modelid, String modelName, AjaxParams params, HashMap<String, List<String>> atts) {
        this(entId,modelid, modelName, params, atts, Priority.DEFAULT);
    }

    /**
     * The first argument fills PostDataJob's cid parameter, so a nonzero entId replaces the
     * generated cid.
     */
    public AppPostDataJob(long entId,long modelid, String modelName, AjaxParams params, HashMap<String, List<String>> atts,int priority) {
        super(entId,modelid, modelName, params, atts, priority);
    }
}

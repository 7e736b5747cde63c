/*
 * Submits case data in the background and reports each stage on the app event bus as a
 * PostCasesDataEvent tagged with objectId. onPrePostData posts code 1. onPostingData posts 5
 * before the synchronous API call, then 2 on success or 3 on failure. onCancelPostData posts 3
 * with the given error text. On success, the current user's local signature image folder is
 * deleted.
 */
package cn.oa.android.app.component.process.job;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.util.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PostCasesDataJob extends PostDataJob {
    /**
     * Case id copied into every event so listeners can match an event to their case; it is set
     * only by the constructor.
     */
    private long objectId       = 0;

    public PostCasesDataJob(long objid, long moduleid, String title, AjaxParams targetData, HashMap<String, List<String>> atts) {
        super(moduleid, title, targetData, atts);
        objectId = objid;
    }

    @Override
    public void onCancelPostData(String errMsg) {
        PostCasesDataEvent event = new PostCasesDataEvent(3);
        event.CaseId = objectId;
        event.Message = errMsg;

        AppContextBase.getInstance().getEventBus().post(event);
    }

    @Override
    public ResultInfo onPostingData(long moduleId, String title, AjaxParams targetData) throws Throwable {
        // 发布正在提交数据事件
        PostCasesDataEvent preEvent = new PostCasesDataEvent(PostCasesDataEvent.STATE_POSTING);
        preEvent.CaseId = objectId;

        AppContextBase.getInstance().getEventBus().post(preEvent);

        ResultInfo retVal = (ResultInfo)ApiClient.getInstance().postCaseInDataSync(targetData);
        // 添加或编辑成功后，删除本地相关资源
        PostCasesDataEvent event = new PostCasesDataEvent(2);
        event.CaseId = objectId;
        // A null result and any non-success return code both count as failure; the message is
        // copied only when a result exists, so for a null result it stays empty.
        if((retVal == null) || (retVal.getRet() != AppData.RetCode.SUCCESS.value())) {
            event.what = 3;
            if (retVal != null) {
                event.Message = retVal.getMessage();
            }
        } else {
            // 删除当前用户的本地签名图片文件
            FileUtil.deleteDir(AppData.PATH_SIGN_PIC + File.separator + AppContextBase.getInstance().getUserNo());
        }

        AppContextBase.getInstance().getEventBus().post(event);

        return retVal;
    }

    @Override
    public void onPrePostData() {
        PostCasesDataEvent event = new PostCasesDataEvent(1);
        event.CaseId = objectId;
        AppContextBase.getInstance().getEventBus().post(event);
    }
}

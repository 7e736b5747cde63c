/*
 * Base job for sending one form submission with optional attachments, leaving the actual request
 * to the subclass's onPostingData. The constructor turns the remark-to-files map into
 * AttachmentInfo rows tied to the job's cid; onAdded stores those rows, calls onPrePostData and
 * posts PostedDataEvent code 1. onRun uploads every attachment without a server id, writes the ids
 * back into params per remark, posts the data, and reports code 4 (throttled), 2 (success) or 3
 * (failure). Failures report their tip through onCancelPostData and delete the job's attachment
 * rows. Jobs are persisted, need network and share the "post_data" group, so the queue runs them
 * one at a time.
 */
package cn.oa.android.support.app.job;

import android.text.TextUtils;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import com.path.android.jobqueue.Params;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public abstract class PostDataJob extends JobBase {

    private static final long serialVersionUID = 1L;

    private AjaxParams params;
    private String title;
    private long moduleid;
    private HashMap<String, List<String>> atts;
    private boolean needLocation;
    private String address;
    private double longitude;
    private double latitude;

    /**
     * Time of the last code 4 event, starting at construction; onRun posts code 4 only when more
     * than 1000 ms have passed since this time.
     */
    private long tempTime = System.currentTimeMillis();

    /**
     * Tip passed to onCancelPostData by onCancel; the upload and posting error paths replace it
     * before they cancel.
     */
    private String cancelTips = "已取消";

    /**
     * Sum of getFilesize over every attachment the constructor adds.
     */
    private long totalFileSize;
    private List<AttachmentInfo> attList;

    /**
     * Copied into each attachment's hashcode field.
     */
    private long toEntid = 0;

    public String getAddress() {
        return address;
    }

    public List<AttachmentInfo> getAttList() {
        return attList;
    }

    public HashMap<String, List<String>> getAtts() {
        return atts;
    }

    public String getCancelTips() {
        return cancelTips;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getModuleid() {
        return moduleid;
    }

    public AjaxParams getParams() {
        return params;
    }

    public long getTempTime() {
        return tempTime;
    }

    public String getTitle() {
        return title;
    }

    public long getToEntid() {
        return toEntid;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public boolean isNeedLocation() {
        return needLocation;
    }

    /**
     * cid 0 keeps the id generated by JobBase; toEntid is 0 and location is off.
     */
    public PostDataJob(long moduleid, String title, AjaxParams params, HashMap<String, List<String>> atts) {
        this(0, moduleid, title, params, atts, false, "", 0, 0, Priority.DEFAULT);
    }

    public PostDataJob(long cid, long moduleid, String title, AjaxParams params, HashMap<String, List<String>> atts,
                       int priority) {
        this(cid, moduleid, title, params, atts, false, "", 0, 0, priority);
    }

    public PostDataJob(long cid, long moduleid, String title, AjaxParams params, HashMap<String, List<String>> atts,
                       boolean needLocation, String address, double longitude, double latitude, int priority) {
        this(cid, 0, moduleid, title, params, atts, needLocation, address, longitude, latitude, priority);
    }

    public PostDataJob(long cid, long toEntid, long moduleid, String title, AjaxParams params,
                       HashMap<String, List<String>> atts, boolean needLocation, String address, double longitude,
                       double latitude, int priority) {
        super(new Params(priority).requireNetwork().persist().groupBy("post_data"));
        // A nonzero cid replaces the generated one before the attachment loop, because each
        // attachment's objids and pid take getCId.
        if (cid != 0) {
            this.cid = cid;// 如果传入
        }
        // Set before the loop because each attachment copies getToEntid into its hashcode.
        this.toEntid = toEntid;
        this.moduleid = moduleid;
        this.params = params;
        this.title = title;
        this.atts = atts;
        this.needLocation = needLocation;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.totalFileSize = 0;

        this.attList = new ArrayList<AttachmentInfo>();

        // Each map key is a remark, trimmed, and each value lists either numeric attachment ids
        // already on the server or local file paths; for example, {"img": ["12", "/sdcard/a.jpg"]}
        // gives two rows with remark "img", one with attachment id 12 and one with the file's
        // name, path and size.
        if (atts != null && atts.size() > 0) {
            for (Map.Entry<String, List<String>> entry : atts.entrySet()) {
                String remark = entry.getKey().trim();
                List<String> attidsList = entry.getValue();

                for (String filename : attidsList) {
                    AttachmentInfo info = new AttachmentInfo();
                    if (cn.oa.android.lib.util.StringUtil.isNumber(filename)) {
                        // If the number does not fit in a long, the error is printed and the row
                        // is still added without an attachment id.
                        try {
                            info.setAttachmentid(Long.valueOf(filename));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        File file = new File(filename);
                        // A path that no longer exists is skipped, so it is neither stored nor
                        // counted.
                        if (!file.exists()) {
                            continue;
                        }
                        info.setFilename(file.getName());
                        info.setFilepath(file.getAbsolutePath());
                        info.setFilesize(file.length());
                        info.setIsimage(FileUtil.isImage(info.getFilename()));
                    }
                    info.setModules("" + moduleid);
                    info.setObjids("" + getCId());
                    // Every row gets its own generated cid, while pid and objids carry the job's
                    // cid so the rows stay tied to this job.
                    info.setCid(StringUtil.getLongUUID());

                    info.setIsupload(true);
                    // Rows start as POST_UNSTART and are marked for upload.
                    info.setState(cn.oa.android.support.app.AppData.Status.POST_UNSTART.value());

                    info.setCrtime(System.currentTimeMillis());
                    info.setUptime(info.getCrtime());
                    info.setUserid(AppContextBase.getInstance().getUserNo());
                    info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
                    info.setRemark(remark);
                    info.setFiletype(FileUtil.getExtensionName(info.getFilename()));
                    info.setPid(getCId());

                    info.setHashcode(getToEntid());

                    totalFileSize += info.getFilesize();
                    attList.add(info);
                }

            }
        }
    }

    @Override
    public void onAdded() {
        try {
            // Rows are stored before onPrePostData and the code 1 event; any exception here is
            // printed and swallowed, so the job stays queued.
            if (attList.size() > 0) {
                AttachmentModel.getInstance().insertOrReplaceTx(attList);
            }
            onPrePostData();
            // 通知界面有新的发送，更新界面
            AppContextBase.getInstance().getEventBus()
                    .post(new PostedDataEvent(1, getCId(),0, moduleid,
                            title, params, atts));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel() {
        // The subclass hook runs first, then the job's attachment rows are deleted and code 3 is
        // posted.
        onCancelPostData(cancelTips);
        AttachmentModel.getInstance().deleteByObjId(getCId());
        // 通知界面
        AppContextBase.getInstance().getEventBus()
                .post(new PostedDataEvent(3, getCId(),0, moduleid,
                        title, params, atts));
    }

    /**
     * Receives the tip to show for a failed or cancelled send; it is called from onCancel and from
     * onRun's failure paths, each with its own message.
     */
    public abstract void onCancelPostData(String message);

    @Override
    public void onRun() throws Throwable {
        // A null or empty attachment list skips straight to posting.
        if (attList != null && attList.size() > 0) {
            Logger.getLogger().d("onRun#list#" + JSONUtils.toJson(attList));
            int countSuccess = 0;
            HashMap<String, List<Long>> attids = new HashMap<String, List<Long>>();
            for (AttachmentInfo info : attList) {
                // An id of 0 means the row has no server id yet and its file must be uploaded;
                // rows built from numeric ids keep their id.
                long id = info.getAttachmentid();
                if (id == 0) {
                    try {
                        id = AttachmentModel.getInstance().startUpload(info, needLocation, address, longitude, latitude);
                    } catch (Throwable t) {
                        // A FileNotFoundException cause cancels inline with a fixed tip: rows are
                        // deleted, code 3 is posted, then the hook runs, and the remaining uploads
                        // are skipped.
                        if (t.getCause() instanceof FileNotFoundException) {
                            cancelTips = "选中的文件中包含已被系统禁止访问的文件，请重新选择";
                            AttachmentModel.getInstance().deleteByObjId(getCId());
                            AppContextBase.getInstance().getEventBus()
                                    .post(new PostedDataEvent(3, getCId(),
                                            0, moduleid, title, params, atts));
                            onCancelPostData(cancelTips);
                            return;
                        } else if (t instanceof ApiError) {
                            ApiError error = (ApiError) t;
                            // DATA and HTTP errors cancel the job and stop the remaining uploads.
                            // Other errors propagate.
                            if (error.getKind() == ApiError.Kind.DATA) {
                                cancelTips = "数据错误，请联系管理员";
                            } else if (error.getKind() == ApiError.Kind.HTTP) {
                                cancelTips = "服务器无响应";
                            } else {
                                throw t;
                            }
                            onCancel();
                            return;
                        } else {
                            // Any other throwable leaves onRun; JobBase turns off rerun, so the
                            // queue does not retry it.
                            throw t;
                        }
                    }
                }
                // Ids are grouped by remark; a remark's list goes into the map only once an id
                // above 0 arrives, so remarks whose uploads all returned 0 or less never appear.
                List<Long> ids = attids.get(info.getRemark());
                if (ids == null) {
                    ids = new ArrayList<Long>();
                }

                if (id > 0) {
                    ids.add(id);
                    attids.put(info.getRemark(), ids);
                    countSuccess++;
                }
            }
            // Any row without a positive id stops the job before posting; for example, 2 of 3
            // uploads succeeding reports a tip ending in "(2/3)" through the hook, deletes the
            // rows and posts code 3.
            if (countSuccess != attList.size()) {
                onCancelPostData("上传附件失败(" + countSuccess + "/" + attList.size() + ")");
                AttachmentModel.getInstance().deleteByObjId(getCId());
                AppContextBase.getInstance().getEventBus()
                        .post(new PostedDataEvent(3, getCId(), 0,
                                moduleid, title, params, atts));
                return;
            }

            // 替换上传成功的附件ids
            Logger.getLogger().d("onRun#list#attids#", attids.toString());
            for (Map.Entry<String, List<Long>> entry : attids.entrySet()) {
                String key = entry.getKey();
                // Ids are joined with commas, so [12, 40] becomes "12,40"; an existing key is
                // overwritten, otherwise StringUtil.replaceInAjaxParams places the value.
                String value = StringUtil.join(entry.getValue(), ',');
                if (params.isContainsKey(entry.getKey())) {
                    params.put(key, value);
                } else {
                    StringUtil.replaceInAjaxParams(params, key, value);
                }
            }
            Logger.getLogger().d("onRun#list#params#", params.toString());
        }

        ResultInfo result = null;
        try {
            result = onPostingData(moduleid, title, params);
        } catch (Throwable t) {
            if (t instanceof ApiError) {
                ApiError error = (ApiError) t;
                // PARSER, HTTP and DATA errors cancel with the error's message as the tip; other
                // kinds and other throwables propagate.
                if (error.getKind() == ApiError.Kind.PARSER || error.getKind() == ApiError.Kind.HTTP
                        || error.getKind() == ApiError.Kind.DATA) {
                    cancelTips = error.getMessage();
                } else {
                    throw t;
                }
            } else {
                throw t;
            }
            onCancel();
            return;
        }

        if (result != null) {
            // The server's object id is read from the response data with "0" as default; a
            // non-numeric value throws NumberFormatException out of onRun.
            long pid = Long.valueOf(JSONUtils.getString(result.getResData(), AppData.RET.ID, "0"));

            long nowtime = System.currentTimeMillis();
            // For example, a job built at time t that gets its result at t+300 ms posts no code 4,
            // while one that gets it at t+5000 ms posts it and moves tempTime.
            if (nowtime - tempTime > 1000) {
                AppContextBase.getInstance().getEventBus().post(
                        new PostedDataEvent(4, getCId(), pid, moduleid, title,
                                params, atts, result));
                tempTime = nowtime;
            }

            // Success is judged by getRet equal to RetCode.SUCCESS, and only then are the rows
            // deleted and code 2 posted with pid.
            if (result.getRet() == cn.oa.android.support.app.AppData.RetCode.SUCCESS.value()) {
                AttachmentModel.getInstance().deleteByObjId(getCId());
                AppContextBase.getInstance().getEventBus()
                        .post(new PostedDataEvent(2, getCId(), pid,
                                moduleid, title, params, atts, result));
                Logger.getLogger().d("PostDataJob#result#success:" + (result.isSuccess() + ",cid:" + getCId())
                        + ",result:" + JSONUtils.toJson(result));
            } else {

                // A nonempty server message is wrapped in parentheses, so "x" becomes "(x)", which
                // is appended to the hook's tip and also stored in the event's key.
                String tips = "";
                if (!TextUtils.isEmpty(result.getMessage())) {
                    tips += "(" + result.getMessage() + ")";
                }
                onCancelPostData("提交失败" + tips);

                AttachmentModel.getInstance().deleteByObjId(getCId());
                PostedDataEvent event = new PostedDataEvent(3, getCId(), 0,
                        moduleid, title, params, atts, result);
                event.key = tips;
                AppContextBase.getInstance().getEventBus().post(event);
            }
        } else {
            // A null result means posting returned nothing; the reason shown is
            // the last cancelTips.
            onCancelPostData("提交失败[502] " + cancelTips);
        }
    }

    /**
     * 提交之前的准备工作
     */
    public abstract void onPrePostData();

    /**
     * 准备工作结束后，正式提交数据。
     * <p/>
     * 根据需要返回一个结果， 注意如果需要取消的话，抛出一个异常，并且返回的结果为NULL
     *
     * @param modelid  模块Id
     * @param modelName modelName实际上是数据的Title
     * @param params   AjaxParams
     * @return 提交结果
     * @throws Throwable
     */
    public abstract ResultInfo onPostingData(long modelid, String modelName, AjaxParams params) throws Throwable;

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Replacing the list changes what onAdded stores and onRun uploads; totalFileSize is not
     * recomputed.
     */
    public void setAttList(List<AttachmentInfo> attList) {
        this.attList = attList;
    }

    public void setAtts(HashMap<String, List<String>> atts) {
        this.atts = atts;
    }

    public void setCancelTips(String cancelTips) {
        this.cancelTips = cancelTips;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public void setNeedLocation(boolean needLocation) {
        this.needLocation = needLocation;
    }

    public void setParams(AjaxParams params) {
        this.params = params;
    }

    /**
     * Moves the baseline for the 1000 ms code 4 check.
     */
    public void setTempTime(long tempTime) {
        this.tempTime = tempTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToEntid(long toEntid) {
        this.toEntid = toEntid;
    }

    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

}

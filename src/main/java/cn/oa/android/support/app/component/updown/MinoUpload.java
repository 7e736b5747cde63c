/*
 * Uploads one file to an object-storage endpoint in a single request and turns the JSON reply into
 * an UploadInfo. startUpload runs init, creates the ResultInfo that splitAndUpload fills, then
 * calls splitAndUpload, which builds extra form fields, waits for free memory, builds the endpoint
 * URL from the login configuration and the bucket, and sends the file while posting progress
 * events. A missing, empty or non-100 reply raises an ApiError, so any result that is returned is
 * marked successful.
 */
package cn.oa.android.support.app.component.updown;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.FileUtil;

import java.util.HashMap;

public class MinoUpload extends Upload {
    /**
     * Default app code and bucket; the setters replace them, and appId and appSecret stay null
     * unless set, all before startUpload to take effect.
     */
    protected String appCode = "esc.oss.v1.uploadFile";
    protected String appId;
    protected String appSecret;
    protected String bucketName = "ytbucket";
    /**
     * Created fresh by each startUpload and filled by splitAndUpload.
     */
    private ResultInfo result2;

    public MinoUpload(long cid, String filePath, String fileName, String hashCode, boolean needLocation,
            String address, double longitude, double latitude, String req_watermark_data) {
        super(cid, filePath, fileName, hashCode, needLocation, address, longitude, latitude, req_watermark_data);
    }

    public MinoUpload(long moduleid, long cid, String filePath, String fileName, String hashCode, boolean needLocation,
            String address, double longitude, double latitude, String req_watermark_data) {
        super(moduleid, cid, filePath, fileName, hashCode, needLocation, address, longitude, latitude,
                req_watermark_data);
    }

    public MinoUpload(long moduleid, long cid, String filePath, String fileName, String hashCode) {
        super(moduleid, cid, filePath, fileName, hashCode);
    }

    public MinoUpload(long cid, String filePath, String fileName, String hashCode) {
        super(cid, filePath, fileName, hashCode);
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    protected void splitAndUpload() throws Throwable {
        Logger.getLogger().d("minoUpload->splitAndUpload.entid:" + getEntid());

        HashMap<String, String> data = new HashMap<String, String>();
        // Location fields go only with files whose name lacks _case_sign; names containing it
        // after the first character get issign=1 instead, and a name starting with it gets
        // neither.
        if (isNeedLocation() && getFileName().indexOf("_case_sign") < 0) {
            data.put("address", getAddress());
            data.put("gps_lng", "" + getLongitude());
            data.put("gps_lat", "" + getLatitude());
            data.put("req_watermark_data", getReq_watermark_data());
        }
        if (getFileName().indexOf("_case_sign") > 0) {
            data.put("issign", "1");
        }

        Logger.getLogger().d("minoUpload->splitAndUpload.data:" + JSONUtils.toJson(data));

        // wait until there is enough free memory for the file, giving up after a number of tries
        int cnt = 0;
        // Waits while the file size in KB is at least FileUtil.getFreeMemory(), sleeping 300 ms
        // per check. The throw comes on the check where cnt is 21, after 22 sleeps, about 6.6
        // seconds in all.
        while (true) {
            if (getFileLen() / 1024 >= FileUtil.getFreeMemory()) {
                try {
                    Thread.sleep(300); // 300 毫秒
                } catch (Exception e) {

                }
                if (cnt > 20) {
                    throw ApiError.uploadError(getFileName(), "enought memory !");
                }
            } else {
                break;
            }
            cnt++;
        }

        // A null address makes endsWith throw inside the try, which is reported as the same data
        // error as a failed trim.
        String accUrl = LoginConfig.getResUploadApi(AppContextBase.getInstance(), getEntid());
        try {
            if (accUrl.endsWith("/")) {
                accUrl = StringUtil.cutString(accUrl, accUrl.length() - 1);
            }
        } catch (Exception e) {
            throw ApiError.dataError("splitAndUpload", 500, "获取上传地址出错");
        }
        // Example: a base of host/api/ is trimmed to host/api, giving
        // host/api/esc/oss/v1/uploadFile/ytbucket with the default bucket.
        String url = accUrl + "/esc/oss/v1/uploadFile/" + bucketName;
        Logger.getLogger().d(
                "minoUpload->splitAndUpload.url:" + url + ",path:" + getFilePath() + ",moduleid:" + getModuleid()
                        + ",hashCode:" + getHashCode());

        Object obj = AppClient.getInstance().minoUpload(url, getFilePath(), getModuleid(), getHashCode(), appId,
                appSecret, appCode, bucketName, data, getEntid(), new HttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object obj) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }

                    @Override
                    public void onLoading(long count, long current) {
                        // Percentage sent, e.g. 250 of 1000 bytes gives 25.
                        Long progress = 100 * current / getFileLen();
                        AppContextBase
                                .getInstance()
                                .getEventBus()
                                .post(new InnerUploadedEvent(getCid(), getFileName(), getoFilePath(), getFileLen(),
                                        current, progress));
                    }
                });
        if (obj == null) {
            throw ApiError.dataError("splitAndUpload", 500, getFileName()
                    + " # splitAndUpload server's result is null");
        }

        Logger.getLogger().d("minoUpload->splitAndUpload#ok#:" + obj);

        if (StringUtil.isEmpty(obj.toString())) {
            throw ApiError.dataError("splitAndUpload", 500, getFileName()
                    + " # splitAndUpload server's result is empty");
        }

        // A reply without a code reads as 0 and is rejected like any code other than 100.
        int code = JSONUtils.getInt(obj.toString(), "code", 0);
        if (code != 100) {
            throw ApiError.dataError(
                    "splitAndUpload",
                    500,
                    getFileName() + " # splitAndUpload server's error is"
                            + JSONUtils.getString(obj.toString(), "msg", ""));
        }
        // data is itself parsed as JSON; a missing url leaves an empty file path, and a missing
        // name falls back to the local file name.
        String data2 = JSONUtils.getString(obj.toString(), "data", "");
        String filePath = JSONUtils.getString(data2, "url", "");
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setFilename(JSONUtils.getString(data2, "name", getFileName()));
        uploadInfo.setFilepath(filePath);
        // The absolute value of the local cid serves as the attachment id.
        uploadInfo.setAttachmentid(Math.abs(getCid()));
        result2.setSuccess(true);
        result2.setObj(uploadInfo);
        Logger.getLogger().d(
                "minoUpload->splitAndUpload#uploaded#filePath:" + getFilePath() + ",result:"
                        + JSONUtils.toJson(result2));
    }

    @Override
    public ResultInfo startUpload() throws Throwable {

        // result2 must exist before splitAndUpload runs, since that method writes into it without
        // creating it.
        init();
        result2 = new ResultInfo();
        splitAndUpload();
        Logger.getLogger().d("minoUpload->splitAndUpload#ok#:" + JSONUtils.toJson(result2));
        return result2;

    }

}

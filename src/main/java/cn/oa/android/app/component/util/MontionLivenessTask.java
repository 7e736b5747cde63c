/*
 * Runs a two-step face check against a remote service on the calling thread. The image bytes are
 * decoded, saved as result.png and uploaded, and the returned data path is submitted with the
 * user's name and ID card number. Each response must carry code "10000", and the final score must
 * reach 0.72. Business failures are still delivered through onSuccess with a ResultInfo whose
 * success flag is false, plus a message; onFailure receives only thrown errors.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.util.ImageUtil;
import cn.oa.android.support.app.util.Log;

public class MontionLivenessTask {
    public static final String TAG = "MontionLivenessTask";
    /**
     * Compared case-insensitively with the "code" field of each response.
     */
    private final String successCode = "10000";
    private Activity activity;
    private byte[] imageData;
    private String userName;
    private String idCard;
    private Intent intent;


    /**
     * 初始化
     */
    public MontionLivenessTask(Activity act, byte[] bm, String nameUser, String cardNumber, Intent it) {
        activity = act;
        imageData = bm;
        userName = nameUser;
        idCard = cardNumber;
        intent = it;
    }

    /**
     * 活体识别
     */
    public void doTask(final HttpCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        final ResultInfo info = new ResultInfo();
        // Starts as failed, so each early return reports failure without touching the flag again.
        info.setSuccess(false);
        try {
            String result = null;
            String responePortrait = null;
            Bitmap bitmap = ImageUtil.bytesToBimap(imageData);
            String filePath = ImageUtil.saveMyBitmap("result.png", bitmap, 100);
            //上传头像
            result = (String) ApiClient.getInstance().uploadPortraitToChinaData(filePath);
            Log.d(TAG + ".jsapi.upload.rsp:" + result);
            if (!successCode.equalsIgnoreCase(JSONUtils.getString(result, "code", ""))) {
                info.setMessage(JSONUtils.getString(result, "message", "上传图像失败"));
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
                return;
            }
            // The upload's "data" field is the path passed to the second call; it falls back to an
            // empty string.
            String path = JSONUtils.getString(result, "data", "");
            //请求活体头像
            responePortrait = (String) ApiClient.getInstance().startPortraitToChinaData(path, userName, idCard);
            Log.d(TAG + ".jsapi.startPortrait.rsp:" + responePortrait);
            if (!successCode.equalsIgnoreCase(JSONUtils.getString(responePortrait, "code", ""))) {
                info.setMessage(JSONUtils.getString(responePortrait, "message", "图像认证失败"));
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
                return;
            }
            //判断分数
            double score = StringUtils.getDouble(JSONUtils.getString(JSONUtils.getString(responePortrait, "data", ""),
                    "score", "0"), 0);
            // The score comes from the "data" object's "score" field, with "0" passed as the
            // default. For example, 0.8 passes, while 0.71 or a missing score fails with "认证失败".
            if (score < 0.72) {
                info.setMessage("认证失败");
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
                return;
            }
            info.setSuccess(true);
            info.setMessage("认证成功");
            if (callBack != null) {
                callBack.onSuccess(info);
            }
        } catch (Throwable throwable) {
            // Catching Throwable sends decoding, file, network and parsing errors alike to
            // onFailure, after onStart has already been called.
            throwable.printStackTrace();
            Log.e(TAG + ".jsapi.err." + throwable.getMessage());
            if (callBack != null) {
                callBack.onFailure(throwable);
            }
        }
    }
}

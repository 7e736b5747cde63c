/*
 * Calls the app version service over OkHttp and downloads files. checkUpgradeSync gathers device
 * and app details, pairs them with a sign value built through RSAUtilEx, posts both as JSON and
 * turns a successful reply into an AppSpVersionInfoEx, returning null on any failure.
 * downloadFileSync fetches a URL and streams the body into a timestamped file, returning its
 * absolute path or null.
 */
package cn.oa.android.app.mini.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.oa.android.app.mini.core.model.AppSpVersionInfoEx;
import cn.oa.android.app.mini.core.trace.MiniTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级api接口调用
 */
public class ApiClientUtilEx {

    /**
     * Base64 public key text handed to RSAUtilEx.getPublicKey when the sign value is built.
     */
    protected final static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDf2XdSpvtuC1xeRzP8VOhoF4CRrfOk0ZbxlYniauPWmQqNeDP1IMqoXyJ72FEmmFh6crNSKdGwqyy9ifRuiCPbQ0UhKMsOe7F/06FECoUH3NYipVIHgY4KYpHrIYo9uw8xTCWjUh9iz3Kv5yhulzHR+ORpNQ460xTki57yd6LA/wIDAQAB";

    /**
     * Endpoint used by every checkUpgradeSync call.
     */
    public static final String appVersionUrl = "http://192.168.1.102:8081/sp/phone/appVersion";

    /**
     * 检测升级，同步调用
     */
    public static AppSpVersionInfoEx checkUpgradeSync(Context context, String userId, String appId) {
        Map<String, Object> valuePair = getEncryptData(context, userId, appId);
        String urlStr = appVersionUrl;

        Request.Builder builder = new Request.Builder();
        MediaType MEDIA_TYPE_MARKDOWN
                = MediaType.parse("application/json; charset=utf-8");

        //遍历生成json
        JSONObject param = new JSONObject();
        // Copies the map into a JSONObject; the "data" value is itself a JSONObject, so the body
        // nests it, as {"data":{...},"sign":"..."}. A key that cannot be put is logged and
        // skipped.
        for (Map.Entry<String, Object> entry : valuePair.entrySet()) {
            try {
                param.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                MiniTrace.e("checkUpgrade req json err when put:" + entry.getKey() + ",val:" + entry.getValue());
            }
        }
        MiniTrace.d("checkUpgrade req:" + urlStr + ",req json:" + param);
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, String.valueOf(param));

        builder.url(urlStr).post(body);

        try {
            // Blocks the calling thread for the whole request; the reply body goes to
            // handleReturnStr, where a missing or non-"0000" repCode throws and lands in the catch
            // below.
            String returnStr = OkHttpUtil.execute(builder.build()).body().string();
            MiniTrace.d(new StringBuilder().append("checkUpgrade rsp:").append(returnStr).toString());

            return handleReturnStr(returnStr);
        } catch (IOException e) {
            MiniTrace.e(" checkUpgrade io err："+e.getMessage());
        } catch (Exception e) {
            MiniTrace.e("checkUpgrade err:"+e.getMessage());
        }
        // Null here, and from handleReturnStr when repData is empty, means no version info is
        // available.
        return null;
    }

    private static AppSpVersionInfoEx handleReturnStr(String returnStr) throws Exception {
        JSONObject rtnJo = new JSONObject(returnStr);
        // getString throws JSONException when repCode is absent; any code other than "0000"
        // becomes an exception carrying repMsg.
        if (!"0000".equals(rtnJo.getString("repCode"))) {
            throw new Exception(rtnJo.getString("repMsg"));
        }
        Object dataObj = rtnJo.opt("repData");
        // opt gives null for a missing key and JSONObject.NULL, whose text is "null", for a JSON
        // null; both, like an empty value, yield null. The value is re-parsed from its text, so
        // repData may be an object or a string holding one.
        if (dataObj != null && !TextUtils.isEmpty(dataObj.toString()) && !"null".equalsIgnoreCase(dataObj.toString())) {
            JSONObject dataJo = new JSONObject(dataObj.toString());
            AppSpVersionInfoEx returnObject = new AppSpVersionInfoEx();
            // Each field tolerates a missing or mistyped value, because the helpers return "" or
            // false instead of throwing.
            returnObject.setDownloadUrl(getStringElement(dataJo.opt("downloadUrl")));
            returnObject.setUpdateLog(getStringElement(dataJo.opt("updateLog")));
            returnObject.setShowUpdate(getBooleanElement(dataJo.opt("showUpdate")));
            returnObject.setMustUpdate(getBooleanElement(dataJo.opt("mustUpdate")));
            returnObject.setVersionName(getStringElement(dataJo.opt("versionName")));
            returnObject.setVersionNumber(getStringElement(dataJo.opt("versionNumber")));
            return returnObject;
        }
        return null;
    }

    protected static String getStringElement(Object dataJo) {
        // Only a real String is returned; an unquoted number such as versionNumber 12 yields "",
        // and so does null.
        if (dataJo instanceof String) {
            return (String) dataJo;
        }
        return "";
    }

    protected static Boolean getBooleanElement(Object dataJo) {
        // Only a JSON boolean counts; the string "true" or a missing key gives false.
        if (dataJo instanceof Boolean) {
            return (Boolean) dataJo;
        }
        return false;
    }

    /**
     * 加密参数: data=请求参数, sign=rsa(data)
     */
    protected static Map<String, Object> getEncryptData(Context context, String userId, String appId) {
        Map<String, Object> encryptData = new HashMap<>();
        JSONObject json = null;
        // If building the request JSON fails, the exception is swallowed, json stays null and
        // "data" is left out of the map.
        try {
            json = getRequestModelJsonObj(context, userId, appId);
        } catch (Exception e) {
        }
        if (json != null) {
            MiniTrace.d("getPostEncryptData json " + json.toString().replaceAll("\"", "\""));
            encryptData.put("data", json);
        }
        String signStr = "";
        // With json null, json.toString() throws inside this try, so sign stays "" instead of
        // failing the call; any error from RSAUtilEx has the same effect.
        try {
            PublicKey pk = RSAUtilEx.getPublicKey(rsaPublicKey);
            signStr = RSAUtilEx.encrypt(json.toString(), pk);
        } catch (Exception ignored) {
        }
        MiniTrace.d("signStr " + signStr);
        // sign is always put, even when data is absent.
        encryptData.put("sign", signStr);
        return encryptData;
    }


    /**
     * 生成请求参数（设备、系统与版本信息）
     * @throws JSONException .
     */
    public static JSONObject getRequestModelJsonObj(Context context, String userId, String appId) throws JSONException {

        String deviceId = PhoneUtilEx.getDeviceId(context);
        JSONObject json = new JSONObject();
        // userId is sent under the appKey name; the remaining values come from Build and
        // PhoneUtilEx.
        json.put("appKey", userId)
                .put("platform", "mini")
                .put("brand", Build.MODEL)
                .put("osVersion", Build.VERSION.RELEASE)
                .put("sdkVersion", Build.VERSION.SDK_INT)
                .put("deviceId", deviceId)
                .put("screenInfo", PhoneUtilEx.getScreenInfo(context))
                .put("versionCode", PhoneUtilEx.getVersionCode(context))
                .put("versionName", PhoneUtilEx.getVersionName(context))
                .put("versionCode", TextUtils.isEmpty(appId) ? "0" : appId)
                .put("netWorkStatus", PhoneUtilEx.getNetworkState(context));
        return json;
    }

    /**
     * 下载文件，同步调用
     *
     * @param filePath 如果为空，保存在临时目录中
     */
    public static String downloadFileSync(Context context, String filePath, String appId, String url) {
        InputStream is = null;
        FileOutputStream fos = null;
        File outputFile = null;
        try {
            // A null or empty filePath switches to the app's temp directory from StorageUtil; new
            // File(parent, child) below joins it with the file name.
            if (TextUtils.isEmpty(filePath)) {
                filePath = StorageUtil.getMiniAppTempDir(context, appId).getAbsolutePath() + File.separator;
            }
            Request request = new Request.Builder().url(url).build();
            Response response = OkHttpUtil.execute(request);
            // A non-2xx reply is closed at once and gives null, so no file is created.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }

            //获取文件名
            String path = response.request().url().encodedPath();
            String fileName = "tmp_" + System.currentTimeMillis() + FileUtil.getFileSuffix(path);
            //写入本地
            outputFile = new File(filePath, fileName);
            is = response.body().byteStream();
            fos = new FileOutputStream(outputFile);
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024 * 4];
            int ch = -1;
            while (true) {
                ch = is.read(buf);
                if (ch < 0) break;
                fos.write(buf, 0, ch);
            }
            fos.flush();
        } catch (IOException e) {
            // Any IOException thrown in the try makes the method return null.
            outputFile = null;
        } finally {
            // Both streams are closed here whether or not copying succeeded.
            IOUtil.closeAll(is, fos);
        }
        return outputFile != null ? outputFile.getAbsolutePath() : null;
    }

}

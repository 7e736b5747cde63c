/*
 * Runs one HTTP request off the UI thread, decodes the JSON reply with Gson into a class the
 * caller chooses, and delivers exactly one Message to a Handler. The request body is the string
 * given to the constructor, unless setRequestAndClass was called before execution; then the Gson
 * form of the given object replaces that string. Results travel through publishProgress, so
 * onProgressUpdate sends them from the UI thread. The what field holds the caller's success or
 * failure code, chosen by the reply's result. It holds HTTP_ERROR_COMM, with a text in obj, when
 * the transfer, decoding or cast fails.
 */
package iie.dcs.comm;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import iie.dcs.Constants.SCResultCode;
import iie.dcs.utils.SCHttpUtils;

import java.nio.charset.Charset;

public class HttpRequestAyscTask extends AsyncTask<Void, Message, Void> {
    public static final String AYSCTASK_TAG = "HttpRequestAyscTask";
    public static final int HTTP_ERROR_COMM = 8738;//0x2222

    private Handler mHandler;
    private String mUrl;
    private String mHttpMethod;
    private Class mResponseClass;
    private String mParamters;
    private Charset mCharset;
    /**
     * The constructor overwrites these defaults. Handlers tell outcomes apart only by what, so the
     * codes passed in need to differ from each other and from HTTP_ERROR_COMM.
     */
    private int SUCCESS_CODE = 0;
    private int FAILED_CODE = 1;
    private Object mRequest;
    private Class mRequestClass;

    public HttpRequestAyscTask(Handler handler, String urlStr, String httpMethod, Class responseClass, String paramters, Charset charset, int SUCCESS_CODE, int FAILED_CODE) {
        this.mHandler = handler;
        this.mUrl = urlStr;
        // Upper-casing makes post or Post select POST, and any other value is sent as GET; a null
        // method throws here.
        this.mHttpMethod = httpMethod.toUpperCase();
        this.mResponseClass = responseClass;
        this.mParamters = paramters;
        this.mCharset = charset;
        this.SUCCESS_CODE = SUCCESS_CODE;
        this.FAILED_CODE = FAILED_CODE;

    }

    /**
     * Must be called before execute. A non-null requestClass makes doInBackground replace the
     * constructor's parameter string with JSON.
     */
    public void setRequestAndClass(Object requestObject, Class requestClass) {
        this.mRequest = requestObject;
        this.mRequestClass = requestClass;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Message message = Message.obtain();
        byte[] data;
        String responseStr;
        try {
            Gson gson = new Gson();
            if (mRequestClass != null) {
                mParamters = gson.toJson(mRequest, mRequestClass);
            }
            Log.e(AYSCTASK_TAG, "url:" + mUrl);
            if (TextUtils.equals("POST", mHttpMethod)) {
                data = SCHttpUtils.doPost(mUrl, mParamters);
            } else {
                data = SCHttpUtils.doGet(mUrl, mParamters);
            }

            if (data == null) {
                message.what = HTTP_ERROR_COMM;
                message.obj = "data : 服务器返回信息失败";
                // Early returns publish the message themselves, so the final publish below never
                // runs twice.
                publishProgress(message);
                return null;
            }

            // Without a charset, the platform default decodes the bytes.
            if (mCharset != null) {
                responseStr = new String(data, mCharset);
            } else {
                responseStr = new String(data, Charset.defaultCharset());

            }
            if (TextUtils.isEmpty(responseStr)) {
                message.what = HTTP_ERROR_COMM;
                message.obj = "response : 服务器返回信息失败";
                publishProgress(message);
                return null;
            }
            Log.e(AYSCTASK_TAG, responseStr);
            // mResponseClass must produce a ResponseBase subtype, or the cast throws and the catch
            // reports a communication error. The decoded object stays in obj whether the result
            // matches SCResultCode.SUCCESS or not.
            message.obj = gson.fromJson(responseStr, mResponseClass);
            if (((ResponseBase) message.obj).getResult() != SCResultCode.SUCCESS.getValue()) {
                message.what = FAILED_CODE;
            } else {
                message.what = SUCCESS_CODE;
            }

        } catch (Exception e) {
            message.what = HTTP_ERROR_COMM;
            message.obj = "服务器连接或通信失败";
            Log.e(AYSCTASK_TAG, "服务器连接或通信失败" + e.toString());
        }
        publishProgress(message);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onProgressUpdate(Message... values) {
        // Runs on the UI thread, so the handler gets the message from there.
        mHandler.sendMessage(values[0]);
    }
}

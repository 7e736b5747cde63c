/*
 * Sets up Umeng statistics and push through a lazily created singleton. init reads the app key,
 * channel and message secret from manifest meta-data and passes them to UMConfigure.init as a
 * phone device. It then reads and logs the MI app id and key, and finally calls the info and
 * handler hooks. The secret is logged only as present or absent.
 */
package cn.oa.android.app.util;

import android.content.Context;

import cn.oa.android.app.AppSettings;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.stat.UMengMobiClick;
import cn.oa.android.support.app.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟推送
 */
public class MobiClickUtils extends UMengMobiClick {

    public static final String TAG = "UmengHelper";

    /**
     * Created on the first getInstance call and reused afterwards. init must be called before the
     * stored context is set.
     */
    public static MobiClickUtils instance;

    public static MobiClickUtils getInstance() {
        if (instance == null) {
            instance = new MobiClickUtils();
        }
        return instance;
    }

    private Context context;
    public static String channel = "";

    public void init(final Context context) {
        this.context = context;
        Log.d("umen_AppKey:" + AppSettings.getMetaDataValue(context, "UMENG_APPKEY", ""));
        // 只记录密钥是否已配置，不输出密钥内容
        Log.d("umen_AppSecret" + (StringUtil.isEmpty(AppSettings.getMetaDataValue(context, "UMENG_MESSAGE_SECRET", "")) ? "" : "******"));

        //友盟初始化
        UMConfigure.init(context, AppSettings.getMetaDataValue(context, "UMENG_APPKEY", ""),
                AppSettings.getMetaDataValue(context, "UMENG_CHANNEL", ""),
                UMConfigure.DEVICE_TYPE_PHONE,
                AppSettings.getMetaDataValue(context, "UMENG_MESSAGE_SECRET", ""));
        
        String mipushAppId = AppSettings.getMetaDataValue(context, "MI_APPID", "");
        String mipushAppKey = AppSettings.getMetaDataValue(context, "MI_APPKEY", "");

        // replace drops every "MI_" in the value, so "MI_123" becomes "123". The emptiness check
        // skips values that are absent.
        if (!StringUtil.isEmpty(mipushAppId)) {
            mipushAppId =  mipushAppId.replace("MI_", "");
        }
        
        if (!StringUtil.isEmpty(mipushAppKey)) {
        	mipushAppKey = mipushAppKey.replace("MI_", "");
        }
        
        Log.d("mi_AppID:" + mipushAppId);
        Log.d("mi_AppKey:" + mipushAppKey);

        getAppInfo();
        setMessageHandler();
        setNotificationClickHandler();

    }

    public void setMessageHandler() {
    }

    public void setNotificationClickHandler() {
    }

    private void setUserTag()
    {

    }

    private void setUserAlias()
    {

    }

    private void getAppInfo()
    {
    }

}

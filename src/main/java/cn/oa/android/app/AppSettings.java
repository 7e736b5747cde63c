package cn.oa.android.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.oa.android.api.AppData;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.PhoneTools;

public class AppSettings extends AppData {
    public static boolean debugMode;

    public static String defaultLoginUrl = "http://app.example";

    //版本号
    public static final String appVersion = "1.2.8.2";

    public static final boolean enabledFlag = true;

    public static String imHost = "im.app.example";

    public static int imPort = 9998;

    public static final String channelTypeA = "A";

    public final static String flagOn = "1";
    public final static String flagOff = "0";

    public static final cn.oa.android.support.app.AppData.MapVendor defaultMapVendor = cn.oa.android.support.app.AppData.MapVendor.Baidu;

    //获取AppLoginUrl
    public static String getAppLoginUrl(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(PhoneTools.getPackageInfo(context).packageName,
                    PackageManager.GET_META_DATA);
            String appLoginUrl = appInfo.metaData.get("APP_LOGIN_URL").toString();
            return TextUtils.isEmpty(appLoginUrl) ? defaultLoginUrl : appLoginUrl;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultLoginUrl;

    }


    /**
     * 获取系统定义的桌面logo的id
     *
     * @return id=-1获取失败
     */
    public static int getDeskTopHeadDrawableResId() {
        int resId=-1;
        try {
            ApplicationInfo appInfo = AppContextBase.getInstance().getPackageManager().getApplicationInfo(PhoneTools.getPackageInfo(AppContextBase.getInstance()).packageName,
                    PackageManager.GET_META_DATA);
            String drawableName=appInfo.metaData.get("DESKTOP_HEAD_LOGO").toString();
            if(!TextUtils.isEmpty(drawableName)){
              resId=AppContextBase.getInstance().getResources().getIdentifier(drawableName, "drawable", appInfo.packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * 返回meta-data中所配置的值
     * @param context
     * @param meteDataName meta名称
     * @param defValue 若meta中查询不到值，则返回此默认值
     */
    public static String getMetaDataValue(Context context,String meteDataName,String defValue){
        String d=defValue;
        try{
            ApplicationInfo info= context.getPackageManager().
                    getApplicationInfo(PhoneTools.getPackageInfo(context).packageName,
                            PackageManager.GET_META_DATA);
            String name= info.metaData.get(meteDataName).toString();
            if(!TextUtils.isEmpty(name)){
                d=name;
            }
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }catch(Throwable t){
            t.printStackTrace();
        }
        return d;
    }

    public static enum ClientVer {
        /**
         * 普通版,0000
         */
        NORMAL("0000"),;

        private String nCode;

        ClientVer(final String value) {
            this.nCode = value;
        }

        public static String currentClientVer(Context context) {
            try {
                ApplicationInfo appInfo =  context.getPackageManager().getApplicationInfo(
                        PhoneTools.getPackageInfo(context).packageName, PackageManager.GET_META_DATA);
                return appInfo.metaData.get("MY_APP_VER").toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return ClientVer.NORMAL.toString();
        }

        public static String getClientName(Context context) {
            try {
                String labelVal = context.getPackageManager().getApplicationInfo(
                        PhoneTools.getPackageInfo(context).packageName, PackageManager.GET_META_DATA).
                        metaData.getString("MY_APP_LABEL");
                return labelVal;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return context.getString(R.string.app_name_oa);
        }

        public static int getAppIcon() {
            return cn.oa.android.app.im.R.drawable.logo;
        };

        public static int getSplashImg() {
            return cn.oa.android.app.im.R.drawable.splash;
        }

        public static int getLoginIcon(Context context) {
            return R.drawable.login_icon;
        }

        public static boolean isH5App(Context context) {
            return currentClientVer(context).equalsIgnoreCase("5009")
                    || currentClientVer(context).equalsIgnoreCase("5010")
                    || currentClientVer(context).equalsIgnoreCase("5011")
                    || currentClientVer(context).equalsIgnoreCase("5012")
                    || currentClientVer(context).equalsIgnoreCase("5013")
                    || currentClientVer(context).equalsIgnoreCase("5014")
                    || currentClientVer(context).equalsIgnoreCase("5016")
                    || currentClientVer(context).equalsIgnoreCase("5019")
                    || currentClientVer(context).equalsIgnoreCase("5018")
                    || currentClientVer(context).equalsIgnoreCase("5020");

        }

        public static boolean isHyH5App(Context context) {
            return currentClientVer(context).startsWith("500");
        }

        @Override
        public String toString() {
            return String.valueOf(nCode);
        }

        public String value() {
            return nCode;
        }
    }

}

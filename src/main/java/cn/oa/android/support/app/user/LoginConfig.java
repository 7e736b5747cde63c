/*
 * Persists the logged-in user's session and app settings through static getters and setters over
 * one private SharedPreferences file named by PREFS_NAME. Each accessor opens that file by name,
 * so they share state only through its keys, and getters fall back to fixed defaults when a key is
 * absent. Per-user, per-enterprise values such as the upload API use keys built from the
 * enterprise id and the stored userid, so setUserid must have run for them to land under the right
 * user. getUploadApi refreshes its cached URL through AppClient once the stored timestamp is older
 * than thirty minutes.
 */
package cn.oa.android.support.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.EnterpriseInfo;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginConfig {
    /**
     * These are keys into the preferences file; changing any of these strings orphans values
     * already saved under the old name.
     */
    public static final String ENTERPRISE_API = "enterprisenapi", SHOW_UPDATE = "show_update",
            CHECK = "check",
            ONLINE = "online",
            PHOTO_URI = "photo_uri",
            HEAD_TIME = "head_time",
            CLIENT_VERSION = "client_version",
            IM_DOMAIN = "_imdomain",
            IM_DOMAIN_PORT = "_imdomain_port",
            IM_LOCAL = "_imlocal",
            IM_LOCAL_PORT = "_imlocal_port",
            MODULE_LIST = "module_list",
            LOGIN_URL = "login_url",
            AUTHOR_CODE = "author_code",
            APP_GUID = "_app_guid";
    private static final String TAG = "LoginConfig";
    /**
     * This is not final because the static block below replaces the default with a
     * package-qualified name, and every accessor reads it at call time.
     */
    public static String PREFS_NAME = "LoginUser";
    final public static String PERMISSION = "permission",
            PUSER_ID = "puserid", USERNAME = "username",
            SIGNATURE = "signature", EMAIL = "email",
            MOBILE = "mobile", IS_BIND_EMAIL = "isbindemail",
            DEPARTMENT_ID = "departmentid",
            POSITION_ID = "positionid", ENTERPRISE_COUNT = "enterprise_count",
            ENTERPRISE_PREFIX = "enterprise_", STATUS = "status",
            NO_SUFFIX = "_no", NAME_SUFFIX = "_name",
            API_SUFFIX = "_api", TYPE_SUFFIX = "_type",
            IS_ACTIVE_SUFFIX = "_isactive", MODULE_SUFFIX = "_module",
            CAN_LOGIN_SUFFIX = "_canlogin",
            MESSAGE_SUFFIX = "_message",
            ACCOUNT = "account"
            , USER_ID = "userid", ENTERPRISE_NO = "enterpriseno",
            ENTERPRISE_NAME = "enterprisename";

    static {
        // Uses the app's package name plus ".LoginUser" as the file name. The block runs on first
        // use of this class, so AppContextBase.getInstance() must be usable by then. If the lookup
        // throws, the exception is printed and the plain "LoginUser" name stays in effect.
        try {
            PREFS_NAME = PhoneTools.getPackageInfo(AppContextBase.getInstance()).packageName + ".LoginUser";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getAccount(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(ACCOUNT, "");
    }

    public static String getAppGuid(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(APP_GUID, "");
    }

    public static String getClientType(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("client_type", "");
    }

    public static String getClientVersion(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(CLIENT_VERSION, "");
    }

    /**
     * Reads a boolean stored under a caller-chosen key, defaulting to false. The tag shares one
     * namespace with every fixed key in this file, so it must not equal any of them.
     */
    public static boolean getColleagueOrder(Context context, String tag) {
        SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return shared.getBoolean(tag, false);
    }

    public static String getDeviceToken(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("device_token", "");
    }

    public static String getEnterpriseAPI(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(ENTERPRISE_API, "");
    }

    public static String getEnterpriseName(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(ENTERPRISE_NAME, "");
    }

    public static long getEnterpriseNo(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(ENTERPRISE_NO, 0);
    }

    public static String getFormTagName(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("form_item", "");
    }

    public static long getHeadTime(Context context, long userid, long entid) {
        // The key is userid, "_", entid, then "head_time" with no separator, so userid 7 and entid
        // 3 give "7_3head_time". Returns 0 when nothing was stored; setHeadTime writes the same
        // key.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(userid + "_" + entid + HEAD_TIME, 0);

    }

    public static AppData.Languege getLanguege(Context context) {
        // The language is stored as its int value and mapped back through
        // AppData.Languege.valueOf; 0 is passed when nothing was saved.
        return AppData.Languege.valueOf(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("languege", 0));
    }

    public static AppData.MapVendor getMapType(Context context) {
        // When nothing was saved, the int value of MapVendor.Navi is used, so the default vendor
        // is Navi.
        return AppData.MapVendor.valueOf(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("map_type", AppData.MapVendor.Navi.value()));
    }

    /**
     * 获取点击类型，默认为 2
     */
    public static int getMobileClickType(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("click_type", 2);
    }

    public static Uri getPhotoUri(Context context) {

        // Returns null, not an empty Uri, when no photo URI was saved.
        String tmp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PHOTO_URI, null);
        if (tmp != null)
            return Uri.parse(tmp);
        else
            return null;
    }

    /**
     * Reads the entry setResUploadApi stored under "res_upload_api_<entid>_<userid>", using the
     * currently stored userid. Unlike getUploadApi, it does not look at the timestamp saved
     * alongside the entry, and it returns "" when the entry is absent.
     */
    public static String getResUploadApi(Context context, long entid)
            throws Throwable {
        long userid = getUserid(context);

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("res_upload_api_" + entid + "_" + userid, "");

    }

    public static int getTheme(Context context) {
        final String channel_key = "OaTheme.Channel_";
        // -1 means no theme was chosen. In that case a theme is derived from the build channel but
        // not saved, so the derivation repeats on every call until setTheme stores one.
        int theme = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("oa_theme", -1);
        // If application info is unavailable, the -1 value is returned unchanged.
        if (theme == -1 && AppUtil.getApplicationInfo() != null) {
            final String channel = AppUtil.getProductFlavors("MY_APP_VER");
            // An empty channel, or the channels 1001 and 2001, use the black theme.
            if (TextUtils.isEmpty(channel) || channel.equals("1001") || channel.equals("2001")) {
                theme = R.style.OaTheme_Black;
            } else {
                // Looks up a style resource named "OaTheme.Channel_" plus the channel in the app's
                // package; channel "3005" would look for the style "OaTheme.Channel_3005".
                // getIdentifier returns 0 when no such style exists, and the next check turns that
                // into the black theme.
                theme = context.getResources().getIdentifier(channel_key + AppUtil.getProductFlavors("MY_APP_VER"), "style", AppUtil.getApplicationInfo().packageName);
                if (theme == 0) {
                    theme = R.style.OaTheme_Black;
                }
            }

        }
        return theme;
    }

    public static String getUploadApi(Context context)
            throws Throwable {
        // Shorthand for enterprise id 0, so it reads and may refresh the "upload_api_0_<userid>"
        // entry.
        return getUploadApi(context, 0);
    }

    /**
     * Rebuilds a UserInfo from stored fields, with numbers defaulting to 0 and strings to "". The
     * enterprise id, name and API come from the keys written by setEnterpriseNo, setEnterpriseName
     * and setEnterpriseAPI. The module list and enterprise count that setUser saves are not
     * restored here.
     */
    public static UserInfo getUser(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        UserInfo user = new UserInfo();
        user.setPuserid(shared.getLong(PUSER_ID, 0));
        user.setUsername(shared.getString(USERNAME, ""));
        user.setSignature(shared.getString(SIGNATURE, ""));
        user.setEmail(shared.getString(EMAIL, ""));
        user.setMobile(shared.getString(MOBILE, ""));
        user.setIsbindemail(shared.getInt(IS_BIND_EMAIL, 0));
        user.setDepartmentId(shared.getLong(DEPARTMENT_ID, 0));
        user.setPositionId(shared.getLong(POSITION_ID, 0));
        user.setStatus(shared.getString(STATUS, ""));
        user.setEntid(shared.getLong(ENTERPRISE_NO, 0));
        user.setEntname(shared.getString(ENTERPRISE_NAME, ""));
        user.setEntapi(shared.getString(ENTERPRISE_API, ""));

        user.setLoginurl(shared.getString(LOGIN_URL, ""));
        user.setAuthcode(shared.getString(AUTHOR_CODE, ""));
        return user;
    }

    public static String getUserApi(Context context) {

        // Reads the same ENTERPRISE_API key as getEnterpriseAPI.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(ENTERPRISE_API, "");

    }

    /**
     * A lighter form of getUser that fills only the puserid and the current enterprise's id, name
     * and API; every other field keeps whatever a new UserInfo holds.
     */
    public static UserInfo getUserSys(Context context) {
        SharedPreferences shared = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        UserInfo user = new UserInfo();
        user.setPuserid(shared.getLong(PUSER_ID, 0));
        user.setEntid(shared.getLong(ENTERPRISE_NO, 0));
        user.setEntname(shared.getString(ENTERPRISE_NAME, ""));
        user.setEntapi(shared.getString(ENTERPRISE_API, ""));
        return user;
    }

    public static long getUserid(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(USER_ID, 0);
    }

    /**
     * 移动IM服务
     */
    public static boolean isAllowIMService(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("allow_im", false);
    }

    public static boolean isCheck(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(CHECK, false);
    }

    public static boolean isCircleImage(Context context) {
        // Built on getTheme, so this is true only when the stored or derived theme is
        // OaTheme_Default; the black fallback gives false.
        return getTheme(context) == R.style.OaTheme_Default;
    }

    public static boolean isKeepPushService(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("keep_push", false);
    }

    public static boolean isOnline(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(ONLINE, false);
    }

    public static boolean isTakePhotoForcedPath(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("take_photo_forced_path", false);
    }

    public static boolean isTheFirstTime(Context context) {
        // Defaults to true, so a fresh install reports a first run until setHaveTheFirstTime
        // writes false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("first_run", true);
    }

    public static void setAccount(Context context, String account) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(ACCOUNT, account);
        // commit writes synchronously. The void setters drop its success flag, while the boolean
        // setters return it.
        editor.commit();
    }

    public static boolean setAllowIMService(Context context, boolean allow) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("allow_im", allow);
        return editor.commit();
    }

    public static boolean setAppGuid(Context context, String appguid) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString(APP_GUID, appguid);
        return editor.commit();
    }

    public static boolean setCheck(Context context, boolean check) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(CHECK, check);
        return editor.commit();
    }

    public static boolean setClientType(Context context, String client_type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("client_type", client_type);
        return editor.commit();
    }

    public static boolean setClientVersion(Context context, String version) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(CLIENT_VERSION, version);
        return editor.commit();
    }

    public static boolean setColleagueOrder(Context context, boolean order, String tag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Writes under the caller's tag, the same key that getColleagueOrder reads; the same rule
        // against colliding with fixed keys applies.
        editor.putBoolean(tag, order);
        return editor.commit();
    }

    public static boolean setDeviceToken(Context context, String device_token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("device_token", device_token);
        return editor.commit();
    }

    public static void setEnterpriseAPI(Context context, String apiurl) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(ENTERPRISE_API, apiurl);
        editor.commit();
    }

    public static void setEnterpriseName(Context context, String enterprisename) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(ENTERPRISE_NAME, enterprisename);
        editor.commit();
    }

    public static void setEnterpriseNo(Context context, long enterpriseno) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(ENTERPRISE_NO, enterpriseno);
        editor.commit();
    }

    public static boolean setFormTagName(Context context, String tag_name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("form_item", tag_name);
        return editor.commit();
    }

    public static boolean setHaveTheFirstTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_run", false);
        return editor.commit();
    }

    /**
     * Writes the key that getHeadTime reads. Note that the arguments here come in the order
     * headTime, userid, entId.
     */
    public static boolean setHeadTime(Context context, long headTime, long userid, long entId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(userid + "_" + entId + HEAD_TIME, headTime);
        return editor.commit();
    }

    public static boolean setKeepPushService(Context context, boolean push) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("keep_push", push);
        return editor.commit();
    }

    public static boolean setLanguege(Context context, AppData.Languege languege) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("languege", languege.value());
        return editor.commit();
    }

    public static boolean setMapType(Context context, AppData.MapVendor vendor) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("map_type", vendor.value());
        return editor.commit();
    }

    /**
     * 设置移动客户端的点击方式
     */
    public static boolean setMobileClickType(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("click_type", type);
        return editor.commit();
    }

    public static boolean setOnline(Context context, boolean online) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(ONLINE, online);
        return editor.commit();
    }

    public static boolean setPhotoUri(Context context, Uri uri) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // uri must not be null. It is saved in its string form and parsed back by getPhotoUri.
        editor.putString(PHOTO_URI, uri.toString());
        return editor.commit();
    }

    public static boolean setResUploadApi(Context context, String api, long entid) {
        // Both keys end in the stored userid, so setUserid should run first; with no userid
        // stored, the keys end in "_0".
        long userid = getUserid(context);
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString("res_upload_api_" + entid + "_" + userid, api);
        // Records when the API was saved, mirroring the login_time entry that setUploadApi writes.
        editor.putLong("res_login_time_" + entid + "_" + userid, System.currentTimeMillis());
        return editor.commit();
    }

    public static boolean setShowUpdateInfo(Context context, boolean show) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(SHOW_UPDATE, show);
        return editor.commit();
    }

    public static boolean setTakePhotoForcedPath(Context context, boolean forced) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("take_photo_forced_path", forced);
        return editor.commit();
    }

    public static boolean setTheme(Context context, int theme) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("oa_theme", theme);
        return editor.commit();
    }

    public static boolean setUploadApi(Context context, String api) {
        return setUploadApi(context, api, 0);
    }

    public static void setUser(Context context, UserInfo user) {
        // A null user is ignored and nothing is written.
        if (user == null) {
            return;
        }
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        editor.putLong(PUSER_ID, user.getPuserid());
        editor.putString(USERNAME, user.getUsername());
        editor.putString(SIGNATURE, user.getSignature());
        editor.putString(EMAIL, user.getEmail());
        editor.putString(MOBILE, user.getMobile());
        editor.putInt(IS_BIND_EMAIL, user.getIsbindemail());
        editor.putLong(DEPARTMENT_ID, user.getDepartmentId());
        editor.putLong(POSITION_ID, user.getPositionId());

        editor.putString(MODULE_LIST, user.getModulelist());

        editor.putString(LOGIN_URL, user.getLoginurl());
        editor.putString(AUTHOR_CODE, user.getAuthcode());

        // Only the number of enterprises is stored, not their contents, and a null list counts as
        // 0.
        ArrayList<EnterpriseInfo> enterprises = user.getEnterprises();
        int size = 0;
        if (enterprises != null) {
            size = enterprises.size();
        }
        editor.putInt(ENTERPRISE_COUNT, size);
        editor.putString(STATUS, user.getStatus());

        // 用户登陆后返回了用户登入的企业

        setEnterpriseNo(context, user.getEntid());
        setEnterpriseName(context, user.getEntname());
        setEnterpriseAPI(context, user.getEntapi());

        // Commits the profile fields queued above. The userid is not part of this write; setUserid
        // stores it.
        editor.commit();
    }

    public static void setUserid(Context context, long userid) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putLong(USER_ID, userid);
        editor.commit();
    }

    public static boolean showUpdateInfo(Context context) {
        // Defaults to true when setShowUpdateInfo has never been called.
        return context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SHOW_UPDATE, true);
    }

    /**
     * Returns the cached upload URL for entId and the stored userid, refreshing it first when it
     * is stale. Because loginTime defaults to 0, the first call for a new pair always refreshes.
     */
    public static String getUploadApi(Context context, long entId)
            throws Throwable {
        long userid = getUserid(context);

        SharedPreferences sharedPref = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        long loginTime = sharedPref.getLong("login_time_" + entId + "_" + userid, 0);
        // 30 * 60 * 1000 = 1,800,000 ms, so a URL saved at time t is reused until t + 1,800,000
        // and refreshed on the first call after that.
        if (System.currentTimeMillis() - loginTime > 30 * 60 * 1000) {
            AppClient ac = AppClient.getInstance();
            // This is a network call through AppClient. Anything it throws propagates to the
            // caller, which is why the method declares Throwable, and in that case nothing is
            // cached.
            ResultInfo jo = (ResultInfo) ac.resetUploadURL(entId);

            // setUploadApi also resets login_time, which starts the next thirty-minute window.
            setUploadApi(context, jo.getResData(), entId);
            // Reports the refresh with entid, userid and the new URL. Failures in this reporting
            // are printed and do not change the return value.
            try {
                JSONObject data = new JSONObject();
                data.put("entid", entId);
                data.put("userid", userid);
                data.put("resetUploadURL", jo.getResData());
                AppContextBase.getInstance().getMobiClick()
                        .reportCustomError(data);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reads after the refresh has committed. getSharedPreferences returns the same instance
        // for a name within a process, so this sees the value just written. Returns "" if nothing
        // was ever stored.
        return sharedPref.getString("upload_api_" + entId + "_" + userid, "");

    }

    /**
     * Stores api under "upload_api_<entid>_<userid>" and the current time under
     * "login_time_<entid>_<userid>"; entid 3 and userid 7 give "upload_api_3_7" and
     * "login_time_3_7".
     */
    public static boolean setUploadApi(Context context, String api, long entid) {

        long userid = getUserid(context);
        SharedPreferences.Editor editor = context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit();
        editor.putString("upload_api_" + entid + "_" + userid, api);
        editor.putLong("login_time_" + entid + "_" + userid, System.currentTimeMillis());
        return editor.commit();
    }
}

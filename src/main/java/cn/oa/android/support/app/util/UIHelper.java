/*
 * Static helpers that turn UI requests into Android intents and start them: app screens, system
 * settings, the camera, services, file viewers and external map apps, plus toasts and app exit.
 * Most app screens are named by a string that getIntent turns into an implicit action, the name
 * plus "Action". startActivity then tries that action prefixed with the cached package name and,
 * on ActivityNotFoundException, retries it unprefixed before showing a toast. The pushActivity
 * variants slide in from the right and the popActivity variants from the bottom, and their
 * ForResult forms pass a requestCode of 0 or more. Several entry points check runtime permissions
 * through PermissionUtil and launch only from its OnAllowed callback. The only mutable static
 * state is the cached package name, while the camera helpers leave the photo Uri and form tag in
 * LoginConfig.
 */
package cn.oa.android.support.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.update.UpdateBuilder;
import cn.oa.android.lib.update.flow.Launcher;
import cn.oa.android.lib.update.model.Update;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.map.LatLng;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.AppModule.ModuleCode;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.view.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <h2>帮助类</h2>
 *
 * 负责页面切换、Service切换等<br/>
 *
 */
public class UIHelper {

    // ================================================
    // === Consts
    // ================================================

    public class Base {
        // === Intent Keys ===
        public static final String ID                = "id";
        public static final String MAX_SELECT_COUNT  = "max_select_count";
        public static final String DEFAULT_LIST      = "default_list";
        public static final String MODULE_ID         = "moduleid";
        public static final String MODULE_NAME       = "modulename";
        public static final String FORM_ID           = "formid";
        public static final String OBJ_ID            = "objid";
        public static final String FORM_DRAFT        = "formdraft";
        public static final String FORM_ITEM         = "formitem";
        public static final String FIELD_INFOS       = "fieldInfos";
        public static final String IS_RE_EDIT        = "isReEdit";
        public static final String CID               = "cid";
        public static final String ERROR_MSG         = "error_msg";
        public static final String POST_DATA_INFO    = "postdatainfo";
        public static final String KEY_CRM_FORM_ID   = "key_crm_form_id";
        public static final String OBJ_ID_DATA       = "objid_data";
        public static final String EXT_DATA          = "ext_data";
    }

    /**
     * FileExplorer and the other key groups extend Base, so shared keys resolve through
     * inheritance: FileExplorer.MODULE_ID and UpDown.MODULE_ID are both Base's "moduleid". The
     * *_ACTIVITY values are not class names to load. They go to getIntent, which appends "Action"
     * to form the intent action that a target screen must declare.
     */
    public class FileExplorer extends Base {
        public static final String FILE_BROWSER_ACTIVITY  = "cn.oa.android.support.app.attachment.FileBrowser";
        public static final String GALLERY_ACTIVITY       = "cn.oa.android.app.takephoto.ui.Home";
        public static final String PHOTO_PREVIEW_ACTIVITY = "cn.oa.android.support.app.attachment.PhotoPreview";
        public static final String IMAGE_PREVIEW_ACTIVITY = "cn.oa.android.support.app.attachment.ImagePreview";
        public static final String ATT_DETAIL_ACTIVITY    = "cn.oa.android.app.component.ui.AttDetail";

        public static final String ATT               = "att";
        public static final String PATH              = "path";
        public static final String FILE_NAME         = "filename";
        public static final String FILE_LIST         = "filelist";
        public static final String POSITION          = "position";
        public static final String CAN_SELECT        = "canselect"; //是否显示CheckeBox
        public static final String NEED_TITLE        = "need_title"; //是否显示标题
        public static final String NEED_BOTTOM       = "need_bottom"; //是否显示底部按钮
        /**
         * SELECT_COUNT_MODE receives 1 when more than one item may be picked and 0 otherwise, as
         * computed in _popGalleryActivity.
         */
        public static final String SELECT_COUNT_MODE = "select_count_mode";
        public static final String DOWNABLE          = "downable";
        public static final String SHOW_CAMERA       = "show_camera";
        public static final String RIGHTBOTTOM_ICON  = "rightbottom_icon";
    }

    public class Comment extends Base {
        public static final String COMMENT_ACTIVITY      = "cn.oa.android.support.app.comment.Comment";
        public static final String COMMENT_SEND_ACTIVITY = "cn.oa.android.support.app.comment.CommentSend";

        public static final String TYPE              = "type";
        public static final String COUNT             = "count";
        public static final String CONTENT           = "content";
        public static final String DATA              = "data";
        public static final String CAN_COMMENT       = "can_comment";
        public static final String FILE_REQUEST_CODE = "file_request_code";
    }

    public class User extends Base {
        public static final String SELECT_USER_ACTIVITY       = "cn.oa.android.support.app.colleague.SelectUser";
        public static final String SIGN_ACTIVITY              = "cn.oa.android.support.app.component.Sign";
        public static final String MOBILE_AUTH_ACTIVITY       = "cn.oa.android.support.app.component.MobileAuth";
        public static final String APPLY_MOBILE_AUTH_ACTIVITY = "cn.oa.android.support.app.component.ApplyMobileAuth";
        public static final String HOME_PAGE_ACTIVITY         = "cn.oa.android.app.ui.user.HomePage";
        public static final String READER_USER_ACTIVITY       = "cn.oa.android.support.app.user.ReaderUser";
        public static final String SELECT_CONTACT_ACTIVITY    = "cn.oa.android.support.app.colleague.SelectContact";
        public static final String FROM = "from";
        public static final String TYPE = "type";
        public static final String ID_LIST = "id_list";
        public static final String NAME_LIST = "name_list";
        public static final String MOBILE_LIST = "mobile_list";
        public static final String EMAIL_LIST = "email_list";
        public static final String OBJECT_LIST = "object_list";
        public static final String TITLE = "title";
        public static final String BUTTON_TEXT = "button_text";
        public static final String DATA = "data";
        public static final String NODATA_TIPS = "nodata_tips";
    }

    public class Map extends Base {

        /**
         * These three package names repeat the literals that openMapNavi declares as its own local
         * constants, where they are matched against the installed packages.
         */
        public static final String AMAP_PACKAGE = "com.autonavi.minimap";
        public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
        public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";

        /**
         * goMapLocationActivity uses BAIDU_MAP_LOCATION_ACTIVITY for the Baidu map vendor and
         * NAVI_MAP_LOCATION_ACTIVITY for every other vendor value.
         */
        public static final String BAIDU_MAP_LOCATION_ACTIVITY = "cn.oa.android.support.app.map.baidu.MapLocation";
        public static final String NAVI_MAP_LOCATION_ACTIVITY = "cn.oa.android.support.app.map.navi.MapLocation";
        public static final String CHOOSE_TYPE_ACTIVITY = "cn.oa.android.support.app.map.ChooseType";

        public static final String CHOOSE_TYPE = "choosetype";
        public static final String LAT = "lat";
        public static final String LNG = "lng";
        public static final String ADR = "adr";
        public static final String NAME = "name";
        public static final String ERROR = "error";
        public static final String CAN_REFRESH = "can_refresh";
        public static final String POI_SEARCH = "poi_search";
        public static final String CITY = "city";
        public static final String PROVINCE = "Province";
        public static final String POSTCODE = "Postcode";
        public static final String DISTRICT = "district";
        public static final String TAG = "tag";
    }

    public class Sms extends Base {
        public static final String SEND_SMS_ACTIVITY = "cn.oa.android.support.app.sms.ui.Sendsms";

        public static final String MOBILE = "mobile";
        public static final String NAME = "name";
    }

    public class Upgrade extends Base {
        public static final String UPGRADE_ACTIVITY = "cn.oa.android.support.app.component.Upgrade";

        public static final String DOWN_URL = "downurl";
        /**
         * MUST travels as an int, and showUpdateDialog treats exactly 1 as a forced update.
         */
        public static final String MUST = "must";
    }

    public class UpDown extends Base {
        public static final String UP_DOWN_ACTIVITY = "cn.oa.android.support.app.component.updown.Home";

        public static final String IS_DOWN = "is_down";
        public static final String IS_DONE = "is_done";
    }
    
    /**
     * Unlike the nested groups, these two screen names sit on UIHelper itself, and each still goes
     * through getIntent, so the action becomes the name plus "Action".
     */
    public static final String createConferenceActivity = "cn.oa.android.support.app.conference.CreateConference";
    public static final String processSelectPeopleActivity = "cn.oa.android.support.app.process.ProcessSelectPeople";

    // ================================================
    // === Vars
    // ================================================

    private static final String tag = "UIHelper";

    protected static final String appPackage = "cn.oa.android.app";
    protected static final String supportPackage = "cn.oa.android.support.app";
    public static final String launcherPackage = "cn.oa.android.app.launcher";
    /**
     * Empty until getPackageName first fills it from PhoneTools, then reused as the action prefix
     * for every later start.
     */
    private static String cachedPackageName = "";

    // ================================================
    // === Public Methods
    // ================================================

    /**
     * 启动启动屏
     */
    public static void goLauncher(Context ctx, String exdata) {

        // getLaunchIntentForPackage returns null when the package has no launcher entry. The
        // dereference on the next line then throws into the catch below, and nothing starts.
        try {
            Intent intent = new Intent();
            intent = ctx.getPackageManager().getLaunchIntentForPackage(PhoneTools.getPackageInfo(ctx).packageName);
            // NEW_TASK is needed because ctx may be a non-Activity Context. CLEAR_TOP with
            // RESET_TASK_IF_NEEDED brings the existing launch screen forward and closes the
            // screens above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra(Base.EXT_DATA, exdata);
            // The Context overload of startActivity is chosen here, so a rapid second tap is
            // dropped, and the package-prefixed action is tried before the launch intent's own
            // action.
            startActivity(ctx, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Hands an APK on disk to whichever app handles ACTION_VIEW with the package-archive MIME
     * type.
     */
    public static void openAPKFile(Activity context, String filePath){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0+以上版本
            Uri apkUri = FileProvider.getUriForFile(context, PhoneTools.getPackageInfo(context).packageName + ".fileProvider", new File(filePath));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        // pushActivity first tries "<package>.android.intent.action.VIEW" and retries plain
        // ACTION_VIEW only after ActivityNotFoundException.
        pushActivity(context, intent);
    }

    /**
     * Opens the location settings for a result, so the caller's onActivityResult sees requestCode
     * when the user comes back.
     */
    public static void goGPSSettingActivity(Activity ctx, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The settings action is started directly, so a missing screen reaches the catch
            // below.
            ctx.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The general settings screen is opened through pushActivity with no request code, so
            // this route delivers no result to the caller.
            intent.setAction(Settings.ACTION_SETTINGS);
            pushActivity(ctx, intent);
        }
    }

    /**
     * Gates the file browser behind READ_EXTERNAL_STORAGE. When a request is needed and the
     * permission is missing, the launch is deferred to OnAllowed and this call returns at once.
     * Both branches act alike, and the non-ActivityBase one also logs the granted permissions.
     */
    public static void goFileExplorerActivity(final Activity ctx, final Boolean canSelect, final ArrayList<String> defaultList,
                                              final int maxSelectCount, final String formItem, final int requestCode) {
        final String[] requestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ctx instanceof ActivityBase) {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(ctx, requestPermissions)) {

                PermissionUtil.requestPermissions(ctx, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        _goFileExplorerActivity(ctx, canSelect, defaultList, maxSelectCount, formItem, requestCode);
                    }

                }, requestPermissions);
                // Returning here keeps the browser from opening twice, because the listener
                // performs the launch once permission is granted.
                return;

            }
        } else {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(ctx, requestPermissions)) {

                PermissionUtil.requestPermissions(ctx, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        Log.d(tag, "OnAllowed data at:" + JSONUtils.toJson(data));
                        _goFileExplorerActivity(ctx, canSelect, defaultList, maxSelectCount, formItem, requestCode);
                    }

                }, requestPermissions);
                return;

            }
        }
        // Reached when no request is needed, either because shouldAskPermissions is false or
        // because the permission is already held.
        _goFileExplorerActivity(ctx, canSelect, defaultList, maxSelectCount, formItem, requestCode);
    }

    public static void _goFileExplorerActivity(Activity ctx, Boolean canSelect, ArrayList<String> defaultList,
                                              int maxSelectCount, String formItem, int requestCode) {
        Intent intent = getIntent(FileExplorer.FILE_BROWSER_ACTIVITY);
        // CAN_SELECT is stored as the int 1 or 0 for this screen, while pushPhotoPreviewActivity
        // stores the same key as a boolean, so each reading screen must use the matching getter.
        intent.putExtra(FileExplorer.CAN_SELECT, canSelect ? 1 : 0);
        intent.putExtra(FileExplorer.MAX_SELECT_COUNT, maxSelectCount);
        intent.putStringArrayListExtra(FileExplorer.DEFAULT_LIST, defaultList);
        intent.putExtra(FileExplorer.FORM_ITEM, formItem);
        pushActivityForResult(ctx, intent, requestCode);
    }

    public static void goSelectContactActivity(Activity ctx, ArrayList<String> defaultList, int maxSelectCount,
                                               int requestCode) {
        // defaultList goes through putExtra's Serializable overload here, not
        // putStringArrayListExtra as in the file browser.
        Intent intent = getIntent(User.SELECT_CONTACT_ACTIVITY);
        intent.putExtra(User.DEFAULT_LIST, defaultList);
        intent.putExtra(User.MAX_SELECT_COUNT, maxSelectCount);
        pushActivityForResult(ctx, intent, requestCode);
    }

    /**
     * 跳转发短信页面
     *
     * @param ctx
     * @param id
     * @param name
     * @param mobile
     */
    public static void goSendsmsActivity(Activity ctx, long id, String name, String mobile) {
        // Sms.ID resolves to Base's "id", and the id is stored as a long.
        Intent intent = getIntent(Sms.SEND_SMS_ACTIVITY);
        intent.putExtra(Sms.MOBILE, mobile);
        intent.putExtra(Sms.ID, id);
        intent.putExtra(Sms.NAME, name);
        pushActivity(ctx, intent);
    }

    public static void goSelectUserActivity(Activity ctx, ArrayList<Long> defaultList, int requestCode) {
        // The short form opens the user picker with type 0 and maxSelectCount 0.
        goSelectUserActivity(ctx, defaultList, false, false, 0, 0, requestCode);
    }

    public static void goSelectUserActivity(Activity ctx, ArrayList<Long> defaultList, Boolean firstFlag,
                                            Boolean secondFlag, int type, int maxSelectCount, int requestCode) {
        // User ids travel as an ArrayList<Long> through the Serializable overload of putExtra.
        Intent intent = getIntent(User.SELECT_USER_ACTIVITY);
        intent.putExtra(User.DEFAULT_LIST, defaultList);
        intent.putExtra(User.TYPE, type);
        intent.putExtra(User.MAX_SELECT_COUNT, maxSelectCount);
        pushActivityForResult(ctx, intent, requestCode);
    }

    public static void goChooseTypeActivity(Activity ctx, int type, int requestCode) {
        Intent intent = getIntent(Map.CHOOSE_TYPE_ACTIVITY);
        intent.putExtra(Map.CHOOSE_TYPE, type);
        pushActivityForResult(ctx, intent, requestCode);
    }

    /**
     * 打开用户主页去选择地图
     *
     * @param ctx
     * @param lat           来自系统
     * @param lng           来自系统
     * @param adr           来自系统
     * @param error         来自系统
     * @param can_refresh   是否可以定位
     * @param poi_search    是否可以搜索
     * @param requestCode   请求ID
     */
    public static void goMapLocationActivity(Activity ctx, double lat, double lng,
                                             String adr, int error, Boolean can_refresh, Boolean poi_search, int requestCode) {
        // The map vendor comes from LoginConfig and the tag is empty. The overload below differs
        // only in taking the tag from the caller.
        goMapLocationActivity(ctx, lat, lng,
                adr, error, can_refresh, poi_search, LoginConfig.getMapType(ctx), "", requestCode);
    }

    public static void goMapLocationActivity(Activity ctx, double lat, double lng,
                                             String adr, int error, Boolean can_refresh, Boolean poi_search, String tag, int requestCode) {
        goMapLocationActivity(ctx, lat, lng,
                adr, error, can_refresh, poi_search, LoginConfig.getMapType(ctx), tag, requestCode);
    }

    public static void goMapLocationActivity(Activity ctx, double lat, double lng,
                                             String adr, int error, Boolean can_refresh, Boolean poi_search, AppData.MapVendor mp, String tag, int requestCode) {
        // If the Application is not an AppContextBase, the cast throws ClassCastException, which
        // is caught below, and the module-not-installed toast is shown instead of a map.
        try {
            if (((AppContextBase)ctx.getApplication()) == null) {
                //已经被kill
                showToast(ctx, R.string.oa_not_install_module);
                return;
            }
        } catch (Exception e) {
            Logger.getLogger().e(UIHelper.tag, e.getMessage());
            showToast(ctx, R.string.oa_not_install_module);
            return;
        }
        // Example: mp == MapVendor.Baidu opens the action
        // "cn.oa.android.support.app.map.baidu.MapLocationAction", and any other vendor, null
        // included, opens the ".map.navi.MapLocationAction" one.
        Intent intent = (mp == AppData.MapVendor.Baidu) ? getIntent(Map.BAIDU_MAP_LOCATION_ACTIVITY) : getIntent(Map.NAVI_MAP_LOCATION_ACTIVITY);
        intent.putExtra(Map.LAT, lat);
        intent.putExtra(Map.LNG, lng);
        intent.putExtra(Map.ADR, adr);
        intent.putExtra(Map.ERROR, error);
        intent.putExtra(Map.CAN_REFRESH, can_refresh);
        intent.putExtra(Map.POI_SEARCH, poi_search);
        intent.putExtra(Map.TAG,tag);
        pushActivityForResult(ctx, intent, requestCode);
    }

    public static void goCreateConferenceActivity(Activity ctx, long id) {
        Intent intent = getIntent(UIHelper.createConferenceActivity);
        intent.putExtra(Base.ID, id);
        pushActivity(ctx, intent);
    }

    /**
     * Opens the create screen for the module of a saved post. An empty path from getMuduleAction
     * means there is no screen, and nothing starts.
     */
    public static void goCreateActivity(Activity context, long pkid, PostDataInfo dt, HashMap<String, String> fieldInfos, boolean isReEdit) {
        // The module id is narrowed to int here and widened back to long inside getMuduleAction,
        // so an id outside the int range would arrive changed.
        final String packagePath = getMuduleAction((int) dt.getModuleid(), true);
        if (!TextUtils.isEmpty(packagePath)) {
            Intent intent = getIntent(packagePath);
            intent.putExtra(Base.FORM_DRAFT, false);
            // A new record is opened with OBJ_ID 0 and FORM_DRAFT false.
            intent.putExtra(Base.OBJ_ID, 0);
            intent.putExtra(Base.MODULE_ID, dt.getModuleid());
            intent.putExtra(Base.FIELD_INFOS, fieldInfos);
            intent.putExtra(Base.CID, dt.getCid());
            intent.putExtra(Base.ERROR_MSG, dt.getErrormsg());
            intent.putExtra(Base.IS_RE_EDIT, isReEdit);
            // When the path contains the package name of module code 9999L, the fallback
            // getMuduleAction uses for unlisted modules, the whole PostDataInfo is attached as
            // well.
            if (packagePath.contains(AppModule.ModuleCode.valueOf(9999L).packageName())) {
                intent.putExtra(Base.POST_DATA_INFO, dt);
            }
            pushActivity(context, intent);
        }
    }

    /**
     * 跳转到指定模块的详细页面
     *
     * @param context  上下文
     * @param moduleid 模块ID
     * @param objid    对象ID
     * @param objIdData 附加数据
     */
    public static void jumpModuleDetailActivity(Context context, long moduleid, long objid, String objIdData) {
        String packagePath = getMuduleAction(moduleid, false);
        Bundle b = new Bundle();
        b.putLong(User.OBJ_ID, objid);
        b.putLong(User.MODULE_ID, moduleid);
        b.putString(User.OBJ_ID_DATA, objIdData);
        // Replacing inside "formdraft" yields the key "fromdraft", the same literal the Activity
        // overload below uses, with the value "notIsFromdraft".
        b.putString(User.FORM_DRAFT.replace("formdraft", "fromdraft"), "notIsFromdraft");
        Intent intent = getIntent(packagePath);
        intent.putExtras(b);
        // NEW_TASK lets a non-Activity Context start the screen. This path uses the Context
        // startActivity, so it plays no slide animation and ignores a fast double tap.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }

    public static void jumpModuleDetailActivity(Activity activity, PostDataInfo dt) {
        String packagePath = getMuduleAction(dt.getModuleid(), false);
        Bundle b = new Bundle();
        b.putLong(User.OBJ_ID, dt.getObjid());
        b.putLong(User.MODULE_ID, dt.getModuleid());
        // A null dataformid is stored as 0, because Bundle.putLong takes a primitive and unboxing
        // null would throw NullPointerException.
        b.putLong(User.KEY_CRM_FORM_ID, dt.getDataformid() == null ? 0 : dt.getDataformid());
        b.putString("fromdraft", "notIsFromdraft");
        Intent intent = getIntent(packagePath);
        intent.putExtras(b);
        pushActivity(activity, intent);
    }

    public static void pushProcessSelectPeopleActivity(Activity context, boolean isFromCommon, int type, String selectUser, boolean isSingle, int requestCode) {
        // Common-contacts form: hasApproveUser is false, users is empty, and type carries the
        // contact group.
        pushProcessSelectPeopleActivity(context, isFromCommon, type, false, "", selectUser, isSingle, requestCode);
    }

    public static void pushProcessSelectPeopleActivity(Activity context, boolean hasApproveUser, String users, String selectUser, boolean isSingle, int requestCode) {
        // Approval form: isFromCommon is false and type is 0.
        pushProcessSelectPeopleActivity(context, false, 0, hasApproveUser, users, selectUser, isSingle, requestCode);
    }

    /**
     * 开启进程审批选人页面
     */
    private static void pushProcessSelectPeopleActivity(Activity context, boolean isFromCommon, int type, boolean hasApproveUser, String users, String selectUser, boolean isSingle, int requestCode) {
        // Example: with isFromCommon false and hasApproveUser true, users goes under
        // "approveUsers", and with hasApproveUser false it goes under "data". With isFromCommon
        // true, users is dropped and only "type" is sent. Every path also sends isFromCommon,
        // isSingle and selectUser, plus requestCode again under "resultCode".
        Intent intent = getIntent(processSelectPeopleActivity);
        if (!isFromCommon) {
            if(hasApproveUser){
                intent.putExtra("approveUsers", users);//上级审批人
            }else{
                intent.putExtra("data", users);//默认审批人
            }
        } else {
            intent.putExtra("type", type);//通讯录分组ID
        }
        intent.putExtra("isFromCommon", isFromCommon);
        intent.putExtra("isSingle", isSingle);
        intent.putExtra("selectUser", selectUser);//已选择人员
        intent.putExtra("resultCode", requestCode);
        pushActivityForResult(context, intent, requestCode);
    }

    /**
     * 显示短消息
     *
     * @param context 上下文
     * @param message 消息
     */
    public static void showToast(Context context, Throwable message) {
        // Only ApiError produces a toast, so any other Throwable, or null, shows nothing. NETWORK
        // and HTTP kinds share the no-network text, PARSER has its own, and every other kind gets
        // the general network error.
        if (message instanceof ApiError) {
            if ((((ApiError) message).getKind() == ApiError.Kind.NETWORK) || ((ApiError) message).getKind() == ApiError.Kind.HTTP) {
                showToast(context, R.string.no_network);
            } else if (((ApiError) message).getKind() == ApiError.Kind.PARSER) {
                showToast(context, R.string.oa_network_parser_error);
            } else {
                showToast(context, R.string.oa_network_error);
            }
        }
    }

    /**
     * 显示短消息
     *
     * @param context 上下文
     * @param message 消息
     */
    public static void showToast(Context context, String message) {
        // The string concatenation turns a null message into the text "null" instead of throwing.
        Toast toast = Toast.makeText(context, "" + message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示短消息
     *
     * @param context 上下文
     * @param message 消息
     */
    public static void showToast(Context context, int message) {
        // getText throws Resources.NotFoundException for an unknown id, and nothing here catches
        // it.
        Toast toast = Toast.makeText(context, "" + context.getResources().getText(message).toString(),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void exitApp(Context context) {
        // Every ActivityBase screen finishes itself on FinishActivityEvent.
        AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent());
        // A Context that is not an Activity is only reached by the event, and nothing is finished
        // directly.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 显示升级对话框
     */
    public static void showUpdateDialog(Activity context, String downurl, int must) {

        // Both storage permissions are required before the download. When they are missing, the
        // request is made and this call returns. OnAllowed is empty, so the download starts only
        // on a later call made while the permissions are held.
        final String[] requestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(context, requestPermissions)) {

            PermissionUtil.requestPermissions(context, new PermissionUtil.PermissionListener() {

                @Override
                public void OnAllowed(List<String> data) {

                }

                @Override
                public void OnDenied(List<String> data) {
                    // A denial that PermissionUtil reports as permanent opens its settings dialog,
                    // and any other denial just ends the call.
                    if (PermissionUtil.hasAlwaysDeniedPermission(context, data)) {
                        PermissionUtil.showSettingDialog(context, data);
                    }
                }

            }, requestPermissions);
            return;

        }

        Update update = new Update();

        // Example: must 1 makes a forced update, and 0 or any other value makes an optional one.
        update.setForced(must == 1);
        update.setUpdateUrl(downurl);

        update.setVersionName(PhoneTools.getVersionName(context));
        update.setVersionCode(PhoneTools.getVersionCode(context));

        // The download is handed to the update library's Launcher singleton together with a fresh
        // UpdateBuilder from create().
        Launcher.getInstance().launchDownload(update, UpdateBuilder.create());
    }

    /**
     * Opens the attachment detail screen for a result, passing the module and object ids the
     * attachment belongs to.
     */
    public static void goAttDetailActivity(Activity context, AttachmentInfo att, long moduleid, long objid, int requestCode) {
        Intent intent = getIntent(FileExplorer.ATT_DETAIL_ACTIVITY);
        intent.putExtra(FileExplorer.ATT, att);
        intent.putExtra(FileExplorer.MODULE_ID, moduleid);
        intent.putExtra(FileExplorer.OBJ_ID, objid);

        pushActivityForResult(context, intent, requestCode);
    }

    public static void popGalleryActivity(Activity ctx, String path, ArrayList<String> defaultList, int maxSelectCount) {
        // The short form passes formItem "" and requestCode 0. Because 0 is above -1, the gallery
        // still starts for a result, under request code 0.
        popGalleryActivity(ctx, path, defaultList, maxSelectCount, "", 0);
    }

    public static void popGalleryActivity(Activity ctx, String path, ArrayList<String> defaultList,
                                          int maxSelectCount, String formItem, int requestCode) {

        // The gallery needs both storage permissions. The flow matches goFileExplorerActivity,
        // deferring _popGalleryActivity to OnAllowed.
        final String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ctx instanceof ActivityBase) {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(ctx, requestPermissions)) {

                PermissionUtil.requestPermissions(ctx, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        _popGalleryActivity(ctx, path, defaultList, maxSelectCount, formItem, requestCode);
                    }

                }, requestPermissions);
                return;

            }
        } else {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(ctx, requestPermissions)) {

                PermissionUtil.requestPermissions(ctx, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        Log.d(tag, "OnAllowed data at:" + JSONUtils.toJson(data));
                        _popGalleryActivity(ctx, path, defaultList, maxSelectCount, formItem, requestCode);
                    }

                }, requestPermissions);
                return;

            }
        }

        _popGalleryActivity(ctx, path, defaultList, maxSelectCount, formItem, requestCode);
    }

    public static void _popGalleryActivity(Activity ctx, String path, ArrayList<String> defaultList, int maxSelectCount, String formItem, int requestCode) {
        // Example: maxSelectCount 0 or 1 gives mode 0, and 9 gives mode 1. The camera tile is
        // always hidden here, and the gallery rises from the bottom through popActivityForResult.
        int mode = maxSelectCount > 1 ? 1 : 0;
        Intent intent = getIntent(FileExplorer.GALLERY_ACTIVITY);
        intent.putExtra(FileExplorer.PATH, path);
        intent.putStringArrayListExtra(FileExplorer.DEFAULT_LIST, defaultList);
        intent.putExtra(FileExplorer.MAX_SELECT_COUNT, maxSelectCount);
        intent.putExtra(FileExplorer.FORM_ITEM, formItem);
        intent.putExtra(FileExplorer.SHOW_CAMERA, false);
        intent.putExtra(FileExplorer.SELECT_COUNT_MODE, mode);
        popActivityForResult(ctx, intent, requestCode);
    }

    public static void popCameraActivity(final Activity ctx,final String formTagName, final int requestCode) {
        // Needs the camera plus both storage permissions, with the same defer-and-return flow as
        // the gallery.
        final String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (ctx instanceof ActivityBase) {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(ctx, requestPermissions)) {

                PermissionUtil.requestPermissions(ctx, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        _popCameraActivity(ctx, formTagName, requestCode);
                    }

                }, requestPermissions);
                return;

            }
        } else {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(ctx, requestPermissions)) {

                PermissionUtil.requestPermissions(ctx, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        Log.d(tag, "OnAllowed data at:" + JSONUtils.toJson(data));
                        _popCameraActivity(ctx, formTagName, requestCode);
                    }

                }, requestPermissions);
                return;

            }
        }

        _popCameraActivity(ctx, formTagName, requestCode);
    }

    /**
     * Starts the system camera writing to a chosen Uri. It first records that Uri and the form tag
     * in LoginConfig, because when EXTRA_OUTPUT is set, the camera's result intent need not carry
     * the picture location.
     */
    private static void _popCameraActivity(Activity ctx, String formTagName, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        final Uri uri;
        String device = PhoneTools.getDeviceBrand().toLowerCase();
        // In forced-path mode, or when the lowercase device brand contains one of the listed
        // substrings, the photo goes to a new file in AppData.PATH_TEMP instead of a MediaStore
        // row.
        if (LoginConfig.isTakePhotoForcedPath(ctx)
                || device.contains("xiaomi")
                || device.contains("redmi")
                || device.contains("blackshark")
                || device.contains("vivo")
                || device.contains("zte")
                || device.contains("huawei")
                || device.contains("honor")) {

            File tmp = new File(AppData.PATH_TEMP);
            if (!tmp.exists()) {
                tmp.mkdirs();
            }

            // Names follow "<PATH_TEMP>/<millis>.jpg". A file already exists only when two calls
            // fall in the same millisecond, and it is then reused.
            String str = AppData.PATH_TEMP + File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(str);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed createNewFile only shows a toast, and the Uri below is still built
                    // and the camera still launched.
                    UIHelper.showToast(ctx,"出错了");
                }
            }
            uri = Uri.fromFile(file);
            // The flag is saved as true, so once this route has been taken, isTakePhotoForcedPath
            // keeps every later call on it whatever the brand.
            LoginConfig.setTakePhotoForcedPath(ctx, true);
        } else {
            // insert may return null, and the check below then skips launching the camera.
            uri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }

        if (uri != null) {
            LoginConfig.setPhotoUri(ctx, uri);
            LoginConfig.setFormTagName(ctx, formTagName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app read and write the Uri it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Started directly on the Activity, so there is no action prefixing and no slide
            // animation.
            ctx.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens a local file in whichever installed app handles its MIME type.
     */
    public static void goFilePreviewActivity(Context context, String filePath, String fileName) {
        Intent it1 = new Intent(Intent.ACTION_VIEW);
        it1.addCategory(Intent.CATEGORY_DEFAULT);
        it1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(filePath));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, PhoneTools.getPackageInfo(context).packageName + ".fileProvider", new File(filePath));
            it1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        it1.setDataAndType(uri,
                MimeUtils.guessMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase()));
        try {
            // Started directly, so a missing handler surfaces here as ActivityNotFoundException
            // and becomes a toast.
            context.startActivity(it1);
        } catch (ActivityNotFoundException e) {
            UIHelper.showToast(context, R.string.oa_not_open_file_app);
        }
    }

    /**
     * Reads the package name through the application singleton the first time, and returns the
     * cached value on every later call. startActivity uses it as the action prefix.
     */
    public static String getPackageName() {
        if (cn.oa.android.lib.util.StringUtil.isEmpty(cachedPackageName)) {
            cachedPackageName = PhoneTools
                    .getPackageInfo(
                            AppContextBase.getInstance()).packageName;
        }
        return cachedPackageName;
    }

    /**
     * Starts a service by implicit action, where setAction repeats the constructor's action. Any
     * exception is printed and logged instead of thrown, and the two catch blocks handle errors
     * the same way.
     */
    public static void startService(Context context, String action) {
        Intent i = new Intent(action);
        i.setAction(action);
        try {
            context.startService(i);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Logger.getLogger().e(tag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger().e(tag, e.getMessage());
        }
    }

    /**
     * Mirror of startService for stopping, with the same logging on failure.
     */
    public static void stopService(Context context, String action) {
        Intent i = new Intent(action);
        i.setAction(action);
        try {
            context.stopService(i);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Logger.getLogger().e(tag, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger().e(tag, e.getMessage());
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        // A plain start with no animation. The -1 request code downstream means no result is
        // returned.
        startActivity(activity, intent, AppData.ATransition.None);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // A result start with no animation override.
        startActivity(activity, intent, requestCode, AppData.ATransition.None);
    }

    public static void startActivity(Activity activity, Intent intent, AppData.ATransition transition) {
        startActivity(activity, intent, -1, transition);
    }

    /**
     * Central launcher for Activity callers. It stores the transition ordinal as "atransition",
     * rewrites the action to "<package>.<action>", and starts for a result when requestCode is 0
     * or more. Example: action "x.CommentAction" in package "p" is tried as "p.x.CommentAction".
     * On ActivityNotFoundException the original action is restored and retried, and a second miss
     * shows the module-not-installed toast.
     */
    public static void startActivity(Activity activity, Intent intent, int requestCode,
                                        AppData.ATransition transition) {
        String action = intent.getAction();
        try {
            intent.putExtra("atransition", transition.ordinal());
            // The caller's intent is modified in place, so after a successful first try it keeps
            // the prefixed action.
            intent.setAction(String.format("%s.%s", getPackageName(), action));
            if (requestCode > -1) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }

            // overridePendingTransition must follow the start call to replace the default
            // animation, and None leaves the system default in place.
            if (transition == AppData.ATransition.LeftLeft) {
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else if (transition == AppData.ATransition.RightRight) {
                activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } else if (transition == AppData.ATransition.BottomBottom) {
                activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_none);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                intent.setAction(action);
                if (requestCode > -1) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }

                if (transition == AppData.ATransition.LeftLeft) {
                    activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                } else if (transition == AppData.ATransition.RightRight) {
                    activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else if (transition == AppData.ATransition.BottomBottom) {
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_none);
                }
            } catch (ActivityNotFoundException e2) {
                Logger.getLogger().e(tag, e.getMessage());
                showToast(activity, R.string.oa_not_install_module);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger().e(tag, e.getMessage());
            showToast(activity, R.string.oa_not_install_module);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        // The Context variant drops the call when PhoneTools reports a fast double click. It sends
        // no transition extra and plays no animation, and otherwise uses the same
        // prefixed-then-plain retry as the Activity version.
        if (PhoneTools.isFastDoubleClick()) {
            return;
        }

        String action = intent.getAction();
        try {
            intent.setAction(String.format("%s.%s", getPackageName(), action));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                intent.setAction(action);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Logger.getLogger().e(tag, e.getMessage());
                showToast(context, R.string.oa_not_install_module);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger().e(tag, e.getMessage());
            showToast(context, R.string.oa_not_install_module);
        }
    }

    public static Intent getIntent(String action) {
        // Example: getIntent("cn.oa.android.support.app.attachment.ImagePreview") returns an
        // intent with the action "cn.oa.android.support.app.attachment.ImagePreviewAction" and
        // CATEGORY_DEFAULT, which the target's intent filter must declare for implicit resolution.
        return getIntent(action, false);
    }

    private static Intent getIntent(String action, boolean includePkg) {
        // Every call in this class passes includePkg false. With true, the second setAction
        // replaces the first, giving "<package>.<action>Action".
        String pkg = includePkg ? UIHelper.getPackageName() : "";
        Intent i = new Intent();
        i.setAction(String.format("%sAction", action));
        if (includePkg) {
            i.setAction(String.format("%s.%sAction", pkg, action));
        }
        i.addCategory(Intent.CATEGORY_DEFAULT);
        return i;
    }

    public static void pushActivity(Activity activity, Intent intent) {
        // The push helpers slide in from the right with RightRight and forward to the central
        // startActivity.
        startActivity(activity, intent, AppData.ATransition.RightRight);
    }

    public static void pushActivityForResult(Activity activity, Intent intent, int requestCode) {
        startActivity(activity, intent, requestCode, AppData.ATransition.RightRight);
    }

    public static void popActivity(Activity activity, Intent intent) {
        // The pop helpers rise from the bottom with BottomBottom.
        startActivity(activity, intent, AppData.ATransition.BottomBottom);
    }

    public static void popActivityForResult(Activity activity, Intent intent, int requestCode) {
        startActivity(activity, intent, requestCode, AppData.ATransition.BottomBottom);
    }

    public static void pushUpgradeActivity(Activity activity, String downurl, int must) {
        Intent intent = getIntent(Upgrade.UPGRADE_ACTIVITY);
        intent.putExtra(Upgrade.DOWN_URL, downurl);
        // MUST is passed on as the raw int.
        intent.putExtra(Upgrade.MUST, must);

        pushActivity(activity, intent);
    }

    public static void pushUpDownLoadActivity(Activity activity, boolean is_down, long moduleid) {
        Intent intent = getIntent(UpDown.UP_DOWN_ACTIVITY);
        intent.putExtra(UpDown.IS_DOWN, is_down);
        // UpDown.MODULE_ID resolves to Base's "moduleid".
        intent.putExtra(UpDown.MODULE_ID, moduleid);

        pushActivity(activity, intent);
    }

    public static void pushPhotoPreviewActivity(Activity ctx, ArrayList<String> filelist, Boolean canSelect,
                                                ArrayList<String> defaultList, int position, String formItem, int requestCode) {
        // By default both the title and the bottom bar are shown.
        pushPhotoPreviewActivity(ctx, filelist, canSelect, defaultList, position, formItem, true, true,
                requestCode);
    }

    public static void pushPhotoPreviewActivity(Activity ctx, ArrayList<String> filelist, Boolean canSelect,
                                                ArrayList<String> defaultList, String formItem, int requestCode) {
        // Starts at the first image, position 0.
        pushPhotoPreviewActivity(ctx, filelist, canSelect, defaultList, 0, formItem, requestCode);
    }

    public static void pushPhotoPreviewActivity(Activity ctx, ArrayList<AttachmentInfo> filelist, int position,
                                                String formItem, int requestCode) {
        // Attachment lists open read-only, with canSelect false.
        pushPhotoPreviewActivity(ctx, filelist, false, position, formItem, requestCode);
    }

    public static void pushPhotoPreviewActivity(Activity ctx, ArrayList<AttachmentInfo> filelist, boolean canSelect,
                                                int position, String formItem, int requestCode) {
        // Paths are collected in list order, and the same list serves as both the file list and
        // the default selection, so every image starts selected.
        ArrayList<String> files = new ArrayList<String>();
        for (AttachmentInfo item : filelist) {
            files.add(item.getFilepath());
        }

        pushPhotoPreviewActivity(ctx, files, canSelect, files, position, formItem, requestCode);
    }

    public static void pushPhotoPreviewActivity(Activity ctx, ArrayList<String> filelist, Boolean canSelect,
                                                ArrayList<String> defaultList, int position, String formItem, boolean need_title, boolean need_bottom, int requestCode) {
        // The full form that the other overloads funnel into. CAN_SELECT is a boolean extra here.
        Intent intent = getIntent(FileExplorer.PHOTO_PREVIEW_ACTIVITY);
        intent.putStringArrayListExtra(FileExplorer.FILE_LIST, filelist);// 返回至上一页的数据
        intent.putExtra(FileExplorer.CAN_SELECT, canSelect);// 如果页面可选的情况下，禁用当前页面切换
        intent.putExtra(FileExplorer.POSITION, position);// 打开开始显示的页码
        intent.putStringArrayListExtra(FileExplorer.DEFAULT_LIST, defaultList);// 返回至上一页的数据，父类过滤数据有用
        intent.putExtra(FileExplorer.FORM_ITEM, formItem);// 表单控件TAG，父类过滤数据有用
        intent.putExtra(FileExplorer.NEED_TITLE, need_title);// 是否显示标题
        intent.putExtra(FileExplorer.NEED_BOTTOM, need_bottom);// 是否显示底部按钮

        pushActivityForResult(ctx, intent, requestCode);
    }

    public static void pushImagePreviewActivity(Activity context, String filepath) {
        // No bottom-right icon by default.
        pushImagePreviewActivity(context, filepath, false);
    }

    public static void pushImagePreviewActivity(Activity context, String filepath, boolean rightbottom_icon) {
        Intent intent = getIntent(FileExplorer.IMAGE_PREVIEW_ACTIVITY);
        intent.putExtra(FileExplorer.PATH, filepath);
        intent.putExtra(FileExplorer.RIGHTBOTTOM_ICON, rightbottom_icon);

        pushActivity(context, intent);
    }

    public static void pushTakePhoto(Activity activity, int requestCode) {
        // Unlike popCameraActivity, this checks no permissions and always uses a MediaStore row,
        // and a null insert result means nothing starts. The Uri is saved to LoginConfig before
        // launch, but no form tag is saved.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new ContentValues());
        if (imgUri != null) {
            LoginConfig.setPhotoUri(activity, imgUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void pushVideoActivity(final Activity activity, final int requestCode) {
        // Needs the storage, camera and microphone permissions. An ActivityBase first shows the
        // app's permission explanation dialog and then requests, while other activities request at
        // once, and in both cases the launch waits for OnAllowed.
        final String[] requestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (activity instanceof ActivityBase) {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(activity, requestPermissions)) {
                ((ActivityBase)activity).showDialog(activity.getResources().getString(R.string.oa_permission_tips),activity.getResources().getString(R.string.oa_message_permission_takephoto),true);
                PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        _pushVideoActivity(activity, requestCode);
                    }

                }, requestPermissions);
                return;
            }
        } else {
            if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(activity, requestPermissions)) {

                PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {

                    @Override
                    public void OnAllowed(List<String> data) {
                        Log.d(tag, "OnAllowed data at:" + JSONUtils.toJson(data));
                        _pushVideoActivity(activity, requestCode);
                    }

                }, requestPermissions);
                return;
            }
        }
        _pushVideoActivity(activity, requestCode);
    }

    public static void _pushVideoActivity(Activity activity, int requestCode){
        // The action becomes "cn.oa.android.app.im.ui.activity.videoAction", and the screen rises
        // from the bottom for a result.
        Intent intent = getIntent("cn.oa.android.app.im.ui.activity.video");
        popActivityForResult(activity, intent, requestCode);
    }

    public static void pushSignActivity(Activity context, int requestCode) {
        Intent intent = getIntent(User.SIGN_ACTIVITY);
        pushActivityForResult(context, intent, requestCode);
    }

    public static void pushMutiImagePreviewActivity(Activity context, ArrayList<AttachmentInfo> atts, int position) {
        // Same target as FileExplorer.PHOTO_PREVIEW_ACTIVITY, but it receives attachment objects
        // under ATT instead of paths. The literals "downable" and "position" equal
        // FileExplorer.DOWNABLE and POSITION.
        Intent intent = getIntent("cn.oa.android.support.app.attachment.PhotoPreview");
        intent.putExtra(FileExplorer.ATT, atts);
        intent.putExtra("downable", true);
        intent.putExtra("position", position);

        pushActivity(context, intent);
    }

    public static void pushApplyMobileAuthActivity(Activity context, int requestCode) {
        Intent intent = getIntent(User.APPLY_MOBILE_AUTH_ACTIVITY);
        pushActivityForResult(context, intent, requestCode);
    }

    public static void pushMobileAuthActivity(Activity context, int type, int requestCode) {
        Intent intent = getIntent(User.MOBILE_AUTH_ACTIVITY);
        intent.putExtra(User.TYPE, type);
        pushActivityForResult(context, intent, requestCode);
    }

    public static void pushNetworkSettingActivity(Activity context) {
        // Above API 10 (GINGERBREAD_MR1) this opens the Wi-Fi settings, and otherwise the wireless
        // settings. pushActivity tries the package-prefixed action before the system one.
        Intent intent = ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) ? new Intent(Settings.ACTION_WIFI_SETTINGS)
                : new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        pushActivity(context, intent);
    }

    public static void pushModuleCreateActivity(Activity context, ModuleCode module, Bundle b, int requestCode) {
        // The action pattern is "cn.oa.android.app.<module>.ui.CreateAction", where <module> is
        // the module code's toString in lower case. The caller's Bundle supplies every extra, and
        // the Home and Detail variants below differ only in the last segment.
        Intent intent = getIntent("cn.oa.android.app." + module.toString().toLowerCase() + ".ui.Create");
        intent.putExtras(b);

        pushActivityForResult(context, intent, requestCode);
    }

    public static void pushModuleHomeActivity(Activity context, ModuleCode module, Bundle b, int requestCode) {
        Intent intent = getIntent("cn.oa.android.app." + module.toString().toLowerCase() + ".ui.Home");
        intent.putExtras(b);

        pushActivityForResult(context, intent, requestCode);
    }

    public static void pushModuleDetailActivity(Activity context, ModuleCode module, Bundle b, int requestCode) {
        Intent intent = getIntent("cn.oa.android.app." + module.toString().toLowerCase() + ".ui.Detail");
        intent.putExtras(b);

        pushActivityForResult(context, intent, requestCode);
    }

    /**
     * Maps a module id to a screen action. Listed modules use their own package, and every other
     * id uses the package of module code 9999L. A listed module with isCreate true gives "<its
     * package>.ui.Create", and OFFICIAL_DOCUMENT with isCreate false gives
     * ".ui.OfficialDocumentDetail". An empty package name comes back unchanged, with no suffix.
     */
    private static String getMuduleAction(long moduleid, boolean isCreate) {
        ModuleCode m;
        String packageName;
        String action = ".ui." + ((isCreate) ? "Create" : "Detail");
        if (moduleid == ModuleCode.REPORT.value() || moduleid == ModuleCode.MEETING.value()
                || moduleid == ModuleCode.NOTICE.value() || moduleid == ModuleCode.TASK.value()
                || moduleid == ModuleCode.CASES.value() || moduleid == ModuleCode.INTERNALMAIL.value()
                || moduleid == ModuleCode.OFFICIAL_DOCUMENT.value() || moduleid == ModuleCode.CHECK_WORK.value() || moduleid == ModuleCode.ATTENDANCE.value()) {
            m = ModuleCode.valueOf(moduleid);
            packageName = m.packageName();
        } else {
            packageName = ModuleCode.valueOf(9999L).packageName();
        }

        if(!isCreate && moduleid == ModuleCode.OFFICIAL_DOCUMENT.value()){
            action = ".ui.OfficialDocumentDetail";
        }
        // This check runs after the official-document one and applies whatever isCreate is, so
        // CHECK_WORK gets ".ui.HistroyDetail" for both create and detail.
        if(moduleid == ModuleCode.CHECK_WORK.value()){
            action = ".ui.HistroyDetail";
        }
        if (!TextUtils.isEmpty(packageName)) {
            return packageName + action;
        }else{
            return packageName;
        }
    }

    /**
     * 检查设备中是否已安装指定的包
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean isInstallByRead(Context context, String pkgName) {
        // Collects every installed package name and tests membership, and a null package list
        // yields false.
        PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        // 用于存储已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Each call scans all installed packages, and openMapNavi makes three such calls.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                pName.add(packName);
            }
        }
        return pName.contains(pkgName);
    }

    /**
     * 打开地图导航
     */
    public static void openMapNavi(final Activity activity, String to, final LatLng point) {
        // Offers each installed app among the three known map packages in an action sheet, then
        // starts navigation to point in the one chosen.
        String[] itemArr;
        final List<String> applist = new ArrayList<String>();
        final List<String> applistPageName = new ArrayList<String>();
        // Final local Strings initialized with literals are compile-time constants, which is what
        // lets them serve as case labels below.
        final String AMAP = "com.autonavi.minimap";
        final String BAIDUMAP = "com.baidu.BaiduMap";
        final String TENCENTMAP = "com.tencent.map";
        final String toName = to;
        boolean flagAmap = isInstallByRead(activity, AMAP);
        if (flagAmap) {
            // Labels and package names are added in the same order, so a sheet index picks the
            // matching package.
            applistPageName.add(AMAP);
            applist.add(activity.getResources().getString(R.string.map_amap));
        }
        boolean flagBaidu = isInstallByRead(activity, BAIDUMAP);
        if (flagBaidu) {
            applistPageName.add(BAIDUMAP);
            applist.add(activity.getResources().getString(R.string.map_baidu));
        }
        boolean flagTencent = isInstallByRead(activity, TENCENTMAP);
        if (flagTencent) {
            applistPageName.add(TENCENTMAP);
            applist.add(activity.getResources().getString(R.string.map_qq));
        }
        int listSize = applist.size();
        // With no map app installed, a toast is shown and the store page for the first package
        // opens through a market: Uri.
        if (listSize == 0) {
            showToast(activity, "未安装任何地图app，请先安装高德、百度或腾讯地图");
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            itemArr = new String[listSize];
            itemArr = applist.toArray(itemArr);
            // The action sheet exists only on ActivityBase, so any other Activity gets a toast and
            // nothing opens.
            if (activity instanceof ActivityBase) {
                ((ActivityBase)activity).showSheetActionDialog(itemArr, new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (applistPageName.get(index)) {
                            case AMAP:// 高德
                                // The AMAP case passes point's coordinates unconverted, with
                                // sourceApplication "amap", no POI name, dev "0" and style "0".
                                UIHelper.goAmapNavi(activity, "amap", "", String.valueOf(point.latitude), String.valueOf(point.longitude),
                                        "0", "0");
                                break;
                            case BAIDUMAP:// 百度
                                // The BAIDUMAP case converts point from gcj02 to bd09 with
                                // MapUtil, declares coord_type "bd09", and sends the location as
                                // "lat,lng".
                                LatLng bdPoint = MapUtil.gcj02_To_Bd09(point.latitude, point.longitude);
                                UIHelper.goBaiduNavi(activity, "bd09", "|" + PhoneTools.getAppName(activity),
                                        bdPoint.latitude + "," + bdPoint.longitude);
                                break;
                            case TENCENTMAP:// 腾讯
                                // The TENCENTMAP case passes drive mode, coord_type "2", no start
                                // point, the destination name, "lat,lng", policy "0", and the app
                                // name as referer.
                                UIHelper.goTencentNavi(activity, "drive", "2", "", "", toName,
                                        point.latitude + "," + point.longitude, "0", PhoneTools.getAppName(activity));
                                break;
                        }
                    }
                });
            } else {
                showToast(activity, "无效[context]参数");
            }

        }
    }

    /**
     * 调用高德地图导航
     *
     * @param ctx
     * @param sourceApplication
     */
    protected static void goAmapNavi(Context ctx, String sourceApplication, String poiname, String lat, String lon,
                                     String dev, String style) {
        StringBuffer builder = new StringBuffer("androidamap://navi?");
        builder.append("sourceApplication=");
        builder.append(sourceApplication);
        if (!TextUtils.isEmpty(poiname)) {
            builder.append("&poiname=");
            builder.append(poiname);
        }
        builder.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev).append("&style=")
                .append(style);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
        intent.setPackage("com.autonavi.minimap");
        ctx.startActivity(intent);
    }

    /**
     * 调用百度地图导航
     *
     * @param ctx
     * @param src      应用名称
     * @param location location定位点通过坐标拾取器获取
     */
    protected static void goBaiduNavi(Context ctx, String coord_type, @NonNull String src, @NonNull String location) {
        StringBuffer builder = new StringBuffer("baidumap://map/navi?");
        if (!TextUtils.isEmpty(coord_type)) {
            builder.append("coord_type=");
            builder.append(coord_type);
        }

        builder.append("&src=").append(src).append("&location=").append(location);

        Intent intent = new Intent();
        intent.setData(Uri.parse(builder.toString()));
        ctx.startActivity(intent);
    }

    /**
     * 调用腾讯地图导航
     *
     * @param ctx
     * @param type   drive：驾车模式，bus：公交模式，walk：步行模式；
     * @param coord_type wgs84ll：GPS（WGS84）坐标，gcj02ll：国测局（GCJ-02）坐标，2：腾讯坐标，0~2表示自动识别坐标类型
     * @param from   起点
     * @param to     终点，(name:地址信息|latlng:纬度,经度)
     * @param to_coord 指定目的地经纬度
     * @param policy 路线策略
     * @param referer referer：来源app名称
     */
    protected static void goTencentNavi(Context ctx, @NonNull String type, String coord_type, String from,
            String from_coord, @NonNull String to, @NonNull String to_coord, String policy, @NonNull String referer) {
        StringBuffer builder = new StringBuffer("qqmap://map/");
        builder.append("routeplan?");
        builder.append("type=").append(type);
        builder.append("&to=").append(to).append("&tocoord=").append(to_coord).append("&referer=").append(referer);
        if (!TextUtils.isEmpty(from)) {
            builder.append("&from=").append(from);
        }
        if (!TextUtils.isEmpty(from_coord)) {
            builder.append("&fromcoord=").append(from_coord);
        }
        if (!TextUtils.isEmpty(policy)) {
            builder.append("&policy=").append(policy);
        }
        if (!TextUtils.isEmpty(coord_type)) {
            builder.append("&coord_type=").append(coord_type);
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(builder.toString()));
        ctx.startActivity(intent);
    }

    public static void goProfileActivity(Activity context, long uid, String from) {
        // Opens a user's home page, with the uid under Base's "id" and the from string passed
        // through unchanged.
        Intent intent = getIntent(User.HOME_PAGE_ACTIVITY);
        intent.putExtra(User.ID, uid);
        intent.putExtra(User.FROM, from);

        pushActivity(context, intent);
    }

    public static void goReaderUserActivity(Activity context, String title, String btn_text,
                                            ArrayList<ReaderUserInfo> data) {
        // The reader list goes through putExtra's Serializable overload, together with the title
        // and button text for the screen.
        Intent intent = getIntent(User.READER_USER_ACTIVITY);
        intent.putExtra(User.TITLE, title);
        intent.putExtra(User.BUTTON_TEXT, btn_text);
        intent.putExtra(User.DATA, data);

        pushActivity(context, intent);
    }

}

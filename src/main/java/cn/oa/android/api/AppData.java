/*
 * Gathers app-wide constants on top of the support-library AppData. These include response keys
 * and status codes in RET, task, case and module identifiers, action names, login and attendance
 * codes, and channel flags. The static key builders append the current user number, and in most
 * cases the enterprise number, that AppContextBase holds at the time of the call, so the returned
 * key follows the active account. getMetaDataValue reads a manifest meta-data entry and falls back
 * to a default. The nested classes are plain holders of constants that other code compares
 * against.
 */
package cn.oa.android.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.PhoneTools;

public class AppData extends cn.oa.android.support.app.AppData {

    /***
     * 返回值code
     */
    public static class RET extends cn.oa.android.lib.global.AppData.RET {
        // 成功的状态码
        public static int SUCCESS = 100;
        // 失败的状态码
        public static int ERROR = 101;
        // 服务器端数据状态错误
        public static int NONE = 800;
        /**
         * TOKEN_EXPIRED (400) sits apart from the 100/101 success and error pair and from NONE
         * (800).
         */
        public static int TOKEN_EXPIRED = 400;
        public static String CODE = "code";
        public static String MSG = "msg";
        public static String DATA = "data";
        public static String RET = "ret";
        public static String CONTENT = "content";
        public static String TOTAL = "total";
        public static String SYNC_TIME = "synctime";
        public static String LIST = "list";
        public static String ID = "id";// 附件id
        public static String TITLE = "title";// 附件名称
        public static String TYPE = "type";// 附件后缀名类型
        public static String ATTR = "attr";// 附件大小

    }

    public static final String ID = "id";
    public static final String HIDE = "hide";
    // 表示未读或未审
    public static final int BR = 2;
    public static final String COMM_LOGIN_LOGO = "comm_login_logo";

    /**
     * These task codes share the 2015xxxx range with the TASK_STATE longs below but are Strings,
     * so they must be compared with equals rather than ==.
     */
    public static final String EDITTASK = "20153012";
    public static final String ADDSUBTASK = "20153011";
    public static final String POWERLESS_SUBTASK = "20153010";
    public static final long TASK_STATE_TODO = 20153001;
    public static final long TASK_STATE_DOING = 20153002;
    public static final long TASK_STATE_PENDING = 20153003;
    public static final long TASK_STATE_DONE = 20153005;
    public static final long TASK_STATE_NOTPASS = 20153004;
    public static final long TASK_STATE_DRAFT = 20153000;
    /**
     * The audit filters are Strings, while Deptid below is a long.
     */
    public static final String PARAM_TYPE_ALREADY_AUDIT = "10004046"; // 已审
    public static final String PARAM_TYPE_NO_AUDIT = "10004045"; // 未审
    public static final long Deptid = 10004022;// 部门用户的deptid
    // 异步获取uettorrent的context
    public static String EditWebView_Content = "EditWebView";
    // 当编辑活动时返回resultcode
    public static int EditWebView_resultCode = 10;

    // 上次活动时间的key
    public static final String LAST_ACTIVED_TIME_KEY = "last_actived_time";
    //刷新token时上次存的失效的时间
    public static final String REF_ACTIVE_EXPIRED_TIME = "ref_active_expired_time";
    // 上次检查升级时间的key
    public static final String LAST_CHECK_UPDATE_TIME_KEY = "last_check_update_time";

    /**
     * The value stored under LOGIN_TYPE for certificate login is "certificate", which differs from
     * LoginType.CER_LOGIN ("cer_login"), so a check must use the constant that matches how the
     * value was written.
     */
    public static final String LOGIN_TYPE = "login_type";// sp中存储是哪种登录方式
    public static final String LOGIN_TYPE_CER = "certificate";
    public static final String LOGIN_COUNT = "login_count";// 记录登录失败的次数
    public static final String MODULEID = "moduleid";
    public static final String PARENTID = "parentid";
    public static final String COUNT = "count";
    public static final String LIST = "list";
    public static final String NAME = "name";
    public static final String PRAISE = "praise";
    public static final String PRAISECOUNT = "praisecount";
    public static final String CHILDCOUNT = "childcount";
    public static final String CHILDLIST = "childlist";
    public static final String LEVEL = "level";// 说明评论是第几级的评论
    public static final String USERID = "userid";
    public static final String USERNAME = "username";
    public static final String USERLOGO = "userlogo";
    public static final String OBJID = "objid";// 回复id
    public static final String ATTID = "attid";// 数据库中的主键id例如:hr_trip_apply表的某主键
    public static final String ATTCOUNT = "attcount";
    public static final String ATTVALUE = "attvalue";
    public static final String TELMEETID = "telmeetid";
    // 计划任务静态变量
    public static final String LASTBLOGID = "lastblogid";
    public static final String BLOGID = "blogid";
    public static final String NOTEENABLED = "noteEnabled";// 是否显示草稿按钮
    public static final String CONFERENCEID = "conferenceid";
    public static String IMINST = "iminst";//关联消息

    /**
     * ACTION_SIGN ("sign") and ACTION_CHECK ("check") carry the same 签到 comment but are different
     * strings.
     */
    public static final String ACTION_SIGN = "sign";// 签到
    public static final String ACTION_REPLY = "reply";// 回复
    public static final String ACTION_NOTES = "notes";// 添加记事
    public static final String ACTION_PROGRESS = "progress";// 进度
    public static final String ACTION_REPEAL = "repeal";// 撤销
    public static final String ACTION_ADDUSER = "adduser";// 加入
    public static final String ACTION_CANCELACCBTN = "cancelaccbtn";
    public static final String ACTION_CANCEL = "cancel";// 退出
    public static final String ACTION_CHECK = "check";// 签到
    public static final String ACTION_TRANS = "trans";// 呼叫
    public static final String ACTION_PHONE = "phone";// 语音
    public static final String ACTION_ABSENCE = "absence";// 单次缺席
    public static final String ACTION_EXCEPT = "except";// 例外该会议
    public static final String ACTION_ATTEND = "attend";// 单次到会
    public static final String ACTION_SETOP = "setop";
    public static final String ACTION_CANCELABSENCE = "cancelabsence";// 取消缺席
    public static final String ACTION_EDIT = "edit";// 编辑
    public static final String ACTION_DEL = "del";// 删除
    public static final String ACTION_ARCHIVE = "archive";//归档
    public static final String ACTION_SUBTASK = "subadd";// 添加子会议
    /**
     * The task int codes 11, 12 and 13 are distinct from each other and from 8114, so each can be
     * told apart when compared.
     */
    public static final int TASK_UPDATE_CODE = 8114;
    //任务Code
    public static final int TASK_DETAIL_CODE = 12;
    public static final int TASK_DRAFT_CODE = 11;
    public static final int TASK_ACCEPT_CODE = 13;

    public static final int MEETTING_CASE_TYPE = 3008;
    public static final int TOAST_MAX_LENGTH = 75;
    /**
     * Same number as Case.DRAFT (1031), but typed as long.
     */
    public static final long opstate_draft = 1031L;

    /**
     * These are non-final Strings, so any code can reassign them at runtime.
     */
    public static String TODAY_TYPE_TODO = "20373000";
    public static String TODAY_TYPE_RUNNING = "20373001";
    public static String TODAY_TYPE_DONE = "20373002";
    public static String TODAY_TYPE_AUTODONE = "20373003";
    public static String TODAY_TYPE_OVERDUE = "20373004";

    public static String isAppRunning = "isAppRunning";
    public static String moduleid = "moduleid";
    public static String pid = "pid";
    public static String tabIndex = "tabIndex";

    /**
     * 读取活动时间的key。每个帐号保存时会加 "_" + 用户号 + "_" + 企业号
     */
    public static String getLastActivedTimeKey() {
        // With user number 12 and enterprise number 34 this returns "last_actived_time_12_34",
        // giving each account its own stored time.
        return LAST_ACTIVED_TIME_KEY + "_"
                + AppContextBase.getInstance().getUserNo() + "_"
                + AppContextBase.getInstance().getEnterpriseNo();
    }
    //刷新token时上次存的失效的时间
    public static String getRefActiveExpiredTime() {
        // Follows the same pattern as getLastActivedTimeKey; for example
        // "ref_active_expired_time_12_34".
        return REF_ACTIVE_EXPIRED_TIME + "_"
                + AppContextBase.getInstance().getUserNo() + "_"
                + AppContextBase.getInstance().getEnterpriseNo();
    }

    /**
     * 读取检查升级时间的key。
     */
    public static String getLastCheckUpdateTimeKey() {
        // Scoped per account in the same way, so an upgrade-check time stored for one account is
        // not read by another.
        return LAST_CHECK_UPDATE_TIME_KEY + "_"
                + AppContextBase.getInstance().getUserNo() + "_"
                + AppContextBase.getInstance().getEnterpriseNo();
    }

    /***
     * 获取Manifest中metadata里的值
     * @param metaName metadata对应的名称
     */
    public static String getMetaDataValue(Context context, String metaName, String defValue) {
        // This initial value is never returned: the try either returns or throws.
        String metaValue = "";
        try {
            // Without the GET_META_DATA flag the returned ApplicationInfo has a null metaData
            // bundle.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PhoneTools.getPackageInfo(context).packageName, PackageManager.GET_META_DATA);
            // If the bundle or the key is missing, get returns null and toString throws, which the
            // Throwable catch turns into defValue. Non-string values are converted, so an integer
            // entry of 5 yields "5".
            metaValue = applicationInfo.metaData.get(metaName).toString();
            // An entry that exists but is empty also returns defValue.
            return TextUtils.isEmpty(metaValue) ? defValue : metaValue;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /***
     * 跟踪开启服务的key
     */
    public static String getTrackStartServiceKey() {
        // Unlike the other key builders, this one uses only the user number, for example
        // "track_12", with no enterprise part.
        return "track_" + AppContextBase.getInstance().getUserNo();
    }

    /**
     * Inner, non-static classes can still hold these compile-time constants, so they are read as
     * AppData.Case.DRAFT without an AppData instance. The non-draft states run contiguously from
     * 20021000 to 20021005.
     */
    public class Case {
        public static final int DRAFT = 1031;//草稿
        public static final int DOING = 20021000;//最终审批
        public static final int DONE = 20021001;//分发文件
        public static final int CLOSE = 20021002;//结束
        public static final int PROCESS_DOING = 20021003;//修改流程
        public static final int FINISHED = 20021004;//已完成
        public static final int NOT_NESSESARY = 20021005;//不需要执行
    }

    public class Track {
        public static final String TRACK_KEY = "track";
        public static final String TRACK_START = "track_start";
        public static final String TRACK_STOP = "track_stop";
        public static final String TRACK_LOACTION = "track_loaction";
        /**
         * IS_START is the String "true", not a boolean, so it is compared as text.
         */
        public static final String IS_START = "true";
        public static final String TRACK_CONFIG = "track_config";
    }

    public class LoginType {
        //oa密码登录
        public static final String OA_LOGIN = "oa_login";
        //gay登录
        public static final String GAY_LOGIN = "gay_login";
        //证书登录
        public static final String CER_LOGIN = "cer_login";
        //云签章
        public static final String OAUTH_LOGIN = "oauth_login";

    }
    /**
     * 登录增加临时参数
     */
    public class ArgData {
        /**
         * The values do not follow boolean order: "0" means quiet true, "1" quiet false and "3"
         * quiet error.
         */
        public static final String QUIETLY_ERROR = "3";
        public static final String QUIETLY_TRUE = "0";
        public static final String QUIETLY_FALSE = "1";
    }

    public class CheckWord {
        public static final String CHECK_EVENT_COUNT = "check_event_count";
        public static final String POST_SITE = "post_site";
    }


    /**
     * Attendance result codes are Strings and are matched by equals; each comment gives the
     * condition it stands for.
     */
    public class ErrorType {
        //正常考勤
        public static final String WHERE_TYPE_NORMAL = "2001400";
        // 未在考勤时间内
        public static final String WHERE_TYPE_NOWORKTIME = "2001401";
        // 未在考勤地点范围内打卡
        public static final String WHERE_TYPE_NOINPLACE = "2001402";
        // 考勤区域无APP打卡权限
        public static final String WHERE_TYPE_NOAPPPOWER = "2001403";
        // 当前无提交权限
        public static final String WHERE_TYPE_NOSUBMIT = "2001404";
        // WiFi未连接
        public static final String WHERE_TYPE_NOONLINE = "2001405";
        // 自动获取经纬度无权限
        public static final String WHERE_TYPE_NOADDRESSPOWER = "2001406";
        //考勤时间区间不相等
        public static final String WHERE_TYPE_NOEXPLAIN = "2001407";

        // 您已休假
        public static final String WHERE_TYPE_MYREST = "2002400";
        // 您的未在考勤时间内
        public static final String WHERE_TYPE_MYNOWORKTIME = "2002401";
        // 您的经纬度错误 采集不到
        public static final String WHERE_TYPE_MYEISPACK = "2002402";

    }

    public class NotifiCationId {
        /**
         * The download ids span 301 to 315 inclusive, 15 values in all.
         */
        public static final int DOWNLOAD_START = 301;
        public static final int DOWNLOAD_END = 315;
        /**
         * 0x80000000 is Integer.MIN_VALUE, a negative int, so it can never fall inside the
         * positive download range.
         */
        public static final int UPLOAD = 0x80000000;


    }

    /***
     * 百度富文本编辑器
     */
    public class BaiduEditor {
        //百度编辑器传递的id
        public static final String CONTENT_KEY = "content";
        /**
         * CONTENT_KEY has the same value as RET.CONTENT ("content").
         */
        public static final String NEED_WATERMARK = "needwatermark";//是否需要水印
        public static final String WATERMARK_KEY = "isprotection";//水印属性

    }

    public class Chat {
        /**
         * Their comments mark these as the prefix and suffix of emoji image links.
         */
        public static final String HTTP_HEAD = "http://";//表情链接的头部http
        public static final String TYPE_GIF = ".gif";//表情类型
        public static final String RECENT_CHAT = "recent_chat";//在线聊天
        public static final String APP_MAIN = "app_main";
        public static final String GROUP_TEMP = "group_temp";//临时组

    }

    public class SysPms {
        /**
         * AfinalClient.getCountList sends this value as its type parameter.
         */
        public static final String TYPE_PUSH_LIST = "20243200"; //系统消息列表
        public static final int TYPE_SYSTEM = 111; //系统消息
        public static final int TYPE_EMAIL = 112;//邮箱类型
    }

    public class SettingNotify {
        // 新邮件通知分组 开关选项
        public static final int CRTGROUP = 1;
        public static final int CRTTMPGROUP = 1;
    }

    /**
     * Some ids are Strings ("2017", "2015", "2018", "2026", "2028") and the rest are longs, so a
     * comparison must use the matching type. Most of the longs exceed the int range and need the
     * l/L suffix.
     */
    public class ModuleId {

        public static final String MEETING = "2017";

        public static final long SCHEDULE = 96685493600652241l;

        public static final long TRACK = 96819672808165220l;

        public static final String TASK = "2015";

        public static final String VISIT = "2018";

        public static final String REPORT = "2026";

        public static final long VISITS = 96933927880491207l;

        public static final long CHECK = 96685493600651804l;

        public static final long IM = 2091l;

        public static final long INVEST = 97142261728411653L;

        public static final String PMS = "2028";
    }

    public class FormId {
        public static final long SCHEDULE_FORMID = 96685493600652267l;
    }

    public class ReqUrl {
        /**
         * Unlike the path constants in AfinalClient, this path has no leading "/".
         */
        public static final String SCHEDULE_URL = "mobile/engine/api/getpageform";
    }

    public class SpeechStep {
        /**
         * Steps are numbered in the order title, user, content, send, starting from 1.
         */
        public final static int TITLE = 1;
        public final static int USER = 2;
        public final static int CONTENT = 3;
        public final static int SEND = 4;
    }

    public class ChannelFlag {
        /**
         * These channel codes are Strings, so they are matched by equals.
         */
        public static final String ABK_DzVer = "5014";
        public static final String ABK_YjVer = "5016";
        public static final String ABK_SdVer = "5018";
        public static final String ABK_JcbVer = "5017";
        public static final String ABK_DcbVer = "5019";
        public static final String ABK_AjbVer = "5020";
        public static final String GY_GuangAnYunVer = "5001";
        public static final String ABK_NewVer = "5010";
        public static final String ABK_HeGuiVer = "5009";
        public static final String ABK_JiaoTongGdVer = "5011";
        public static final String ABK_ZfQyVer = "5012";//政法QY
        public static final String ABK_ZfVer = "5013";//政法内网
        public static final String ZJ_Remote_Check = "6001";//远程会商质检员
        public static final String ZJ_Remote_Expert = "6002";//远程会商专家
        public static final String ZJ_Remote_Police = "6003";//远程会商警员
        public static final String ZJ_Remote_PoliceUpload = "6004";//远程会商警员上传
        /**
         * AfinalClient.saveDevice always sends this value as terminal.
         */
        public static final String INVEST_GUANGZHOU = "1003";
        public static final String ZBG_YUEYANG = "2016";
        public static final String ZHONGYUANYUN = "2009";
        public static final String HNSNYXDDB = "2006";
        /**
         * "500" is the prefix that AfinalClient.login and comLogin test with startsWith;
         * GY_GuangAnYunVer "5001" begins with it, while the ABK codes such as "5014" do not.
         */
        public static final String GY_GuangAnYun = "500";
    }
}

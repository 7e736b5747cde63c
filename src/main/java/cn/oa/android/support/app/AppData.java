/*
 * Holds app-wide constants and the integer-coded enums that are exchanged with the server and
 * stored in the database. The storage paths are built once, when the class loads, under an "oa"
 * folder on external storage. Several enums map stored integers back to constants through
 * valueOf(int), which falls back to a default for unknown codes.
 */
package cn.oa.android.support.app;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量：目录、状态码、枚举
 */
public class AppData {

    /** 用户中心域名，由 AppClient.setUserApiUrl 设置 */
    public static String USER_API_DOMAIN = "";
    /** 头像地址的时间戳参数，改变后头像地址随之改变 */
    public static long USER_PROFILE_UPDATE_TIME = System.currentTimeMillis();

    /**
     * Evaluated once at class load, so these paths do not follow any later change of the external
     * storage directory.
     */
    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "oa";
    public static final String PATH_TEMP = PATH_ROOT + File.separator + "temp";
    public static final String PATH_DOWNLOAD = PATH_ROOT + File.separator + "download";
    public static final String PATH_UPLOAD = PATH_ROOT + File.separator + "upload";
    public static final String PATH_LOG = PATH_ROOT + File.separator + "log";
    public static final String PATH_SIGN_PIC = PATH_ROOT + File.separator + "sign";

    /** 一次最多可选的附件数 */
    public static int MAX_UPLOADED_FILES = 9;

    /**
     * 数据状态（存于数据库 state 字段，NORMAL/DRAFT 也用作保存类型 savetype）
     */
    public enum Status {
        NORMAL(1101), DELETED(1001), ABSDELETED(1002), INVALID(1003), DRAFT(1031),
        POST_UNSTART(2001), POST_WAITTING(2002), POST_DOING(2003), POST_PAUSE(2004),
        POST_DONE(2005), POST_FAILED(2006);

        private final int value;

        Status(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Searches the constants in order; an unknown code yields NORMAL rather than null. For
         * example, 2003 gives POST_DOING and 42 gives NORMAL.
         */
        public static Status valueOf(int value) {
            for (Status s : values()) {
                if (s.value == value)
                    return s;
            }
            return NORMAL;
        }
    }

    /**
     * 接口返回码（ret）
     */
    public enum RetCode {
        /**
         * Only the forward mapping exists; there is no lookup from a returned ret code back to a
         * constant.
         */
        SUCCESS(1000), ERROR(1001);

        private final int value;

        RetCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 接口返回类型（type）
     */
    public enum RetType {
        WEBURL(1);

        private final int value;

        RetType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 地图厂商
     */
    public enum MapVendor {
        Baidu(1), Navi(2);

        private final int value;

        MapVendor(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unknown codes fall back to Navi: 1 gives Baidu, while 0 or 7 give Navi.
         */
        public static MapVendor valueOf(int value) {
            for (MapVendor v : values()) {
                if (v.value == value)
                    return v;
            }
            return Navi;
        }
    }

    /**
     * 主题，value 为样式 id
     */
    public enum OaTheme {
        /**
         * The values here are style resource ids from R, not fixed codes like those in the other
         * enums.
         */
        Default(R.style.OaTheme_Default), Black(R.style.OaTheme_Black);

        private final int value;

        OaTheme(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 语言
     */
    public enum Languege {
        Chinese(0), English(1);

        private final int value;

        Languege(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Unknown codes fall back to Chinese: 1 gives English, while 5 gives Chinese.
         */
        public static Languege valueOf(int value) {
            for (Languege l : values()) {
                if (l.value == value)
                    return l;
            }
            return Chinese;
        }
    }

    /**
     * 界面切换动画
     */
    public enum ATransition {
        None, LeftLeft, RightRight, BottomBottom
    }

    /**
     * 通知类型，序号即通知 id
     */
    public enum NotificationMode {
        /**
         * The ordinals give the ids JOB 0, PMS 1 and PUSH 2, so reordering these constants changes
         * the notification ids.
         */
        JOB, PMS, PUSH
    }
}

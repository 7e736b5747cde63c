/*
 * Holds app-wide constants for the IM layer: message labels, upload intent actions, tuning
 * numbers, handler codes and protocol values, plus enums that map integer codes to named values.
 * Each enum stores its code in nCode, returns it from value(), and offers a static valueOf(int)
 * that scans values() in declaration order and returns a fixed default instead of throwing when no
 * code matches. The nested classes and interface only group constants, and no field here is
 * reassigned after initialization.
 */
package cn.oa.android.support.app.im.config;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.util.StringUtil;

/**
 * 系统常量
 */
public class SysConstant extends AppData {

    public static final String globalTag = "Global";

    public static final String settingNotifyKey = "setting_notift";

    /**
     * These are bracketed labels for message kinds whose body is not plain text, and each keeps
     * its square brackets as part of the string.
     */
    public static final String imageMsgLabel = "[图片]";

    public static final String imageTextMsgLabel = "[图文消息]";

    public static final String voiceMsgLabel = "[语音]";

    public static final String unknownMsgLabel = "[未知消息]";

    public static final String fileMsgLabel = "[文件]";

    public static final String locationMsgLabel = "[位置]";

    public static final String moduleMsgLabel = "[模块]";

    public static final String videoMsgLabel = "[视频]";

    public static final int maxItemCount = 20;

    /**
     * These three intent action strings share the same prefix and differ only in their last
     * segment, so each receiver must match the full string.
     */
    public static final String imageUploadIntent = "cn.oa.android.upload.image.intent";

    public static final String fileUploadIntent = "cn.oa.android.upload.file.intent";

    public static final String videoUploadIntent = "cn.oa.android.upload.video.intent";

    public static final float defaultThreshold = 60f;

    public static final int defaultPoolSize = 6;

    public static final int maxRetryCount = 6;

    /**
     * This value is computed once, when SysConstant is first initialized, so every read in the
     * same process sees the same number, while a new process calls StringUtil.getIntUUID again.
     */
    public static final int uuid = StringUtil.getIntUUID();

    /**
     * 消息免打扰设置
     */
    public class DisturbType {
        /**
         * 开启
         */
        public final static int disturbOn = 1;
        /**
         * 关闭
         */
        public final static int disturbOff = 2;
    }

    /**
     * 线程 Handler 标识
     */
    public class HandlerConstant {
        /**
         * The handler codes jump from 5 to 16, so code that tests them should compare against
         * these names rather than assume a contiguous range.
         */
        public final static int handlerWhat1 = 1;

        public final static int handlerWhat2 = 2;

        public final static int handlerWhat3 = 3;

        public final static int handlerWhat4 = 4;

        public final static int handlerWhat5 = 5;

        public final static int handlerWhat16 = 16;
    }

    /**
     * 消息常量合集
     */
    public interface MessageConstant {

        // 设置aesKey时需要的常量
        public int aesKeyType1 = 1;

        /**
         * Fields of an interface are implicitly public static final, so these behave as constants
         * even without those modifiers being written.
         */
        public int aesKeyType2 = 2;

        public int aesKeyType3 = 3;

        // 业务消息发送类型
        public int sendTypeInstant = 1; // 即时消息

        public int sendTypeOffline = 2; // 离线消息

        public int sendTypeStored = 3; // 存库消息

        public int sendTypeMass = 4; // 群发消息(imPullType)

        /**
         * The values 1 and 2 are also used by the aesKeyType and sendType constants, so a bare int
         * only has meaning once you know which group it belongs to.
         */
        public int loginLoadBalance = 1; // 负载均衡登录协议;

        public int loginMsgServer = 2; // 消息服务器登录;

        // 消息前后缀
        String separatorPrefix = "&$#@~^@[{:";

        /**
         * The prefix and the suffix are different strings, so each end of a wrapped message has to
         * be matched against its own constant.
         */
        String separatorSuffix = ":}]&$~@#@";
    }

    /**
     * 客户端用户状态
     */
    public enum StatusType {

        /**
         * 在线
         */
        LINE(0),

        /**
         * 暂时离开
         */
        LEAVE(0x14),

        /**
         * 离线
         */
        OFF_LINE(0x0A);

        /**
         * This is the numeric code for the status; it is set only by the constructor and is not
         * reassigned afterwards.
         */
        private int nCode;

        private StatusType(int nCode) {
            this.nCode = nCode;
        }

        /**
         * This returns the code passed to the constructor, which differs from ordinal(): LEAVE has
         * ordinal 1 but value 0x14.
         */
        public int value() {
            return nCode;
        }


        /**
         * This overloads the generated valueOf(String) with an int lookup. A linear scan returns
         * the first constant whose code matches, so 0x14 gives LEAVE, while an unmatched code such
         * as 5 gives OFF_LINE rather than null or an exception.
         */
        public static StatusType valueOf(int nCode) {
            for (StatusType type : StatusType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return StatusType.OFF_LINE;
        }
    }

    /**
     * 客户端类型
     */
    public enum ClientType {

        /**
         * win
         */
        WIN(0x01),

        /**
         * mac
         */
        MAC(0x02),

        /**
         * android
         */
        ANDROID(0x0B),

        /**
         * ios
         */
        IOS(0x0C);

        private int nCode;

        private ClientType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * Unmatched codes fall back to WIN. For example, 0x0B gives ANDROID, but 0x03 also gives
         * WIN, so the result cannot tell a real WIN code from an unrecognized one.
         */
        public static ClientType valueOf(int nCode) {
            for (ClientType type : ClientType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return ClientType.WIN;
        }
    }

    /**
     * 群修改类型
     */
    public enum GroupModifyType {


        /**
         * Only codes 1 and 2 are named here; valueOf maps any other code, including 0, to ADD.
         */
        ADD(0x01),
        DEL(0x02);

        private int nCode;

        private GroupModifyType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        public static GroupModifyType valueOf(int nCode) {
            for (GroupModifyType type : GroupModifyType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return GroupModifyType.ADD;
        }
    }

    /**
     * 群组状态
     */
    public enum GroupStatus {

        /**
         * 在线
         */
        ONLINE(0x00),

        /**
         * 屏蔽
         */
        SHIELD(0x01);

        private int nCode;

        private GroupStatus(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * Unmatched codes default to ONLINE, so SHIELD is returned only for exactly 0x01.
         */
        public static GroupStatus valueOf(int nCode) {
            for (GroupStatus type : GroupStatus.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return GroupStatus.ONLINE;
        }
    }

    /**
     * 群组类型
     */
    public enum GroupType {

        /**
         * none
         */
        NONE(0x00),


        NORMAL(0x01),


        TEMP(0x02);

        private int nCode;

        private GroupType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * NONE is returned both for code 0 and for any code other than 1 or 2, such as 7.
         */
        public static GroupType valueOf(int nCode) {
            for (GroupType type : GroupType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return GroupType.NONE;
        }
    }

    /**
     * 会话类型
     */
    public enum SessionType {

        /**
         * none
         */
        NONE(0x00),

        /**
         * 单人会话
         */
        SINGLE(0x01),

        /**
         * 群组会话
         */
        GROUP(0x02),

        /**
         * 批量错误
         */
        ERROR(0x03);

        private int nCode;

        private SessionType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * ERROR (3) is matched like any other code. Values above 3, or negative values, fall back
         * to NONE, the same result as code 0.
         */
        public static SessionType valueOf(int nCode) {
            for (SessionType type : SessionType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return SessionType.NONE;
        }
    }


    /**
     * 按照消息显示类型进行消息分类
     */
    public enum MsgDisplayType {

        /**
         * none
         */
        NONE(0x00),

        /**
         * text消息类型
         */
        SHOW_ORIGIN_TEXT_TYPE(0x01),

        /**
         * image消息类型
         */
        SHOW_IMAGE_TYPE(0x02),

        /**
         * audio消息类型
         */
        SHOW_AUDIO_TYPE(0x03),

        /**
         * text和图文混排消息类型
         */
        SHOW_MIX_TEXT(0x04),

        /**
         * 动态表情类型
         */
        SHOW_GIF_TYPE(0x05),

        /**
         * 文件消息类型
         */
        SHOW_FILE_TYPE(0x06),

        /**
         * 位置消息类型
         */
        SHOW_LOCATION_TYPE(0x07),

        /**
         * MOD消息类型
         */
        SHOW_MOD_TYPE(0x08),

        /**
         * Video消息类型
         */
        SHOW_VIDEO_TYPE(0x09),

        /**
         * At消息类型
         */
        SHOW_AT_TEXT_TYPE(0x0A);

        private int nCode;

        private MsgDisplayType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * The codes run from 0x00 to 0x0A without gaps across eleven constants, so every code in
         * that range maps to its own type and anything outside it becomes NONE.
         */
        public static MsgDisplayType valueOf(int nCode) {
            for (MsgDisplayType type : MsgDisplayType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return MsgDisplayType.NONE;
        }
    }

    /**
     * 项目消息内类型
     */
    public enum InnerMsgType {

        /**
         * 纯文本消息
         */
        TEXT(0x00),

        /**
         * 图片消息
         */
        IMAGE(0x01),

        /**
         * 文件消息
         */
        FILE(0x02),

        /**
         * 位置消息
         */
        LOCATION(0x03),

        /**
         * MOD消息
         */
        MOD(0x04),

        /**
         * 视频消息
         */
        VIDEO(0x05),

        /**
         * 错误消息数据类型
         */
        ERROR(0x0A);

        private int nCode;

        private InnerMsgType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * The fallback here is TEXT, not ERROR. An unmatched code such as 0x06 is read as plain
         * text, and ERROR is returned only for exactly 0x0A.
         */
        public static InnerMsgType valueOf(int nCode) {
            for (InnerMsgType type : InnerMsgType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return InnerMsgType.TEXT;
        }
    }


    /**
     * 消息类型值
     */
    public enum MsgType {

        /**
         * none
         */
        NONE(0x00),

        /**
         * 单聊文本
         */
        SINGLE_TEXT(0x01),

        /**
         * 单聊音频
         */
        SINGLE_AUDIO(0x02),

        /**
         * 群聊文本
         */
        GROUP_TEXT(0x0B),

        /**
         * 群聊音频
         */
        GROUP_AUDIO(0x0C),

        /**
         * 撤销文本
         */
        WITHDRAW_TEXT(0x15);

        private int nCode;

        private MsgType(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * The single-chat codes are 1–2, the group codes are 0x0B–0x0C and the withdraw code is
         * 0x15. Any other code, for example 0x03 or 0x0D, resolves to NONE.
         */
        public static MsgType valueOf(int nCode) {
            for (MsgType type : MsgType.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return MsgType.NONE;
        }
    }

    /**
     * 性别
     */
    public enum Sex {

        /**
         * none
         */
        NONE(0x00),

        /**
         * 男
         */
        MAILE(0x01),

        /**
         * 女
         */
        FEMALE(0x02);

        private int nCode;

        private Sex(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        /**
         * Unmatched codes, for example 3 or -1, map to NONE, the same result as the explicit code
         * 0.
         */
        public static Sex valueOf(int nCode) {
            for (Sex type : Sex.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return Sex.NONE;
        }
    }

    /**
     * The values rise in declaration order, NONE 0 < SERVICE 10 < MESSAGE 100, so sorting by
     * value() or by ordinal() gives the same order. As in the other enums, valueOf maps unknown
     * codes to NONE.
     */
    public enum EventPriority {
        NONE(0x00),
        SERVICE(0x0A),
        MESSAGE(0x64);

        private int nCode;

        private EventPriority(int nCode) {
            this.nCode = nCode;
        }

        public int value() {
            return nCode;
        }

        public static EventPriority valueOf(int nCode) {
            for (EventPriority type : EventPriority.values()) {
                if (type.value() == nCode) {
                    return type;
                }
            }
            return EventPriority.NONE;
        }
    }

}

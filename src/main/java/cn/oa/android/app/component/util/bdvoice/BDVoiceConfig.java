/*
 * Holds fixed settings for a speech recognition dialog: the theme, the recognition property, the
 * language tag, and whether start, end and tip sounds play.
 */
package cn.oa.android.app.component.util.bdvoice;

/**
 * 百度语音识别对话框的配置
 */
public class BDVoiceConfig {

    /**
     * 对话框主题(0 为默认主题)
     */
    public static final int DIALOG_THEME = 0;

    /**
     * 识别领域:输入
     */
    public static final int CURRENT_PROP = 20000;

    /**
     * 识别语言:普通话
     */
    private static final String LANGUAGE_CHINESE = "cmn-Hans-CN";

    /**
     * 开始说话时播放提示音
     */
    public static final boolean PLAY_START_SOUND = true;

    /**
     * 说话结束时播放提示音
     */
    public static final boolean PLAY_END_SOUND = true;

    /**
     * 对话框提示音
     */
    public static final boolean DIALOG_TIPS_SOUND = true;

    /**
     * Always returns the Mandarin Simplified Chinese tag; no other language can be chosen here.
     */
    public static String getCurrentLanguage() {
        return LANGUAGE_CHINESE;
    }
}

package cn.oa.android.support.app.im.protocol.helper;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.im.config.SysConstant;

import java.io.File;

/**
 * IM 语音、视频等本地文件的保存位置
 */
public class FileUtil {

    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 按消息内容类型（SysConstant.InnerMsgType）取保存目录
     */
    public static String getSavePath(int innerMsgType) {
        String sub;
        switch (SysConstant.InnerMsgType.valueOf(innerMsgType)) {
            case IMAGE:
                sub = "image";
                break;
            case VIDEO:
                sub = "video";
                break;
            case FILE:
                sub = "file";
                break;
            default:
                sub = "other";
                break;
        }
        return ensureDir(AppData.PATH_ROOT + File.separator + "im" + File.separator + sub);
    }

    /**
     * 新的语音文件路径：im/audio/<登录id>/<时间>.wav
     */
    public static String getAudioSavePath(long userId) {
        String dir = ensureDir(AppData.PATH_ROOT + File.separator + "im" + File.separator + "audio"
                + File.separator + userId);
        return dir + File.separator + System.currentTimeMillis() + ".wav";
    }
}

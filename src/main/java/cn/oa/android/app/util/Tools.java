/*
 * Static helpers for the app layer: the certificate directory path under the app root, decoding a
 * local image file, scaling a bitmap to exact dimensions, and pass-throughs for the title-bar
 * background and a confirmation dialog.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.view.bar.TitleBar;
import cn.oa.android.support.app.AppData;

import java.io.File;

/**
 * 应用层工具：证书目录、本地图片读取与缩放、标题栏背景、提示框
 */
public class Tools {

    /** 个人证书（账号.pfx）所在目录 */
    public static final String CER_DIR = AppData.PATH_ROOT + File.separator + "cert";

    /**
     * 读取本地图片，文件不存在或无法解码时返回 null
     */
    public static Bitmap getLoacalBitmap(String path) {
        // isFile rejects both missing paths and directories before any decoding is tried.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把图片缩放到 newWidth x newHeight
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the aspect ratio is not kept: 400x200 scaled to
        // 100x100 uses factors 0.25 and 0.5.
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        // filter = true smooths the result; the whole source area (0, 0, width, height) is
        // transformed.
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 标题栏使用主题中首页标题栏的背景
     */
    public static void setTitleBg(Activity activity, TitleBar titleBar) {
        ViewUtils.setTitleBg(activity, titleBar);
    }

    public static void showDialog(Context context, String title, String content, DialogInterface.OnClickListener onClickListener) {
        // The fully qualified name is needed because that class has the same simple name, Tools.
        cn.oa.android.app.im.utils.Tools.showDialog(context, title, content, onClickListener);
    }
}

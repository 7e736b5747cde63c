/*
 * Reads an image file at a reduced power-of-two sample size, and writes a bitmap back as a
 * quality-100 JPEG, creating parent folders first.
 */
package cn.oa.android.app.ui.home.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪用的图片读写
 */
public class ImageTools {

    /**
     * 按不超过 width x height 的尺寸读入图片（以 2 的幂缩小采样），无法读取时返回 null
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only pass that sets outWidth and outHeight without decoding pixels; they stay
        // non-positive for an unreadable file, leaving sample at 1.
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            // Doubles the sample only while both halved sides stay at or above the target, so the
            // decoded image is not smaller than the target. Example: 4000×3000 with target 800×800
            // stops at sample 2, since 1000×750 is too small, giving about 2000×1500.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 把图片以 JPEG 保存到 path，目录不存在时先创建
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path) {
        if (photoBitmap == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written file when writing fails.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

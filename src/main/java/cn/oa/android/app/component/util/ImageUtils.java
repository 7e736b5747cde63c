/*
 * Shrinks an image file: it decodes the file sampled down toward 480x800, recompresses it as JPEG
 * at the given quality into a temp file, and returns that file's path. When decoding or writing
 * fails, the original srcPath is returned instead of null. The temp file goes into the app's temp
 * directory when that directory exists or can be created, otherwise into the system temp
 * directory.
 */
package cn.oa.android.app.component.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils extends ImageUtil {

    public static String getSmallBitmap(String srcPath, int mQuality) {
        // A quality outside 1..100 falls back to 50, so both 0 and 150 become 50.
        if (mQuality <= 0 || mQuality > 100) {
            mQuality = 50;
        }
        // Set true only when the app temp directory under AppData.PATH_ROOT already exists or was
        // just created; when false, the system temp directory is used.
        boolean hasCustom = false;
        boolean sdCardExists = ExternalStorageUtil.isSdcardExists();
        File storageDir = null;
        if (sdCardExists) {
            String tempDir = AppData.PATH_ROOT + File.separator + AppData.PATH_TEMP;
            storageDir = new File(tempDir);
            if (!storageDir.exists()) {
                hasCustom = storageDir.mkdirs();
            } else {
                hasCustom = true;
            }
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true,decodeFile()returnsnullbitmapbutsetoutwidth/heightofthe image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The sample size is worked out from the bounds read above. The flag must be cleared
        // before the second decode, or decodeFile would again return no pixels.
        options.inSampleSize = ImageUtil.calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result covers unreadable or non-image files as well as caught decode errors, and
        // the untouched source path is returned.
        if (bitmap == null) {
            return srcPath;
        }
        // 创建文件
        File tempFile;
        FileOutputStream out = null;
        try {
            if (!hasCustom) {
                tempFile = File.createTempFile("cache", ".jpg");
            } else {
                tempFile = File.createTempFile("cache", ".jpg", storageDir);
            }
            out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
            out.flush();
            out.close();
            // 回收bitmap
            recycleBitmap(bitmap);
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            recycleBitmap(bitmap);
            return srcPath;
        }
    }

    /**
     * 回收bitmap
     */
    protected static void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
}

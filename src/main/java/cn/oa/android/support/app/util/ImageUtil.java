/*
 * Decodes, downsizes, rotates and writes image files and bitmaps, putting new output in the
 * AppData.PATH_TEMP directory. getSmallBitmap and correctBitmapDegree read a path, decode it with
 * BitmapFactory and pass the bitmap to writeBitmap, which picks PNG or JPEG from the target file's
 * extension. calculateInSampleSize gives the power-of-two sampling for the two-pass decode in
 * getSmallBitmap. readPictureDegree gives the EXIF angle that correctBitmapDegree uses. All
 * members are static, and the only state is the size and quality constants.
 */
package cn.oa.android.support.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cn.oa.android.support.app.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片工具
 */
public class ImageUtil {

    /** 压缩后图片的最大宽高 */
    private static final int SMALL_WIDTH = 1280;
    private static final int SMALL_HEIGHT = 1920;
    /**
     * Quality passed to writeBitmap for downsized output; correctBitmapDegree adds 20 to it, which
     * gives 100.
     */
    private static final int SMALL_QUALITY = 80;

    /**
     * 计算不超过目标宽高的采样率（2 的幂）
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling starts only when a side exceeds its limit; a 1000x800 image returns 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubling stops before a half-side would drop below its limit, so the decoded size
            // stays at or above the request on both axes. For width 3000 and height 4000 against
            // 1280x1920, the halves are 1500 and 2000: 2 passes, 4 fails, so the result is 2 and
            // the decode is 1500x2000.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 按宽高比例计算缩放倍数，尺寸未知时为 1
     */
    public static int computeScale(BitmapFactory.Options options, int width, int height) {
        // Returns 1 for unknown bounds, such as an outWidth of -1 after a failed bounds decode,
        // and for non-positive targets, so the scale is never zero or negative.
        if (options == null || width <= 0 || height <= 0 || options.outWidth <= 0 || options.outHeight <= 0) {
            return 1;
        }
        // Each ratio is rounded and the larger one wins, so the result need not be a power of two.
        // For 3000x4000 against 1280x1920, 2.34 and 2.08 both round to 2.
        int scale = Math.max(Math.round((float) options.outWidth / width), Math.round((float) options.outHeight / height));
        return scale < 1 ? 1 : scale;
    }

    /**
     * 读取图片 exif 中的旋转角度
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal; mirrored and transposed orientations fall to the
            // default and give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright, so correctBitmapDegree leaves it untouched.
            return 0;
        }
    }

    /**
     * 按 exif 旋转角度把图片转正并覆盖原文件
     */
    public static void correctBitmapDegree(String path) {
        int degree = readPictureDegree(path);
        // Returning here avoids decoding and rewriting files that need no rotation.
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; width and height swap for 90 and 270 degrees.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try {
            // Overwrites the original file in place at quality 100.
            writeBitmap(rotated, new File(path), SMALL_QUALITY + 20);
            ExifInterface exif = new ExifInterface(path);
            // Resetting the orientation tag stops viewers and later calls from rotating the
            // already upright pixels a second time.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片到临时目录（同名文件），返回压缩后的路径；失败时返回 null
     */
    public static String getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels; the sample
        // size needs these values.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
        options.inJustDecodeBounds = false;
        // If the path is unreadable, the bounds stay unset, the sample size stays 1 and this
        // decode returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppData.PATH_TEMP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, new File(path).getName());
        // When the source already lives in the temp directory, the "small_" prefix keeps the
        // downsized copy from overwriting it.
        if (out.getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            out = new File(dir, "small_" + out.getName());
        }
        try {
            // The output keeps the source's file name, so its extension decides between PNG and
            // JPEG in writeBitmap.
            writeBitmap(bitmap, out, SMALL_QUALITY);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap bytesToBimap(byte[] b) {
        if (b == null || b.length == 0) {
            return null;
        }
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * 保存图片到临时目录，返回文件路径；失败时返回 null
     */
    public static String saveMyBitmap(String fileName, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppData.PATH_TEMP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            // The extension of fileName selects the format; if mkdirs failed, the failure surfaces
            // here as an IOException and the method returns null.
            writeBitmap(bitmap, file, quality);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 给透明背景的图片加上底色
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        // Fills a same-size ARGB_8888 canvas with the color first, so transparent source pixels
        // show that color once the source is drawn on top at the origin.
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(orginBitmap, 0, 0, null);
        return bitmap;
    }

    private static void writeBitmap(Bitmap bitmap, File file, int quality) throws IOException {
        String name = file.getName().toLowerCase(Locale.US);
        // A name that does not end in .png, in any letter case, is written as JPEG; PNG output
        // ignores the quality value.
        Bitmap.CompressFormat format = name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality above 100 is clamped; the finally block closes the stream even if compress
            // or flush throws.
            bitmap.compress(format, Math.min(quality, 100), out);
            out.flush();
        } finally {
            out.close();
        }
    }
}

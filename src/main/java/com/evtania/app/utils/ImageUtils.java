/*
 * Converts between bitmaps and their stored forms. It decodes from byte arrays, base64 text, image
 * files, stroke files and TIFF files, and encodes bitmaps to base64, PNG bytes or a file. A stroke
 * file holds a flag, a length and embedded image bytes, which go to the byte-array decoder. TIFF
 * decoding runs on a new thread for each call and reports through a ResultCallback.
 */
package com.evtania.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;
import com.evtania.app.support.callback.ResultCallback;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.beyka.tiffbitmapfactory.IProgressListener;
import org.beyka.tiffbitmapfactory.TiffBitmapFactory;

public class ImageUtils {
    /**
     * Returns null when the bytes are not a decodable image; data must not be null, because its
     * length is read first.
     */
    public static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Expects bare base64 text with no data-URI header; malformed text makes Base64.decode throw
     * IllegalArgumentException, while valid base64 that is not an image gives null.
     */
    public static Bitmap decodeBase64(String base64Str) {
        byte[] base64Bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Returns the stroke's image re-encoded as PNG, or null when the file yields no bitmap.
     */
    public static byte[] decodeStroke(File file) {
        byte[] data = null;
        Bitmap bitmap = decodeStrokeFile(file);
        if (bitmap != null) {
            data = toByteArray(bitmap);
        }
        return data;
    }

    public static Bitmap decodeStrokeFile(File file) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            String name = file.getName();
            // Suffixes are matched case-sensitively and without a dot, so a name ending in "PNG"
            // does not match this branch.
            if (name.endsWith("png") || name.endsWith("jpeg") || name.endsWith("jpg") || name.endsWith("bmp") || name.endsWith("gif")) {
                bitmap = decodeFile(file);
            } else if (name.endsWith(StylusPad.StylusViewType.EBEN.getSuffix()) || name.endsWith(StylusPad.StylusViewType.DEFAULT.getSuffix())) {
                DataInputStream inputStream = null;
                try {
                    inputStream = new DataInputStream(new FileInputStream(file));
                    // Stroke files start with a flag and the length of the embedded image bytes.
                    if (inputStream.readBoolean()) {
                        // readInt reads a big-endian int; a false flag or a length of zero or less
                        // leaves the result null.
                        int length = inputStream.readInt();
                        if (length > 0) {
                            byte[] data = new byte[length];
                            // A file shorter than the stated length makes readFully throw
                            // EOFException, which the Throwable handler catches, so the method
                            // returns null.
                            inputStream.readFully(data);
                            bitmap = decode(data);
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                } catch (Throwable th) {
                    // Any failure, including running out of memory for a large stated length, is
                    // printed, the stream is closed and the result stays null.
                    th.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns at once; the decode runs on a new thread, and both callbacks run on that thread, not
     * the caller's. If onSuccess itself throws, onError is then called with that error.
     */
    public static void decodeTiffFile(File file, IProgressListener listener, final ResultCallback<Bitmap> callback) {
        final TiffBitmapFactory.Options options = new TiffBitmapFactory.Options();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(TiffBitmapFactory.decodeFile(file, options, listener));
                } catch (Throwable th) {
                    callback.onError(th);
                    th.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The file must hold a decodable image, since the bitmap goes straight to compress. PNG is
     * lossless, so the quality of 99 has no effect.
     */
    public static String encodeBase64(File file) {
        return encodeToBase64(BitmapFactory.decodeFile(file.getAbsolutePath()), Bitmap.CompressFormat.PNG, 99);
    }

    public static String encodeToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, baos);
        // Base64.DEFAULT inserts line breaks into the output, so the text of a larger image spans
        // several lines.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The whole PNG is built in memory before the file is opened, and an existing file is
     * overwritten. Only IOException is caught, giving false.
     */
    public static boolean saveToDisk(Bitmap bitmap, File destFile) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 99, baos);
            FileOutputStream outputStream = new FileOutputStream(destFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            try {
                bos.write(baos.toByteArray());
                bos.flush();
            } finally {
                bos.close();
                outputStream.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * PNG keeps transparency, and its lossless format ignores the quality value.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 99, baos);
        return baos.toByteArray();
    }

    /**
     * Draws the bitmap over opaque white. The input is recycled, so callers
     * must use only the returned bitmap.
     */
    public static Bitmap white(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        // Filling with white first makes transparent pixels white and blends partly transparent
        // ones over white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        bitmap.recycle();
        return newBitmap;
    }
}

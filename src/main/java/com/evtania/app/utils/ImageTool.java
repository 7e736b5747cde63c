/*
 * Turns content URIs, data URIs and file paths into bitmaps, optionally shrunk to fit a requested
 * box. A URI is wrapped in an InputStreamFactory, which can open a fresh stream for the same image
 * on each call. decodeStream(InputStreamFactory, ...) uses that to read the EXIF orientation from
 * one stream and the pixels from a second, then rotates the result upright. The scaled paths first
 * do a bounds-only decode, then compute a centre-crop target with computeTargetSize and a
 * power-of-two sample size with findBestSampleSize. They then decode again and scale down to the
 * exact target. Decode failures and out-of-memory errors become null returns rather than
 * exceptions.
 */
package com.evtania.app.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView.ScaleType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class ImageTool {
    /**
     * Matches a scheme-specific part where "base64," follows an optional parameter list ending in
     * ';', such as "image/png;base64,AAAA"; matches() requires the whole string to fit.
     */
    private static final Pattern BASE64_PATTERN = Pattern.compile("^(?:.*;)?base64,.*");
    private static final String BASE64_MARKER = "base64,";

    private static final String logTag = "SampleApp";

    /**
     * Opens the URI through the ContentResolver on every openStream call, so each call gets a new
     * stream starting at byte 0; decodeStream depends on this to read one image twice.
     */
    private static class BaseInputStreamFactory implements InputStreamFactory {
        protected final ContentResolver resolver;
        protected final Uri uri;

        public BaseInputStreamFactory(ContentResolver resolver, Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        public InputStream openStream() throws FileNotFoundException {
            return this.resolver.openInputStream(this.uri);
        }
    }

    /**
     * Serves data URIs from their decoded bytes, which are decoded on the first successful
     * openStream and replayed from memory after that.
     */
    private static class DataInputStreamFactory extends BaseInputStreamFactory {
        private byte[] cachedData;

        public DataInputStreamFactory(ContentResolver resolver, Uri uri) {
            super(resolver, uri);
        }

        // Decodes the base64 payload of a data URI, or returns null if there is none.
        private byte[] decodeDataUri(Uri uri) {
            byte[] data = null;
            String decodePath = uri.getSchemeSpecificPart();
            try {
                if (decodePath.startsWith(ImageTool.BASE64_MARKER)) {
                    // A bare "base64," prefix is decoded with Base64.URL_SAFE. The parameterised
                    // form below uses Base64.DEFAULT.
                    data = Base64.decode(decodePath.substring(ImageTool.BASE64_MARKER.length()), Base64.URL_SAFE);
                } else if (ImageTool.BASE64_PATTERN.matcher(decodePath).matches()) {
                    // The offset skips past the marker: for "image/png;base64,AAAA" indexOf gives
                    // 10, and adding the 7 marker characters gives 17, leaving "AAAA".
                    int markerPos = decodePath.indexOf(ImageTool.BASE64_MARKER) + ImageTool.BASE64_MARKER.length();
                    data = Base64.decode(decodePath.substring(markerPos), Base64.DEFAULT);
                    return data;
                }
            } catch (IllegalArgumentException e) {
                // Invalid base64 makes Base64.decode throw before data is assigned, so the method
                // returns null and openStream falls back to the resolver.
                Log.e(ImageTool.logTag, "Mailformed data URI: " + e);
            }
            return data;
        }

        @Override
        public InputStream openStream() throws FileNotFoundException {
            // cachedData stays null when decoding fails, so a malformed data URI is decoded again,
            // and then handed to the resolver, on every call.
            if (this.cachedData == null) {
                this.cachedData = decodeDataUri(this.uri);
                if (this.cachedData == null) {
                    return super.openStream();
                }
            }
            // Each call wraps the same cached array in a new stream, so both reads in decodeStream
            // start at the first byte.
            return new ByteArrayInputStream(this.cachedData);
        }
    }

    /**
     * Each openStream must return a new stream over the same image; decodeStream opens two in turn
     * and closes each.
     */
    public interface InputStreamFactory {
        InputStream openStream() throws FileNotFoundException;
    }

    /**
     * With both limits zero the image is decoded at full size; otherwise it is decoded at a
     * power-of-two reduction and then scaled so neither side exceeds the centre-crop target.
     * RGB_565 drops alpha and uses two bytes per pixel.
     */
    private static Bitmap decodeScaledBitmap(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight) {
        Bitmap bitmap;
        Config bitmapConfig = Config.RGB_565;
        ScaleType scaleType = ScaleType.CENTER_CROP;
        Options options = new Options();
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inPreferredConfig = bitmapConfig;
        if (maxWidth == 0 && maxHeight == 0) {
            bitmap = decodeStream(resolver, uri, options);
        } else {
            // This pass only fills outWidth and outHeight, which are the sides as stored, before
            // any EXIF rotation, because rotation applies only to a decoded bitmap.
            options.inJustDecodeBounds = true;
            decodeStream(resolver, uri, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            // For a 4000x3000 image and a 400x400 box the target is 533x400, the smallest size
            // with the image's shape that covers the box on both sides.
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            options.inJustDecodeBounds = false;
            // With those numbers the sample size is 4, giving a 1000x750 decode that the step
            // below scales to 533x400.
            options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            bitmap = decodeStream(resolver, uri, options);
            // decodeStream turns the image upright by its EXIF orientation. After a quarter turn the
            // target is worked out again from the turned sides, so the picture keeps its shape.
            if (bitmap != null && (bitmap.getWidth() > bitmap.getHeight()) != (actualWidth > actualHeight)) {
                // With a quarter-turn EXIF tag the decode comes back 750x1000, and the swapped
                // arguments give a 400x533 target instead.
                desiredWidth = computeTargetSize(maxWidth, maxHeight, actualHeight, actualWidth, scaleType);
                desiredHeight = computeTargetSize(maxHeight, maxWidth, actualWidth, actualHeight, scaleType);
            }
            // Only shrinking happens here; a decode already within the target is returned as it
            // is. The unscaled decode is recycled once the scaled copy exists.
            if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
                Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                bitmap.recycle();
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }

    // Computes one target dimension, keeping the aspect ratio unless the scale type is FIT_XY.
    private static int computeTargetSize(int requestedSize, int alternateSize, int actualSize, int alternateActualSize, ScaleType scaleType) {
        if (requestedSize == 0 && alternateSize == 0) {
            return actualSize;
        }
        if (scaleType == ScaleType.FIT_XY) {
            return requestedSize != 0 ? requestedSize : actualSize;
        }
        if (requestedSize == 0) {
            // Only the other side is limited, so this side follows the image's shape: a width for
            // 4000x3000 under a 200 height limit is 4000 * 200 / 3000, truncated to 266.
            return (int) (actualSize * ((double) alternateSize / alternateActualSize));
        }
        if (alternateSize == 0) {
            return requestedSize;
        }
        // The ratio is the image's other side divided by this side, so requestedSize *
        // optimalRatio is the other side this size would produce.
        double optimalRatio = (double) alternateActualSize / actualSize;
        // CENTER_CROP grows this side when the other side would fall short of its limit, so the
        // result covers the box; any other type shrinks it so the result fits inside.
        if (scaleType == ScaleType.CENTER_CROP) {
            return requestedSize * optimalRatio < alternateSize ? (int) (alternateSize / optimalRatio) : requestedSize;
        } else {
            return requestedSize * optimalRatio > alternateSize ? (int) (alternateSize / optimalRatio) : requestedSize;
        }
    }

    /**
     * Only the "data" scheme gets the decoding factory; every other scheme, and a URI with no
     * scheme, is opened through the resolver.
     */
    public static InputStreamFactory createInputStreamFactory(ContentResolver resolver, Uri uri) {
        String scheme = uri.getScheme();
        return "data".equals(scheme) ? new DataInputStreamFactory(resolver, uri) : new BaseInputStreamFactory(resolver, uri);
    }

    /**
     * Returns the largest power of two not above the smaller of the two shrink ratios, so the
     * decode stays at least as large as the target. A ratio below 2, including any target larger
     * than the image, gives 1. For 4000x3000 into 533x400 both ratios are about 7.5, and the loop
     * stops at 4 because 8 exceeds it.
     */
    public static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        float maxSize = 1.0f;
        double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
        while (true) {
            float tempMax = 2.0f * maxSize;
            if (!(tempMax <= ratio)) {
                return (int) maxSize;
            }
            maxSize = tempMax;
        }
    }

    /**
     * Reads only the header, so the sides are as stored, without EXIF rotation.
     */
    public static Point getImageBounds(InputStreamFactory factory) throws IOException {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        decodeStream(factory, null, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Does the same bounds pass, sample size and final downscale as the URI path, but reads the
     * file directly, so no EXIF rotation is applied. A missing path or a directory returns null
     * before any decode.
     */
    public static Bitmap getImageThumbnail(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap;
        Config bitmapConfig = Config.RGB_565;
        ScaleType scaleType = ScaleType.CENTER_CROP;
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Options options = new Options();
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inPreferredConfig = bitmapConfig;
        if (maxWidth == 0 && maxHeight == 0) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } else {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            options.inJustDecodeBounds = false;
            options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
                Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                bitmap.recycle();
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Chooses by the text before the first '/', so "image/png" takes the image path and
     * "video/mp4" the video path; any other type returns null, as does running out of memory in
     * either path.
     */
    public static Bitmap getThumbnail(String path, String mimeType, int maxWidth, int maxHeight) {
        try {
            String[] type = mimeType.split("/");
            String firstPart = type[0];
            if ("image".equals(firstPart)) {
                return getImageThumbnail(path, maxWidth, maxHeight);
            } else if ("video".equals(firstPart)) {
                return getVideoThumbnail(path, maxWidth, maxHeight);
            } else {
                return null;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Takes a frame from the video through ThumbnailUtils and, when a box is given, scales it down
     * to the centre-crop target worked out from the frame's own size. A missing file, a directory
     * or a video that yields no frame gives null.
     */
    public static Bitmap getVideoThumbnail(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap;
        Config bitmapConfig = Config.RGB_565;
        ScaleType scaleType = ScaleType.CENTER_CROP;
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        Options options = new Options();
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inPreferredConfig = bitmapConfig;
        if (maxWidth == 0 && maxHeight == 0) {
            bitmap = createVideoThumbnail(file.getAbsolutePath());
        } else {
            options.inJustDecodeBounds = true;
            // A video has no image header to read, so the sizes are the frame's own.
            bitmap = createVideoThumbnail(file.getAbsolutePath());
            int actualWidth = bitmap != null ? bitmap.getWidth() : 0;
            int actualHeight = bitmap != null ? bitmap.getHeight() : 0;
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight, scaleType);
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth, scaleType);
            options.inJustDecodeBounds = false;
            options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            // Only a frame larger than the target is scaled, and the original is recycled after
            // the copy is made.
            if (bitmap != null && (bitmap.getWidth() > desiredWidth || bitmap.getHeight() > desiredHeight)) {
                Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
                bitmap.recycle();
                bitmap = tempBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Resolver and permission failures and undecodable bytes are swallowed, and the caller just
     * sees null.
     */
    public static Bitmap decodeStream(ContentResolver resolver, Uri uri, Options opts) {
        InputStreamFactory inputStreamFactory = createInputStreamFactory(resolver, uri);
        Bitmap bitmap = null;
        try {
            // With opts.inJustDecodeBounds set, a null return is normal and the image sizes are
            // left in opts.
            bitmap = decodeStream(inputStreamFactory, null, opts);
        } catch (FileNotFoundException e) {
        } catch (IllegalArgumentException e2) {
        } catch (SecurityException e3) {
        } catch (UnsupportedOperationException e4) {
        }
        return bitmap;
    }

    /**
     * Decodes with a sample size of how many times size fits into the longer side, then applies no
     * further scaling. Here 4000x3000 with size 1000 gives max(4, 3) = 4. BitmapFactory rounds
     * other values down to a power of two and treats 1 or less as 1, so 3000 with size 1000 gives
     * 3, then 2, leaving 1500 pixels. A size of zero throws ArithmeticException, which is not
     * caught.
     */
    public static Bitmap decodeStream(ContentResolver resolver, Uri uri, int size) {
        InputStreamFactory inputStreamFactory = createInputStreamFactory(resolver, uri);
        Bitmap bitmap = null;
        try {
            Point bounds = getImageBounds(inputStreamFactory);
            if (bounds != null) {
                Options options = new Options();
                options.inSampleSize = Math.max(bounds.x / size, bounds.y / size);
                bitmap = decodeStream(inputStreamFactory, null, options);
            }
        } catch (IOException e) {
        } catch (IllegalArgumentException e2) {
        } catch (SecurityException e3) {
        } catch (UnsupportedOperationException e4) {
        }
        return bitmap;
    }

    /**
     * The stream is left open for the caller; only out-of-memory is caught, logged and turned into
     * null.
     */
    public static Bitmap decodeStream(InputStream input, Rect padding, Options opts) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(input, padding, opts);
        } catch (OutOfMemoryError e) {
            Log.e(logTag, "ImageTool#decodeStream(InputStream, Rect, Options) threw an OOME", e);
        }
        return bitmap;
    }

    public static Bitmap decodeStream(InputStreamFactory factory, Rect padding, Options opts) throws FileNotFoundException {
        InputStream inputStream = null;
        try {
            inputStream = factory.openStream();
            // The stream is read once for the EXIF orientation and reopened for decoding.
            int orientation = new ExifInterface(inputStream).getRotationDegrees();
            inputStream.close();
            inputStream = factory.openStream();
            // With inJustDecodeBounds set, BitmapFactory returns null by design and only fills
            // opts, which the check below lets through.
            Bitmap nonRotatedDecodedBitmap = BitmapFactory.decodeStream(inputStream, padding, opts);
            // A null bitmap in a real decode means the bytes are not an image; this exception
            // reaches the resolver overloads, which turn it into null.
            if (inputStream != null && nonRotatedDecodedBitmap == null && !opts.inJustDecodeBounds) {
                throw new UnsupportedOperationException("Image bytes cannot be decoded into a Bitmap.");
            }
            // getRotationDegrees gives 0 when no orientation tag is present, so such images skip
            // the rotated copy.
            if (nonRotatedDecodedBitmap == null || orientation == 0) {
                return nonRotatedDecodedBitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // For 90 or 270 degrees the copy's width and height are swapped from the decode's,
            // which decodeScaledBitmap detects to recompute its target.
            return Bitmap.createBitmap(nonRotatedDecodedBitmap, 0, 0, nonRotatedDecodedBitmap.getWidth(), nonRotatedDecodedBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(logTag, "ImageTool#decodeStream(InputStream, Rect, Options) threw an OOME", e);
            return null;
        } catch (IOException e) {
            // FileNotFoundException from openStream is also an IOException, so a missing resource
            // is logged here and returns null instead of leaving this method.
            Log.e(logTag, "ImageTool#decodeStream(InputStream, Rect, Options) threw an IOE", e);
            return null;
        } finally {
            // The first stream is closed before reopening; this closes whichever stream is open
            // when the method leaves, ignoring close errors.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Running out of memory anywhere in the scaled decode, including the rotation and the final
     * scaling, returns null.
     */
    public static Bitmap getThumbnail(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight) {
        try {
            return decodeScaledBitmap(resolver, uri, maxWidth, maxHeight);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap createVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, 1);
    }
}

/*
 * Computes hex digests: MD5 of a file read in 8 KB chunks, MD5 or any named algorithm of a
 * string's UTF-8 bytes, and a check of a file against an expected MD5 string. The static DIGEST is
 * created once only to show whether MD5 exists. Each file hash builds its own MessageDigest, so
 * calls share no digest state. A missing file or missing MD5 gives null or false, while a read
 * error partway through a file throws RuntimeException.
 */
package com.evtania.app.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * This digest shows whether MD5 is available. It is null if MD5 is unavailable, and md5(File)
     * then returns null.
     */
    private static final MessageDigest DIGEST;
    /**
     * Lower-case lookup table indexed by a 4-bit value.
     */
    private static char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final String TAG = MD5Utils.class.getName();

    static {
        DIGEST = createDigest();
    }

    public static String byteArrayToHex(byte[] bytes) {
        String md5 = "";
        for (int i = 0; i < bytes.length; i++) {
            // Maps the signed byte to 0 to 255, so -1 becomes 255 and is written "ff"; every byte
            // gives two characters, so leading zeros are kept, and an empty array gives "".
            int b = (bytes[i] + 256) & 255;
            md5 = md5 + HEX_CHARS[b >> 4] + HEX_CHARS[b & 15];
        }
        return md5;
    }

    /**
     * Returns false for an empty expected value, a null file, missing MD5 or a file that cannot be
     * opened; a read error from md5(File) is not caught here. Case is ignored, so "AB12..."
     * matches "ab12...".
     */
    public static boolean checkMD5(String md5, File updateFile) {
        if (TextUtils.isEmpty(md5) || updateFile == null) {
            Log.e(TAG, "MD5 string empty or updateFile null");
            return false;
        }
        String calculatedDigest = md5(updateFile);
        if (calculatedDigest == null) {
            Log.e(TAG, "calculatedDigest null");
            return false;
        }
        String s = "Calculated digest: " + calculatedDigest;
        String s2 = "Provided digest: " + md5;
        return calculatedDigest.equalsIgnoreCase(md5);
    }

    /**
     * With an unknown algorithm the source string itself is returned, so the result is not always
     * a hex digest.
     */
    public static String digest(String source, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            try {
                digest.update(source.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                digest.update(source.getBytes());
            }
            return byteArrayToHex(digest.digest());
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
            return source;
        }
    }

    /**
     * Returns null when MD5 is unavailable or the file cannot be opened; a failure while reading
     * throws RuntimeException instead.
     */
    public static String md5(File file) {
        if (DIGEST == null) {
            return null;
        }
        MessageDigest fileDigest = createDigest();
        InputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = fis.read(buffer);
                // read returns -1 at end of file; a return of 0 also ends the loop.
                if (read <= 0) {
                    break;
                }
                fileDigest.update(buffer, 0, read);
            }
            // BigInteger drops leading zero digits, so the hex is left-padded with '0' to 32
            // characters. Each call uses its own digest.
            return String.format("%32s", new BigInteger(1, fileDigest.digest()).toString(16)).replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }

    /**
     * Gives 32 lower-case hex characters of the MD5 of the UTF-8 bytes.
     */
    public static String md5(String raw) {
        return digest(raw, "MD5");
    }

    /**
     * Returns null when MD5 is unavailable; the static initialiser stores its first result in
     * DIGEST.
     */
    private static MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception while getting digest", e);
            return null;
        }
    }
}

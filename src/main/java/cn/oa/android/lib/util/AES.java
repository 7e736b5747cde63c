/*
 * Encrypts text to single-line Base64 and decrypts Base64 back to text, building a fresh Cipher
 * from a key string on every call. Both directions catch every exception and return null, so
 * callers only need to check for null.
 */
package cn.oa.android.lib.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * OA 接口请求与响应的加解密：AES/CBC/PKCS5Padding，密钥的 16 个字节兼作 IV，密文以 Base64 文本传输。
 * 客户端与服务器共用同一个密钥（KEY）。
 */
public class AES {

    /** 客户端与服务器共用的密钥，16 个字符 */
    private static final String KEY = "oa.android.v3key";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns the shared key string itself.
     */
    public static String getDecryptKey() {
        return KEY;
    }

    public static String encrypt(String content) {
        return encrypt(content, KEY);
    }

    private static String encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            // PKCS5 padding rounds the ciphertext up to the next 16-byte block: a 5-byte input
            // gives 16 bytes and 24 Base64 characters, and a 16-byte input gives 32 bytes and 44
            // characters.
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String content) {
        return decrypt(content, KEY);
    }

    /**
     * 解密失败（非 Base64、密钥不符、填充错误）时返回 null
     */
    public static String decrypt(String content, String key) {
        // Null or whitespace-only input returns null without touching the cipher.
        if (content == null || content.trim().length() == 0) {
            return null;
        }
        try {
            // Trimming the input and decoding with DEFAULT accept surrounding whitespace and
            // embedded line breaks.
            byte[] data = Base64.decode(content.trim(), Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key's UTF-8 bytes serve as both the key and the IV, so the key must encode to
        // exactly 16 bytes; otherwise init throws and the public methods return null.
        byte[] keyBytes = key.getBytes(UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}

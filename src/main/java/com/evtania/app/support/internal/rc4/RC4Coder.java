package com.evtania.app.support.internal.rc4;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 text coder of the licence protocol, in plain Java (the native library it used is not part
 * of this tree). Cipher text travels as upper-case hex of the RC4 output over the UTF-8 text; the
 * key is used as given (see {@link RC4#normalizeKey(String)}).
 */
class RC4Coder {

    static void init() {
    }

    static String decode(String inputStr, String key) {
        if (inputStr == null || key == null) {
            return null;
        }
        try {
            String hex = inputStr.trim();
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(crypt(Cipher.DECRYPT_MODE, data, key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String encode(String inputStr, String keyStr) {
        if (inputStr == null || keyStr == null) {
            return null;
        }
        try {
            byte[] out = crypt(Cipher.ENCRYPT_MODE, inputStr.getBytes(StandardCharsets.UTF_8), keyStr);
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "RC4"));
        return cipher.doFinal(data);
    }

    /**
     * Looks the user up in the serial number list of the given mode (0 white list, 1 black list).
     * Those lists were kept inside the native library and are not part of this tree, so no serial
     * number is on either: the result is always 0 (not listed).
     */
    static int initLicenseInternal(int mode, long timestamp, String user) {
        return 0;
    }
}

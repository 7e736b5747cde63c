/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters, or null
 * if hashing fails, as on null input.
 */
package cn.oa.android.lib.util;

import java.security.MessageDigest;

public class Md5 {

    public static final String MD5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // The string is encoded with the platform default charset.
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Each digest byte becomes two hex digits, high nibble first. Shifting the
            // sign-extended byte with >>> and then masking with & 0xf still isolates the high
            // nibble, so 0xAB gives 'a' then 'b'.
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] args) {
        System.out.println(MD5("2011123456").toLowerCase());

    }
}

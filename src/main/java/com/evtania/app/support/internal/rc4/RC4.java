/*
 * Singleton front for the RC4 text coder: encrypt and decrypt pass the key through normalizeKey
 * first, so every key reaching RC4Coder is exactly 15 characters, and initLicense forwards a
 * license lookup unchanged.
 */
package com.evtania.app.support.internal.rc4;

public class RC4 {
    static {
        RC4Coder.init();
    }

    private static RC4 instance = new RC4();

    private RC4() {

    }

    public static RC4 getInstance() {
        return instance;
    }


    public String decrypt(String data, String key) {
        return RC4Coder.decode(data, this.normalizeKey(key));
    }


    public String encrypt(String data, String key) {
        return RC4Coder.encode(data, this.normalizeKey(key));
    }

    /**
     * Null or blank keys give a fixed 15-character default; shorter keys are padded with "x", e.g.
     * "abc" becomes "abc" plus twelve "x"; longer ones keep their first 15 trimmed characters.
     */
    public String normalizeKey(String rawKey) {
        if (rawKey == null || rawKey.trim().length() == 0) {
            return "1x01x01x01x01x0";
        }
        String trimmed = rawKey.trim();
        if (trimmed.length() < 15) {
            StringBuilder buffer = new StringBuilder(trimmed);
            for (int i = 0; i < 15 - trimmed.length(); ++i) {
                buffer.append("x");
            }
            return buffer.toString();
        }
        return trimmed.substring(0, 15);
    }

    public int initLicense(int mode, long timestamp, String user) {
        return RC4Coder.initLicenseInternal(mode, timestamp, user);
    }
}

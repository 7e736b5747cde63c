/*
 * Enumerates license check outcomes, each pairing a lowercase text token from the server with a
 * numeric code. fromValue turns a server token into a constant, toShortString gives a Chinese
 * message for display, and valid groups the codes that count as a usable license.
 */
package com.evtania.app.support.internal.license.vm;

public enum LicenseVerificationResult {

    CREATED("created", 9),
    OK("ok", 10),
    EXPIRED("expired", 11),
    INVALID_SOURCE("invalid source", 12),
    LOCKED("locked", 13),
    NOT_FOUND("not found", 14),
    LOW_VALUE("low value", 15),
    ERROR("error", 16),
    NETWORK_ERROR("network error", 17),
    IGNORED("ignore", 18),
    /**
     * Shares code 12 with INVALID_SOURCE, so comparing codes cannot tell the two apart; compare
     * constants instead.
     */
    INVALID_SERVER("invalid server", 12);

    private final String value;
    private final int code;

    LicenseVerificationResult(String value, int code) {
        this.value = value;
        this.code = code;
    }

    /**
     * Null or blank text gives ERROR, as does any unmatched token. The text is lowercased but not
     * trimmed, so OK and ok both map to OK while " ok" falls through to ERROR. IGNORED matches the
     * token ignore, not ignored.
     */
    public static LicenseVerificationResult fromValue(String text) {
        if (text == null || text.trim().length() == 0) {
            return ERROR;
        }
        final String lower = text.toLowerCase();
        if (lower.equals(INVALID_SOURCE.value)) {
            return INVALID_SOURCE;
        }
        if (lower.equals(NOT_FOUND.value)) {
            return NOT_FOUND;
        }
        if (lower.equals(LOW_VALUE.value)) {
            return LOW_VALUE;
        }
        if (lower.equals(EXPIRED.value)) {
            return EXPIRED;
        }
        if (lower.equals(CREATED.value)) {
            return CREATED;
        }
        if (lower.equals(LOCKED.value)) {
            return LOCKED;
        }
        if (lower.equals(OK.value)) {
            return OK;
        }
        if (lower.equals(IGNORED.value)) {
            return IGNORED;
        }
        if(lower.equals(NETWORK_ERROR.value)) {
            return NETWORK_ERROR;
        }
        if(lower.equals(INVALID_SERVER.value)) {
            return INVALID_SERVER;
        }
        return ERROR;
    }

    public static String toShortString(LicenseVerificationResult result) {
        if (result != null) {
            switch (result) {
                case CREATED:
                    return "应用已激活";
                case OK:
                case IGNORED:
                    return "应用已验证";
                case ERROR:
                    return "无效的序列号";
                case EXPIRED:
                    return "序列号已经过期";
                case INVALID_SOURCE:
                    return "无效的来源";
                case INVALID_SERVER:
                    return "无效的授权服务器";
                case LOCKED:
                    return "序列号已经锁定";
                case LOW_VALUE:
                    return "序列号授权数余量不足";
                case NETWORK_ERROR:
                    return "无网络或网络不畅通导致激活失败";
                case NOT_FOUND:
                    return "序列号不存在";
            }
        }
        // Only reached for null, since every constant has a case above.
        return "未知的错误";
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * True for codes 10, 9, 18 and 17, that is OK, CREATED, IGNORED and NETWORK_ERROR; every other
     * outcome is not valid.
     */
    public boolean valid() {
        return code == 10 || code == 9 || code == 18 || code == 17;
    }

}

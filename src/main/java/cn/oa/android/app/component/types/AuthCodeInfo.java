/*
 * Holds four strings, three codes and an expiration time, with plain getters and setters and no
 * checks.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 保密卡授权信息.
 */

public class AuthCodeInfo extends BaseInfo {
    private String ntkoCode;
    private String wpsCode;
    private String oaCode;
    /**
     * Stored as text; nothing here parses it or compares it with the current time, so expiry has
     * to be checked by the caller.
     */
    private String expirationTime;

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getNtkoCode() {
        return ntkoCode;
    }

    public String getOaCode() {
        return oaCode;
    }

    public String getWpsCode() {
        return wpsCode;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setNtkoCode(String ntkoCode) {
        this.ntkoCode = ntkoCode;
    }

    public void setOaCode(String oaCode) {
        this.oaCode = oaCode;
    }

    public void setWpsCode(String wpsCode) {
        this.wpsCode = wpsCode;
    }
}

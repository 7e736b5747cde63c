/*
 * Lists licensable products with their codes; safeGet maps a code string to a product and falls
 * back to OFFICE_STARTUP.
 */
package com.evtania.app.support.appcompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可授权的产品列表
 */
public enum Product {

    /**
     * 完整授权
     */
    OFFICE_ENT("PDFSDK", "OFFICE_PRO", "WPS_PRO", "YOZO"),

    OFFICE_STARTUP("PDFSDK", "WPS");

    /**
     * 产品代码，
     */
    private List<String> codes = new ArrayList<>();

    Product(String... codes) {
        Collections.addAll(this.codes, codes);
    }

    /**
     * 安全的获取到产品
     *
     * @param code String
     * @return Product
     */
    public static Product safeGet(String code) {
        // The constant's own name matches in any case, so "office_ent" also returns OFFICE_ENT.
        if (OFFICE_ENT.name().equalsIgnoreCase(code)) {
            return OFFICE_ENT;
        }

        // This "_PRO" test is case-sensitive: "WPS_PRO" gives OFFICE_ENT, while "office_pro",
        // "WPS" and null give OFFICE_STARTUP.
        if (code == null || !code.contains("_PRO")) {
            return OFFICE_STARTUP;
        } else {
            return OFFICE_ENT;
        }
    }

    public List<String> getCodes() {
        return codes;
    }
}

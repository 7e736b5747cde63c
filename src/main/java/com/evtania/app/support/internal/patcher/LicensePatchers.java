/*
 * Hands out license patchers from one eagerly created singleton factory. Each patcher asks
 * RC4.initLicense for a code, passing a list mode (0 for the white-list patcher, 1 for the
 * black-list one), the current time in milliseconds and the product id. Neither patcher reports
 * itself supported for any context.
 */
package com.evtania.app.support.internal.patcher;

import android.content.Context;

import com.evtania.app.support.internal.rc4.RC4;

public class LicensePatchers {
    private static LicensePatchers instance = new LicensePatchers();

    private LicensePatchers() {

    }

    public static LicensePatchers getInstance() {
        return instance;
    }

    public LicensePatcher createWhiteListPatcher() {
        return new WhiteListPatcher();
    }

    public LicensePatcher createBlackListPatcher() {
        return new BlackListPatcher();
    }

    class BlackListPatcher
            implements LicensePatcher {

        @Override
        public int computeLicenseCode(String productId) {
            // Mode 1 selects the black list; with the RC4Coder shown here the result is 0 whatever
            // the product id.
            return RC4.getInstance().initLicense(1, System.currentTimeMillis(), productId);
        }

        @Override
        public boolean isSupported(Context context) {
            return false;
        }
    }

    class WhiteListPatcher
            implements LicensePatcher {

        @Override
        public int computeLicenseCode(String productId) {
            return RC4.getInstance().initLicense(0, System.currentTimeMillis(), productId);
        }

        @Override
        public boolean isSupported(Context context) {
            return false;
        }
    }
}

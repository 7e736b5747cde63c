/*
 * Checks whether a serial-number patch applies and, as a side effect of that check, rewrites the
 * app's stored serial-number table so every stored app entry carries this patcher's serial number.
 * The check fails for a null context, a null or blank serial, or a missing WPS professional
 * package; otherwise it returns true, even for an empty table.
 */
package com.evtania.app.support.internal.patcher;

import android.content.Context;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.vm.AppSerialNumbers;

import java.util.ArrayList;
import java.util.List;

/**
 * WPS 序列号补丁
 */

public class WPSSerialNumberPatcher
        implements Patcher {
    private String serialNumber;

    public WPSSerialNumberPatcher(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public boolean isSupported(Context context) {
        if (context == null || this.serialNumber == null || this.serialNumber.trim().length() <= 0) {
            return false;
        }
        if (!AppUtils.checkAppInstallation(context, "com.kingsoft.moffice_pro")) return false;
        SerialNumberDbHelper helper = new SQLitDbHelper(context).serialNumberHelper();

        List<AppSerialNumbers> filtered = new ArrayList<>();
        List<AppSerialNumbers> original = helper.getAll();
        for (AppSerialNumbers item : original) {
            AppSerialNumbers newOne = new AppSerialNumbers(item.getAppId(), item.getAppName(), this.serialNumber);
            // Entries equal under AppSerialNumbers equality are kept once, so duplicates collapse
            // before the rewrite.
            if (!filtered.contains(newOne)) {
                filtered.add(newOne);
            }
        }
        // An empty table is left untouched; otherwise every row is deleted and the rebuilt list
        // inserted, e.g. rows for apps A and B with old serials come back as A and B with the new
        // one.
        if (!filtered.isEmpty()) {
            helper.deleteAll();
            for (AppSerialNumbers item : filtered) {
                helper.insert(item);
            }
        }
        return true;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }
}

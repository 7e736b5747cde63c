/*
 * Keeps a per-app folder at Rhdroid/data/<package name> under external storage and stores an app
 * id in RHDROID.dat inside it. On the first call, getOrCreateRhdroidAppId writes the device's
 * unique id to that file. Later calls return the file's content instead, so the id stays whatever
 * was first written even if the device id later changes. Any exception while creating, writing or
 * reading the file is swallowed, and the current device id is returned.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class RhdroidUtils {
    private static void requireContext(Context context) {
        if (context == null) {
            throw new RuntimeException("invalid context: null");
        }
    }

    public static File getOrCreateRhdroidDir(Context context) {
        requireContext(context);

        File rhdroidBaseDir = new File(Environment.getExternalStorageDirectory(), "Rhdroid");
        File dataBaseDir = new File(rhdroidBaseDir, "data");
        File thisAppDataDir = new File(dataBaseDir, context.getPackageName());
        // mkdirs also creates the missing Rhdroid and data parent folders.
        if (!thisAppDataDir.exists()) {
            thisAppDataDir.mkdirs();
        }
        return thisAppDataDir;
    }

    public static String getOrCreateRhdroidAppId(Context context, AndroidDeviceInfo deviceInfo) {
        requireContext(context);

        File thisAppDataDir = getOrCreateRhdroidDir(context);
        File uniqueIdFile = new File(thisAppDataDir, "RHDROID.dat");
        String appId;
        if (deviceInfo == null) {
            deviceInfo = new AndroidDeviceInfo(context);
        }
        // The device id is read even when the file exists, because it is the value returned if
        // reading the file fails.
        appId = deviceInfo.getUniqueId();
        try {
            if (!uniqueIdFile.exists()) {
                // createNewFile returns false if the file appeared since the exists() check; then
                // nothing is written and the current device id is returned.
                boolean created = uniqueIdFile.createNewFile();
                if (created) {
                    try (FileWriter stream = new FileWriter(uniqueIdFile)) {
                        stream.write(appId);
                    } catch (Exception e) {
                        // A file left empty would give an empty id to every later call.
                        uniqueIdFile.delete();
                        throw e;
                    }
                }
            } else {
                byte[] data = FilesIO.readBytes(new FileInputStream(uniqueIdFile));
                // On later calls the stored bytes, not the device id, become the result.
                appId = new String(data, "UTF-8");
            }

        } catch (Exception exp) {
            // fall back to the device id
        }
        return appId;
    }
}

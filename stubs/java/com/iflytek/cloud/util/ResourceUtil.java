// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util): names a local engine resource for "asr_res_path"
// ("fo|" + asset path for assets, "fr|" + package resource path for res, the file path itself for path).
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets, res, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        switch (type) {
            case assets:
                return "fo|" + path;
            case res:
                return "fr|" + context.getPackageResourcePath() + "|" + path;
            default:
                return path;
        }
    }
}

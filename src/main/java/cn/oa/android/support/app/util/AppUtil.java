/*
 * Reads values from the app's manifest meta-data and from the HTTP client's cookie store, both
 * reached through the AppContextBase singleton. Failures become null or empty strings instead of
 * exceptions.
 */
package cn.oa.android.support.app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.oa.android.support.app.AppContextBase;

import java.util.List;

import okhttp3.Cookie;

/**
 * 应用信息：清单 meta-data（渠道）与网络请求的 Cookie
 */
public class AppUtil {

    /**
     * 带 meta-data 的应用信息，取不到时返回 null
     */
    public static ApplicationInfo getApplicationInfo() {
        try {
            AppContextBase context = AppContextBase.getInstance();
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (Throwable e) {
            // Catching Throwable also covers a null AppContextBase instance, which fails here with
            // NullPointerException.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清单 meta-data 中的渠道值（如 MY_APP_VER），没有时返回空串
     */
    public static String getProductFlavors(String metaKey) {
        ApplicationInfo info = getApplicationInfo();
        if (info == null || info.metaData == null || info.metaData.get(metaKey) == null) {
            return "";
        }
        // toString lets non-string meta-data, such as a number, come back as its text.
        return info.metaData.get(metaKey).toString();
    }

    /**
     * 网络请求中保存的该地址的 Cookie，形如 "a=1;b=2"
     */
    public static String getCookiesString(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            List<Cookie> cookies = AppContextBase.getInstance().getFinalHttp().getCookies(url);
            if (cookies != null) {
                for (Cookie cookie : cookies) {
                    if (sb.length() > 0) {
                        sb.append(";");
                    }
                    sb.append(cookie.name()).append("=").append(cookie.value());
                }
            }
        } catch (Throwable e) {
            // On failure the cookies appended so far are returned, which is an empty string if
            // getCookies itself failed.
            e.printStackTrace();
        }
        return sb.toString();
    }
}

// Stand-in for Umeng's share SDK (com.umeng.socialize): the app ids and file providers of the share platforms.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    public static final class Platform {
        public final String appId;
        public final String appSecret;
        public String fileProvider;

        Platform(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    private static final Map<SHARE_MEDIA, Platform> configs = new EnumMap<SHARE_MEDIA, Platform>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        Platform platform = new Platform(appId, appSecret);
        configs.put(SHARE_MEDIA.WEIXIN, platform);
        configs.put(SHARE_MEDIA.WEIXIN_CIRCLE, platform);
        configs.put(SHARE_MEDIA.WEIXIN_FAVORITE, platform);
    }

    public static void setWXFileProvider(String authority) {
        if (configs.containsKey(SHARE_MEDIA.WEIXIN)) {
            configs.get(SHARE_MEDIA.WEIXIN).fileProvider = authority;
        }
    }

    public static void setQQZone(String appId, String appKey) {
        Platform platform = new Platform(appId, appKey);
        configs.put(SHARE_MEDIA.QQ, platform);
        configs.put(SHARE_MEDIA.QZONE, platform);
    }

    public static void setQQFileProvider(String authority) {
        if (configs.containsKey(SHARE_MEDIA.QQ)) {
            configs.get(SHARE_MEDIA.QQ).fileProvider = authority;
        }
    }

    /** The configuration of a platform, or null when the app has not configured it. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        return configs.get(media);
    }
}

// Stand-in for Umeng's share SDK (com.umeng.socialize): the share platforms, each with its display name and, for
// platforms that are apps, the Android package that receives the share.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    WEIXIN_FAVORITE("微信收藏", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo"),
    SMS("短信", null),
    EMAIL("邮件", null),
    MORE("更多", null),
    FLICKR("Flickr", "com.yahoo.mobile.client.android.flickr"),
    FOURSQUARE("Foursquare", "com.joelapenna.foursquared"),
    TUMBLR("Tumblr", "com.tumblr"),
    POCKET("Pocket", "com.ideashower.readitlater.pro"),
    PINTEREST("Pinterest", "com.pinterest"),
    INSTAGRAM("Instagram", "com.instagram.android"),
    GOOGLEPLUS("Google+", "com.google.android.apps.plus"),
    YNOTE("有道云笔记", "com.youdao.note"),
    EVERNOTE("印象笔记", "com.yinxiang");

    private final String showWord;
    private final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    public String getShowWord() {
        return showWord;
    }

    /** The app that receives a share to this platform, or null for SMS, e-mail and the system chooser (MORE). */
    public String getPackageName() {
        return packageName;
    }
}

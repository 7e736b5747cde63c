// Stand-in for Umeng's share SDK (com.umeng.socialize), whose platform SDKs (WeChat, QQ, Weibo) are not to be had:
// open() shows the share board as a list dialog of the display list; share() hands the web page (title, description,
// link) to the platform's app with Android's ACTION_SEND (QQ and WeChat only once PlatformConfig has their app id;
// SMS and e-mail by their own intents, MORE by the system chooser). The listener hears onStart, then onResult when
// the app takes the share, or onError when the app id is missing or no app takes it.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener boardListener) {
        this.boardListener = boardListener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] entries = displayList;
        String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA media = entries[which];
                        if (boardListener != null) {
                            // The board listener gets a new, empty SnsPlatform, whereas Umeng's
                            // SnsPlatform describes the picked board entry, with its show word and
                            // platform among other fields.
                            boardListener.onclick(new SnsPlatform(), media);
                        } else {
                            setPlatform(media).share();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share() {
        if (platform == null) {
            return;
        }
        Intent intent = intentFor(platform);
        if (listener != null) {
            listener.onStart(platform);
        }
        if (needsAppId(platform)) {
            PlatformConfig.Platform config = PlatformConfig.getPlatform(platform);
            if (config == null || TextUtils.isEmpty(config.appId)) {
                if (listener != null) {
                    listener.onError(platform, new IllegalStateException("没有配置" + platform.getShowWord() + "的AppId"));
                }
                return;
            }
        }
        try {
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                throw new ActivityNotFoundException("没有安装应用: " + platform.getShowWord());
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        // onCancel is never called by this stub: once startActivity returns, onResult follows even
        // if the user then backs out of the platform app, a case Umeng reports through onCancel.
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private static boolean needsAppId(SHARE_MEDIA media) {
        return media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE || media == SHARE_MEDIA.WEIXIN
                || media == SHARE_MEDIA.WEIXIN_CIRCLE || media == SHARE_MEDIA.WEIXIN_FAVORITE;
    }

    private Intent intentFor(SHARE_MEDIA media) {
        String title = web == null ? null : web.getTitle();
        StringBuilder text = new StringBuilder();
        if (web != null) {
            if (!TextUtils.isEmpty(web.getTitle())) {
                text.append(web.getTitle()).append('\n');
            }
            if (!TextUtils.isEmpty(web.getDescription())) {
                text.append(web.getDescription()).append('\n');
            }
            text.append(web.toUrl());
        }
        Intent intent;
        if (media == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", text.toString());
        } else if (media == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (media.getPackageName() != null) {
                intent.setPackage(media.getPackageName());
            } else {
                intent = Intent.createChooser(intent, title);
            }
        }
        return intent;
    }
}

/*
 * Builds and launches an Android ACTION_SEND intent that hands either text or a content URI to
 * another app. A Builder collects the settings, and build() copies them into a ShareTo. Its open()
 * method then runs checkShareParam, turns the settings into an intent in createShareIntent,
 * optionally wraps that intent in the system chooser, and starts it. Each failure reason is
 * appended to the shared message buffer, logged, and passed to the optional listener as the
 * Throwable message.
 */
package cn.oa.android.app.component.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 跨App分享.
 */

public class ShareTo {

    /**
     * Lists the allowed contentType values; with SOURCE retention it exists only at compile time,
     * and its fields are implicitly public static final strings. setContentType accepts any
     * string, but createShareIntent handles only these five, and any other value makes it return
     * null, so open() reports a failure.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareContentType {
        String TEXT = "text/*";
        String IMAGE = "image/*";
        String AUDIO = "audio/*";
        String VIDEO = "video/*";
        String ALL = "*/*";
    }

    private Activity activity;
    private String title;
    private String textContent;
    private Uri shareFileUri;
    /**
     * -1 means no result is wanted: the intent gets FLAG_ACTIVITY_NEW_TASK and open() calls
     * startActivity; any other value goes to startActivityForResult.
     */
    private int requestCode;
    private String contentType;
    private String componentPackageName;
    private String componentClassName;
    /**
     * When true, open() wraps the intent with Intent.createChooser, using title as the chooser
     * title.
     */
    private boolean useSystemChooser;
    private HttpCallBack listener;

    private String subject;
    /**
     * Created once in the constructor and only appended to, never cleared, so text from an earlier
     * open() call on the same instance stays at the front of later messages.
     */
    private StringBuilder message;

    private static final String TAG = "ShareTo";

    /**
     * Holds the settings until build(); each setter returns this so that calls can be chained, and
     * each build() call makes a new ShareTo from the current values.
     */
    public static class Builder {
        private Activity activity;
        private String title;
        private String textContent;
        private Uri shareFileUri;
        /**
         * -1 is the no-result sentinel tested in createShareIntent and open();
         * setOnActivityResult(-1) restores it.
         */
        private int requestCode = -1;
        private String contentType = ShareContentType.ALL;
        private String subject;
        private String componentPackageName;
        private String componentClassName;
        /**
         * Chooser wrapping stays on unless forcedUseSystemChooser(false) is called.
         */
        private boolean useSystemChooser = true;
        private HttpCallBack listener;

        /**
         * 创建Builder.
         *
         * @param activity
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public ShareTo build() {
            // The private constructor copies every field, so setter calls made after build() do
            // not change a ShareTo that has already been built.
            return new ShareTo(this);
        }

        /**
         * 是否强制使用系统分享控件
         *
         * @param enable false表示不使用
         * @return
         */
        public Builder forcedUseSystemChooser(boolean enable) {
            this.useSystemChooser = enable;
            return this;
        }

        /**
         * 设置分享内容类型.
         *
         * @param contentType 例如 View {@link ShareContentType}
         * @return
         */
        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }


        public Builder setListener(HttpCallBack listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 当分享指定了分享组件后,如果希望接收到该组件的分享结果,请设置此方法.
         *
         * @param requestCode 不等于-1
         * @return
         */
        public Builder setOnActivityResult(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 设置外部分享需要的文件路径.
         *
         * @param shareFileUri
         * @return
         */
        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Builder setShareToComponent(String componentPackageName, String componentClassName) {
            // The component is applied only when both names are non-empty, so giving just one name
            // is ignored; with the chooser on, the targeted intent is still wrapped in the
            // chooser.
            this.componentPackageName = componentPackageName;
            this.componentClassName = componentClassName;
            return this;
        }

        /**
         * 设置外部分享主题.
         *
         * @param subject
         * @return
         */
        public Builder setSubject(String subject) {
            this.subject = subject;
            return this;
        }

        /**
         * 设置分享的文字内容.
         *
         * @param textContent contentType=ShareContentType.TEXT 时需要设置
         * @return
         */
        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * 文件分享合法性验证.
     *
     * @return
     */
    private boolean checkShareParam() {
        // Checks stop at the first failure and append one reason: activity first, then content
        // type, then the text for TEXT or the file URI for every other type. An empty contentType
        // is rejected here, before the string switch in createShareIntent.
        if (this.activity == null) {
            message.append("activity is null.");
            Log.e(TAG, message.toString());
            return false;
        } else if (TextUtils.isEmpty(contentType)) {
            message.append("Share content type is empty.");
            Log.e(TAG, message.toString());
            return false;
        } else if (ShareContentType.TEXT.equals(contentType)) {
            if (TextUtils.isEmpty(textContent)) {
                message.append("Share text context is empty.");
                Log.e(TAG, message.toString());
                return false;
            }
        } else if (shareFileUri == null) {
            message.append("Share file path is null.");
            Log.e(TAG, message.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns a configured ACTION_SEND intent, or null when contentType is none of the five
     * constants. It relies on checkShareParam having run first, so that contentType is non-null
     * for the string switch and the needed payload is present.
     */
    private Intent createShareIntent() {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND);
        // Skipped when a result is wanted, because an activity started as a new task does not
        // deliver its result back to the caller.
        if (requestCode == -1) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (!TextUtils.isEmpty(componentPackageName) && !TextUtils.isEmpty(componentClassName)) {
            intent.setComponent(new ComponentName(componentPackageName, componentClassName));
        }

        switch (contentType) {
            case ShareContentType.ALL:
            case ShareContentType.AUDIO:
            case ShareContentType.IMAGE:
            case ShareContentType.VIDEO: {
                intent.setAction(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType(contentType);
                intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);

                if (requestCode == -1) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the receiving app read shareFileUri through the intent's URI grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Log.d(TAG, "Share uri: " + shareFileUri.toString());


                //解决android版本4 没有读写权限
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // Queries the intent as built so far, so when a component is pinned only that
                    // package gets the grant; MATCH_DEFAULT_ONLY limits the list to activities
                    // that accept CATEGORY_DEFAULT.
                    List<ResolveInfo> resInfoList = this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        this.activity.grantUriPermission(packageName, shareFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                break;
            }
            case ShareContentType.TEXT: {
                // The subject goes into EXTRA_SUBJECT only when it is not empty, but the line
                // below puts it into EXTRA_TITLE even when it is null.
                if (!StringUtil.isEmpty(subject))
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                Log.d(TAG, "Share text: " + subject + "," + textContent);

                intent.putExtra(Intent.EXTRA_TEXT, textContent);

                intent.putExtra(Intent.EXTRA_TITLE, subject);

                intent.setType("text/plain");
                break;
            }
            // This is reached, for example, by "application/pdf" with a file URI: that passes
            // checkShareParam and then fails here, and open() appends "shareBySystem cancel.".
            default:
                Log.e(TAG, contentType + " is not support share type.");
                return null;
        }

        return intent;
    }

    /**
     * 分享文件.
     */
    public void open() {
        // onStart fires before validation. After that, at most one of onFailure or onSuccess
        // follows. When nothing resolves, onFailure is called.
        if (listener != null) {
            listener.onStart();
        }

        if (!checkShareParam()) {
            if (listener != null) {
                listener.onFailure(new Throwable(message.toString()));
            }
            return;
        }

        Intent intent = createShareIntent();

        if (intent == null) {
            message.append("shareBySystem cancel.");
            Log.e(TAG, message.toString());
            if (listener != null) {
                listener.onFailure(new Throwable(message.toString()));
            }
            return;
        }

        // createChooser is given a title, so a missing title becomes an empty string.
        if (this.title == null) this.title = "";

        if (useSystemChooser) {
            intent = Intent.createChooser(intent, this.title);
        }
        // With the chooser on, this checks that the chooser itself resolves; without it, it checks
        // that some activity, or the pinned component, accepts the intent.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            try {
                if (requestCode != -1) {
                    this.activity.startActivityForResult(intent, requestCode);
                } else {
                    this.activity.startActivity(intent);
                }
                // onSuccess only means that the start call returned; the target app's outcome
                // arrives, if at all, through the activity's onActivityResult.
                if (listener != null) listener.onSuccess("");
            } catch (Exception e) {
                // A launch exception becomes onFailure with the exception as its cause; message is
                // not appended in this path.
                if (listener != null) listener.onFailure(new Throwable(e));
                Log.e(TAG, e.getMessage());
            }

        } else {
            message.append("No activity can handle the share intent.");
            Log.e(TAG, message.toString());
            if (listener != null) listener.onFailure(new Throwable(message.toString()));
        }
    }


    /**
     * Copies each Builder field and creates the empty message buffer; a null activity is not
     * rejected here but later, by checkShareParam inside open().
     */
    private ShareTo(@NonNull Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.title = builder.title;
        this.shareFileUri = builder.shareFileUri;
        this.textContent = builder.textContent;
        this.subject = builder.subject;
        this.componentPackageName = builder.componentPackageName;
        this.componentClassName = builder.componentClassName;
        this.requestCode = builder.requestCode;
        this.useSystemChooser = builder.useSystemChooser;
        this.listener = builder.listener;
        this.message = new StringBuilder();
    }
}

/*
 * Builds intents to view or share a local file. On Android 7.0 and later, paths become content
 * URIs from the app's FileProvider; below that they become file URIs. viewFile opens the file with
 * a MIME type guessed from its extension, and when no specific type is known it first asks the
 * user to pick text, audio, video or image. shareFile hands the file to ShareTo with a broad type
 * based on image, audio and video checks of the path.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.share.ShareTo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.MimeUtils;

import java.io.File;

public class IntentBuilder {

    /**
     * Request code handed to ShareTo for the share result.
     */
    public static final int SHARE_REQUEST_CODE = 1001;

    private static String getMimeType(String str) {
        int dotPosition = str.lastIndexOf('.');
        if (dotPosition == -1) {
            return "*/*";
        }
        String ext = str.substring(dotPosition + 1, str.length()).toLowerCase();
        String mime = MimeUtils.guessMimeTypeFromExtension(ext);
        if (ext.equals("mtz")) {
            mime = "application/miui-mtz";
        }
        return mime != null ? mime : "*/*";
    }

    /**
     * The substrings can match anywhere in the path, not only at the end, so "notes.mdx" also
     * counts as audio.
     */
    private static boolean isAudio(String url) {
        return url.indexOf(".mp3") >= 0 || url.indexOf(".wma") >= 0
            || url.indexOf(".wav") >= 0 || url.indexOf(".cd") >= 0
            || url.indexOf(".md") >= 0 || url.indexOf(".amr") >= 0;
    }

    /**
     * Like isAudio, this matches anywhere in the path; for example ".rm" also matches any ".rmvb"
     * file.
     */
    public static boolean isVideo(String url) {
        return url.indexOf(".avi") >= 0 || url.indexOf(".mpg") >= 0
            || url.indexOf(".div") >= 0 || url.indexOf(".mp4") >= 0
            || url.indexOf(".wmv") >= 0 || url.indexOf(".mpeg") >= 0
            || url.indexOf(".rm") >= 0 || url.indexOf(".3gp") >= 0
            || url.indexOf(".rmvb") >= 0;
    }

    public static void shareFile(Activity activity, String contentType, String filePath) {
        if (StringUtil.isEmpty(contentType)) {
            getMimeType(filePath);
        }
        // 分享类型只按图片、音频、视频区分，其余为 */*
        contentType = "*/*";
        boolean isImage = FileUtil.isImage(filePath);
        if (isImage) {
            contentType = "image/*";
        }
        if (isAudio(filePath)) {
            contentType = "audio/*";
        }
        if (isVideo(filePath)) {
            contentType = "video/*";
        }
        new ShareTo.Builder(activity)
            .setContentType(contentType)
            .setShareFileUri(toUri(activity, filePath))
            .setOnActivityResult(SHARE_REQUEST_CODE).build().open();
    }

    /**
     * The authority is the package name plus ".fileprovider". It must match a provider declared in
     * the manifest, or getUriForFile throws.
     */
    public static Uri toUri(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0+ 使用 FileProvider
            return FileProvider.getUriForFile(context,
                context.getApplicationInfo().packageName + ".fileprovider",
                new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * 根据指定文件名调起相应的应用视图显示该类文件
     *
     * @param withChooseType 为 true 时分享该文件
     */
    public static void viewFile(Activity c, String filePath, boolean withChooseType) {
        if (withChooseType) {
            shareFile(c, getMimeType(filePath), filePath);
        } else {
            viewFile(c, filePath);
        }
    }

    public static void viewFile(final Context context, final String filePath) {
        String mimeType = getMimeType(filePath);
        if (TextUtils.isEmpty(mimeType) || TextUtils.equals(mimeType, "*/*")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.dialog_select_type);
            builder.setItems(new CharSequence[] {
                    context.getString(R.string.dialog_type_text),
                    context.getString(R.string.dialog_type_audio),
                    context.getString(R.string.dialog_type_video),
                    context.getString(R.string.dialog_type_image)
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which follows the order of the items above: 0 text, 1 audio, 2 video, 3
                    // image.
                    String chooseContentType = "*/*";
                    switch (which) {
                        case 0:
                            chooseContentType = "text/plain";
                            break;
                        case 1:
                            chooseContentType = "audio/*";
                            break;
                        case 2:
                            chooseContentType = "video/*";
                            break;
                        case 3:
                            chooseContentType = "image/*";
                            break;
                        default:
                            break;
                    }
                    Intent i = new Intent();
                    // NEW_TASK lets a context that is not an activity start the viewer, and the
                    // read grant lets the receiving app open a FileProvider content URI.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction(Intent.ACTION_VIEW);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = toUri(context, filePath);
                    i.setDataAndType(uri, chooseContentType);
                    context.startActivity(i);
                }
            });
            builder.show();
        } else {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = toUri(context, filePath);
            i.setDataAndType(uri, mimeType);
            context.startActivity(i);
        }
    }
}

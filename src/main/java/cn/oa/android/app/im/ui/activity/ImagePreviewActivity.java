/*
 * Shows one image, given by URL, in a zoomable view and lets the user save it. onPreLoad reads the
 * URL, name, ownership flag and session key from intent extras, and onPostLoad hands the URL to
 * the view. A long press on an image not marked as the user's own opens a one-item dialog that
 * queues a download. The result comes back as a DownloadedEvent and is shown as a toast. The file
 * icon opens the session's file list, or just finishes when FileActivity already reports running.
 */
package cn.oa.android.app.im.ui.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.TouchView.UrlTouchImageView;

/**
 * Function  : 单击查看大图
 */
public class ImagePreviewActivity extends ActivityBase {
    private UrlTouchImageView imageView;
    private String imageUrl;
    private String imageName;
    private String sessionKey;
    /**
     * Read from extra "im_image_ismine" with default false; when true the long-press save menu is
     * not offered.
     */
    private boolean isMine;
    private ImageView fileIcon;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cache of the FinalBitmap held by the app context singleton, not only this
        // screen's image.
        AppContextBase.getInstance().getFinalBitmap().clearCache();
    }

    public void onEventMainThread(DownloadedEvent event) {
        // Only codes 2 and 3 produce a toast; any other code, such as 1, falls through silently.
        switch (event.what) {
            case 2:
                // Code 2 carries the saved file's path, which is appended on a second line after
                // the file name.
                showToast(event.fileName + "  保存完成\n" + event.filePath);
                break;
            case 3:
                showToast(event.fileName + "  保存失败");
                break;
        }
    }

    @Override
    public void onFindViews() {
        imageView = UrlTouchImageView.class.cast(findViewById(R.id.imgView));
        fileIcon = ImageView.class.cast(findViewById(R.id.ivRecentListIcon));
        // Forced visible here whatever the layout declares, so the file-list shortcut is always
        // offered.
        fileIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostLoad() {
        cn.oa.android.support.app.util.Log.d("ImagePreviewActivity->url:" + imageUrl);
        imageView.setUrl(imageUrl);
    }

    @Override
    public void onPreLoad() {
        imageUrl = getIntent().getStringExtra("im_image_url");
        imageName = getIntent().getStringExtra("im_image_name");
        isMine = getIntent().getBooleanExtra("im_image_ismine", false);
        sessionKey = getIntent().getStringExtra("im_session_key");
    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.oa_activity_image_preview);
    }

    @Override
    public void onSetListensers() {
        findViewById(R.id.previewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fileIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When FileActivity.isRun() is true this screen finishes instead of pushing
                // another file screen.
                if (FileActivity.isRun()) {
                    finish();
                }
                else {
                    UIHelper.pushFileActivity(ImagePreviewActivity.this, "", sessionKey);
                }
            }
        });

        imageView.getImageView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Own images get no dialog; returning false leaves the long press unconsumed.
                if (isMine) {
                    return false;
                }

                OaAlertDialog.Builder builder = new OaAlertDialog.Builder(ImagePreviewActivity.this);
                builder.setItems(new String[] { "保存图片" }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Queued under the UNKOWN module code with -1 and a newly generated long
                        // id; the outcome arrives later in onEventMainThread as code 2 or 3.
                        AttachmentModel.getInstance().downloadJob(AppModule.ModuleCode.UNKOWN.value(), -1, StringUtil.getLongUUID(),
                                imageName, imageUrl, null);
                    }
                });
                builder.show();

                // Returns false even after showing the dialog, so the long press is still reported
                // as not consumed.
                return false;
            }
        });
    }
}

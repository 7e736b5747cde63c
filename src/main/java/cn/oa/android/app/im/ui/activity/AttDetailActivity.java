/*
 * Shows one chat file attachment and lets the user open it or download it. onPreLoad reads the
 * FileMessage from the intent, and onFindViews uses it to look up a stored attachment record and
 * to decide whether the button opens or downloads. A tap either starts the file preview or queues
 * a download job. Download events that carry the same file name then switch between the ready and
 * downloading panels and move the progress bar. A finished download marks the file available and
 * opens the preview at once. The fileAvailable flag is shared by the event handler and the click
 * listener.
 */
package cn.oa.android.app.im.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.io.File;

public class AttDetailActivity extends ActivityBase {

    private ImageView fileTypeIcon;
    private RelativeLayout readyLayout, downloadingLayout;
    private TextView fileNameView;
    private TextView fileSizeView;
    private Button actionButton;
    /**
     * True once a local copy is known to exist. onFindViews sets it from the file check and the
     * finished-download event sets it again. The button reads it to choose between opening and
     * downloading.
     */
    private boolean fileAvailable;
    private FileMessage fileMessage;
    private ImageView cancelButton;
    private AttachmentInfo attachmentInfo;
    private ProgressBar progressBar;
    private TextView progressText;
    private String previewUrl = "http://docview.example/op/embed.aspx?src=http://files.example/upload/ajax/gen_file?params=aXNkb3dubG9hZD0wJmlzaHRtbD0xJmZpbGVzPTk3MDM2NzY4MTcxMjYyMTE3JmVudGlkPTk1OTk0NTE0ODQ5NjYxMTAyJmZyb209ZmlsZXZpZXc=";

    /**
     * Swaps the ready panel for the progress panel. It runs on a start event, and also on a
     * progress event while the ready panel is still showing.
     */
    private void initDownloadingUI() {
        readyLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Events are matched by file name only, so any event whose name equals this message's name is
     * handled here.
     */
    public void onEventMainThread(DownloadedEvent event) {
        if (!fileMessage.getName().equals(event.fileName)) {
            return;
        }
        // 1: download started, 2: download finished, 4: progress update
        switch (event.what) {
            case 1:
                initDownloadingUI();
                break;
            case 2:
                // After this flag is set, the next tap opens the file instead of downloading it
                // again. The preview opens right away from the path given in the event.
                fileAvailable = true;
                progressBar.setProgress(100);
                progressText.setText(getString(R.string.oa_download_success));
                readyLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                actionButton.setText(getString(R.string.oa_open));
                UIHelper.goFilePreviewActivity(this, event.filePath, event.fileName);
                break;
            case 4:
                // A progress event can arrive without a start event, or after cancel has put the
                // ready panel back. In both cases the progress panel is shown again.
                if (readyLayout.getVisibility() == View.VISIBLE) {
                    initDownloadingUI();
                }
                // Progress is applied only when the event's source URL equals this message's URL.
                // The int cast truncates the value for the bar, while the text shows the raw value
                // followed by a percent sign.
                if (TextUtils.equals(event.sourceUrl, fileMessage.getUrl())) {
                    progressBar.setProgress((int) event.progress);
                    progressText.setText(getString(R.string.oa_downloading) + event.progress + "%");
                }
                break;
        }
    }

    @Override
    public void onFindViews() {
        readyLayout = (RelativeLayout) findViewById(R.id.layReadyDownLoad);
        downloadingLayout = (RelativeLayout) findViewById(R.id.layDownLoading);
        fileTypeIcon = (ImageView) findViewById(R.id.ivFileType);
        fileNameView = (TextView) findViewById(R.id.tvFileName);
        fileSizeView = (TextView) findViewById(R.id.tvFileSize);
        actionButton = (Button) findViewById(R.id.btnBottom);
        cancelButton = (ImageView) findViewById(R.id.ivCancelDownLoad);
        progressBar = (ProgressBar) findViewById(R.id.pbProgress);
        progressText = (TextView) findViewById(R.id.tvProgress);
        // Needs fileMessage from onPreLoad. An attachment id that cannot be parsed becomes 0. The
        // stored record counts as a local copy only when its file exists and is non-empty, so a
        // zero-length file is treated as not downloaded.
        attachmentInfo = AttachmentModel.getInstance().loadInfoByAttId(StringUtil.getLong(fileMessage.getAttId(), 0));
        if (attachmentInfo != null) {
            File file = new File(attachmentInfo.getFilepath());
            if (file.exists() && file.length() > 0) {
                actionButton.setText(getString(R.string.oa_open));
                fileAvailable = true;
            } else {
                fileAvailable = false;
                actionButton.setText(getString(R.string.oa_download));
            }
        } else {
            fileAvailable = false;
            actionButton.setText(getString(R.string.oa_download));
        }

        // An unparseable size string is shown as the formatted size of 0.
        fileSizeView.setText(FileUtil.FormetFileSize(StringUtil.getLong(fileMessage.getSize(), 0)));
        fileNameView.setText(fileMessage.getName());
        fileTypeIcon.setImageResource(cn.oa.android.support.app.util.FileUtil.setTypeImage(fileMessage.getName()));
        getTitleBar().setTitleText("");
    }

    @Override
    public void onSetListensers() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileAvailable) {
                    // Uses the stored record's path when its file name equals the message name,
                    // and otherwise the message's own path. This also covers a download finished
                    // on this screen, because attachmentInfo is not reloaded after onFindViews.
                    if (attachmentInfo != null && attachmentInfo.getFilename().equals(fileMessage.getName())) {
                        UIHelper.goFilePreviewActivity(AttDetailActivity.this, attachmentInfo.getFilepath(), attachmentInfo.getFilename());
                    } else {
                        UIHelper.goFilePreviewActivity(AttDetailActivity.this, fileMessage.getPath(), fileMessage.getName());
                    }
                } else {
                    // Queues the download. Its start, progress and finish come back through
                    // onEventMainThread.
                    AttachmentModel.getInstance().downloadJob(0, 0, StringUtil.getLong(fileMessage.getAttId(), 0), fileMessage.getName(), 0, fileMessage.getUrl(), "", true, true, false);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only swaps the panels back. Nothing here stops the job, so a later
                // progress event brings the progress panel back.
                readyLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPreLoad() {
        // Every later hook reads fileMessage, so this extra must hold a FileMessage.
        fileMessage = (FileMessage) getIntent().getSerializableExtra("im_file_info");
    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.att_detail_activity);
    }
}

/*
 * Plays a video that comes either from a VideoMessage in extra "video_info" or from a plain "url"
 * extra. For a message, onPostLoad plays the first source that exists: the message's own path,
 * then the stored attachment's file. Failing both, it starts a download, and the resulting
 * DownloadedEvents drive a progress dialog and, on completion, set the file as source and restart
 * playback. A thumbnail URL is taken from extras, the attachment record or a frame of the
 * downloaded file, made absolute against the API URL and given to the WxMediaController. onStart
 * starts playback, onPause pauses it and onDestroy releases the player.
 */
package cn.oa.android.app.im.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.app.component.util.Tools;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.widget.wxplayer.WxMediaController;
import cn.oa.android.app.im.ui.widget.wxplayer.WxPlayer;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.im.api.ApiClient;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.model.AttachmentModel;

import java.io.File;

@SuppressLint("NewApi")
public class PlayVideoActivity extends ActivityBase {
    private WxPlayer player;
    private WxMediaController mediaController;
    private VideoMessage videoMessage;
    private String url;
    private String thumbUrl;
    private View contentLayout;
    private ImageView moreButton;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base class has finished its own teardown.
        player.release();

    }

    public void onEventMainThread(DownloadedEvent event) {
        cn.oa.android.support.app.util.Log.d("onEventMainThread->" + event.what + "," + event.filePath);
        // Code 1 shows a loading dialog, 2 uses the downloaded file, and 3 only dismisses the
        // dialog.
        switch (event.what) {
            case 1:
                showProgressDialog(getString(R.string.load_data));
                break;

            case 2:
                removeProgressDialog();
                // Only when no thumbnail URL survived onPreLoad and onPostLoad is a thumbnail cut
                // from the downloaded file, with the sizes 300 and 400.
                if (StringUtil.isEmpty(thumbUrl)) {
                    mediaController.setThumbImage(Tools.getVideoThumbPath(event.filePath, event.fileName, 300, 400)).setThumbHeight(640);
                }
                player.setVideoPath(event.filePath);
                // If the new source is not already playing, restart is posted on the player's
                // queue 500 ms later instead of being called at once.
                if (!player.isPlaying()) {
                    player.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            player.restart();

                        }
                    }, 500);
                }
                break;
            case 3:
                removeProgressDialog();
                break;
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onFindViews() {
        player = WxPlayer.class.cast(findViewById(R.id.videoView));
        contentLayout = findViewById(R.id.layContent);
        moreButton = ImageView.class.cast(findViewById(R.id.ivMore));
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();

    }

    @Override
    public void onPostLoad() {

        moreButton.setVisibility(View.GONE);
        mediaController = new WxMediaController(this);
        if (videoMessage != null) {

            // The attachment id string is parsed to a long with 0 as the fallback; the lookup
            // result serves both as a playback source and as the thumbnail source.
            AttachmentInfo info = AttachmentModel.getInstance().loadInfoByAttId(cn.oa.android.support.app.util.StringUtil.getLong(videoMessage.getAttId(), 0));
            // Source priority is the message path, then the attachment record's file path, then a
            // download.
            if (new File(videoMessage.getPath()).exists()) {
                player.setVideoPath(videoMessage.getPath());
            }
            else if (info != null && new File(info.getFilepath()).exists()) {
                player.setVideoPath(info.getFilepath());
            }
            else {
                String tempUrl = videoMessage.getUrl();
                // Relative URLs are made absolute by plain concatenation here, e.g. "/f/a.mp4"
                // becomes the API URL followed by "/f/a.mp4"; the other branches use fullComUrl
                // instead.
                if (!tempUrl.contains("http://") && !tempUrl.contains("https://")) {
                    tempUrl = AppContextBase.getInstance().getApiUrl() + tempUrl;
                }
                // Playback for this branch begins only once onEventMainThread receives code 2 with
                // the downloaded path.
                AttachmentModel.getInstance().downloadJob(0, 0, cn.oa.android.support.app.util.StringUtil.getLong(videoMessage.getAttId(), 0), videoMessage.getName(), 0,
                        tempUrl, "", false, false, true);
            }
            // A stored attachment's small picture replaces whatever thumbnail URL came from the
            // intent.
            if (info != null) {
                thumbUrl = info.getSmall_pic_path();
                mediaController.setThumbImage(info.getSmall_pic_path()).setThumbHeight(640);
            }

        }
        else {
            // contains is called on url directly, so this branch needs the "url" extra whenever
            // "video_info" is absent.
            if (!url.contains("http://") && !url.contains("https://")) {
                url = ApiClient.getInstance().fullComUrl(AppContextBase.getInstance().getApiUrl(), url);
            }

            player.setVideoPath(url);

        }
        if (!StringUtil.isEmpty(thumbUrl)) {
            if (!thumbUrl.contains("http://") && !thumbUrl.contains("https://")) {
                thumbUrl = ApiClient.getInstance().fullComUrl(AppContextBase.getInstance().getApiUrl(), thumbUrl);
            }
            mediaController.setThumbImage(thumbUrl).setThumbHeight(640);
        }
        player.setMediaController(mediaController);

    }

    @Override
    public void onPreLoad() {
        videoMessage = (VideoMessage) getIntent().getSerializableExtra("video_info");
        url = getIntent().getStringExtra("url");
        // The thumbnail comes from "ext_data"; when that is empty the video URL itself is used as
        // the thumbnail URL.
        thumbUrl = getIntent().getStringExtra("ext_data");
        if (StringUtil.isEmpty(thumbUrl)) {
            thumbUrl = url;
        }

    }

    @Override
    public void onSetContentView() {
        setContentView(R.layout.im_activity_play_video);

    }

    @Override
    public void onSetListensers() {

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // moreButton is hidden in onPostLoad. This handler also dereferences videoMessage,
                // so it depends on the "video_info" extra.
                UIHelper.pushFileActivity(PlayVideoActivity.this, "", videoMessage.getSessionkey());
            }
        });
        contentLayout.setBackgroundResource(R.color.black);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the player each time the activity becomes visible, paired with the pause in
        // onPause.
        player.start();
    }

}

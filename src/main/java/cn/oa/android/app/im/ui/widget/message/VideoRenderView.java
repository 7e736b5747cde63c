/*
 * Renders a video chat message row and picks where its clip comes from. render() prefers the
 * sender's local file for the user's own messages, then a downloaded attachment file, and
 * otherwise starts a download of the message URL. setVideoPath shows a thumbnail over the player
 * and plays the file inline when tapped. The msg* callbacks switch the progress indicator, play
 * icon and status views as the send state changes.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.widget.IMProgressbar;
import cn.oa.android.app.im.ui.widget.videoview.IMVideoView;
import cn.oa.android.app.im.utils.Tools;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.model.AttachmentModel;

import java.io.File;

@SuppressLint("NewApi")
public class VideoRenderView extends BaseMsgRenderView {

    private RelativeLayout videoViewLayout;
    private View messageLayout;
    private IMVideoView videoView;
    private IMProgressbar imageProgress;
    private ImageButton backgroundButton;
    private ImageView playImage;

    private Context context;

    /**
     * Set by render() and read by setVideoPath.
     */
    private VideoMessage videoMessage;

    public VideoRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void msgFailure(MessageBase mb) {
        super.msgFailure(mb);
        imageProgress.hideProgress();
        failureView.setVisibility(View.VISIBLE);
        playImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void msgSendinging(MessageBase mb) {
        super.msgSendinging(mb);
        imageProgress.showProgress();
        // While sending, the progress indicator is shown, and the sending marker and play icon are
        // hidden.
        sendingView.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
    }

    @Override
    public void msgStatusError(MessageBase mb) {
        // Only the progress indicator is hidden here; the play icon keeps its earlier visibility.
        super.msgStatusError(mb);
        imageProgress.hideProgress();

    }

    @Override
    public void msgSuccess(MessageBase mb) {
        super.msgSuccess(mb);
        imageProgress.hideProgress();
        playImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up here, which runs during inflate(), so they exist before
        // render() or any status callback.
        messageLayout = findViewById(R.id.layVideoContent);
        videoView = (IMVideoView) findViewById(R.id.videoView);
        imageProgress = (IMProgressbar) findViewById(R.id.video_progress);
        imageProgress.setShowText(false);
        backgroundButton = (ImageButton) findViewById(R.id.ibBackground);
        playImage = (ImageView) findViewById(R.id.ivPlay);
        videoViewLayout = (RelativeLayout) findViewById(R.id.layVideoView);
    }

    /**
     * Picks the layout for the user's own messages or the other party's, then sets mine and the
     * parent view, which render() and setVideoPath read.
     */
    public static VideoRenderView inflater(Context context, ViewGroup parent,
            boolean mine) {
        int res = mine ? R.layout.im_mine_video_message_item
                : R.layout.im_other_video_message_item;

        VideoRenderView textRenderView = (VideoRenderView) LayoutInflater
                .from(context).inflate(res, parent, false);
        textRenderView.setMine(mine);
        textRenderView.setParentView(parent);
        return textRenderView;
    }

    @Override
    public void render(MessageBase mb, MemberInfo loginContact, Context ctx) {
        super.render(mb, loginContact, ctx);

        // mb must be a VideoMessage, or the cast throws ClassCastException.
        videoMessage = (VideoMessage) mb;
        AttachmentInfo ai = null;
        // An empty attachment id skips the lookup, and an id that can't be parsed becomes 0.
        if (!StringUtil.isEmpty(videoMessage.getAttId())) {
            ai = AttachmentModel.getInstance().loadInfoByAttId(
                    cn.oa.android.support.app.util.StringUtil.getLong(videoMessage.getAttId(), 0L));
        }
        Logger.getLogger().d(
                "videomessage-reader#attid:" + videoMessage.getAttId());
        // Sources are tried in order: the user's own local file, then the attachment's saved file,
        // then a download. A file is used only if it exists on disk.
        if (mine && new File(videoMessage.getPath()).exists()) {
            Logger.getLogger().d(
                    "videomessage-reader#path:" + videoMessage.getPath());
            setVideoPath(videoMessage.getPath());
        } else if (ai != null && new File(ai.getFilepath()).exists()) {
            Logger.getLogger().d(
                    "videomessage-reader#filepath:" + ai.getFilepath());
            setVideoPath(ai.getFilepath());
        } else {
            String url = videoMessage.getUrl();
            if (!url.contains("http://") && !url.contains("https://")) {
                url = AppContextBase.getInstance().getApiUrl() + url;
            }
            Logger.getLogger().d(
                    "videomessage-reader#url:" + url + ",attid#"
                            + videoMessage.getAttId() + ",name#"
                            + videoMessage.getName());
            AttachmentModel.getInstance().downloadJob(0L, 0L,
                    cn.oa.android.support.app.util.StringUtil.getLong(videoMessage.getAttId(), 0L),
                    videoMessage.getName(), 0L, url, "", false, false, true);
        }

    }

    public void setVideoPath(final String path) {
        // The thumbnail is drawn only for the user's own messages or when the load status or state
        // equals 3. When mine is false, render() must have set videoMessage first.
        if (mine || videoMessage.getLoadStatus() == 3
                || 3 == videoMessage.getState()) {
            File videoFile = new File(path);
            if (videoFile.exists()) {
                String videoName = videoFile.getName();
                // Strips only the last extension to name the thumbnail, so clip.v1.mp4 becomes
                // clip.v1.
                if (videoName.contains(".")) {
                    videoName = videoName.substring(0,
                            videoName.lastIndexOf("."));
                }

                // Uses the button's measured size, which is zero before its first layout pass.
                Bitmap thumbnailBitmap = Tools.getVideoThumbnail(path,
                        videoName, backgroundButton.getMeasuredWidth(),
                        backgroundButton.getMeasuredHeight());

                // If no thumbnail is produced, the button and the video view keep their current
                // visibility.
                if (thumbnailBitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(
                            thumbnailBitmap);
                    backgroundButton.setBackground(drawable);
                    backgroundButton.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                }
            }
        }
        // The tap handler is set even when no thumbnail was drawn. On a tap it hides the thumbnail
        // and play icon, shows the player and starts it on this path.
        backgroundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backgroundButton.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setPath(path, false);
            }
        });
    }

    public IMVideoView getVideoView() {
        return videoView;
    }

    public IMProgressbar getImageProgress() {
        return imageProgress;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

}

/*
 * Renders a voice-message bubble on top of the shared avatar, name and send-state handling in
 * BaseMsgRenderView. It shows the length in seconds and, for other people's messages with read
 * status 1, an unread dot. A click toggles playback through the shared AudioPlayerHandler and
 * tells BtnImageListener whether the message was unread or already read.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.helper.AudioPlayerHandler;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.MessageBase;

/**
 * 语音消息气泡：显示时长和未读标记，点击播放/停止
 */
public class AudioRenderView extends BaseMsgRenderView {
    private View messageLayout;
    private TextView durationView;
    private View unreadView;
    private BtnImageListener btnImageListener;

    public interface BtnImageListener {
        void onClickUnread();

        void onClickReaded();
    }

    public AudioRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views need to be created through this factory: it picks the own or other layout and sets
     * mine and parentView, which render relies on.
     */
    public static AudioRenderView inflater(Context context, ViewGroup parent, boolean isMine) {
        int resId = isMine ? R.layout.im_mine_audio_message_item : R.layout.im_other_audio_message_item;
        AudioRenderView view = (AudioRenderView) LayoutInflater.from(context).inflate(resId, parent, false);
        view.mine = isMine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageLayout = findViewById(R.id.message_layout);
        durationView = (TextView) findViewById(R.id.audio_duration);
        unreadView = findViewById(R.id.audio_unread_notify);
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void setBtnImageListener(BtnImageListener listener) {
        this.btnImageListener = listener;
    }

    @Override
    public void render(MessageBase message, MemberInfo sender, final Context ctx) {
        super.render(message, sender, ctx);
        final AudioMessage audioMessage = (AudioMessage) message;
        // e.g. an audio length of 12 shows as 12 followed by a double quote.
        durationView.setText(audioMessage.getAudiolength() + "\"");
        if (unreadView != null) {
            // Own messages never show the dot; unreadView may be absent from a layout, hence the
            // null check.
            unreadView.setVisibility(!mine && audioMessage.getReadStatus() == 1 ? View.VISIBLE : View.GONE);
        }
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerHandler player = AudioPlayerHandler.getInstance();
                // Clicking the bubble whose audio is playing stops it; any other click starts this
                // file, and startPlay stops whatever else was playing.
                if (player.isPlaying() && audioMessage.getAudioPath().equals(player.getCurrentPath())) {
                    player.stopPlayer();
                    return;
                }
                player.startPlay(audioMessage.getAudioPath());
                // Playback has already started even without a listener; only the read notification
                // is skipped.
                if (btnImageListener == null) {
                    return;
                }
                // The message's read status is not changed here; the dot is hidden directly and
                // the listener is told that an unread message was played.
                if (audioMessage.getReadStatus() == 1) {
                    if (unreadView != null) {
                        unreadView.setVisibility(View.GONE);
                    }
                    btnImageListener.onClickUnread();
                } else {
                    btnImageListener.onClickReaded();
                }
            }
        });
    }
}

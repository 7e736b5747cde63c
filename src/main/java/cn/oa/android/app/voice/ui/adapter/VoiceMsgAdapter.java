/*
 * Binds voice messages to chat rows whose width grows with duration, and plays a message when its
 * row is tapped. At most one message plays at a time: playingImage holds the icon of the playing
 * row, and MediaManager is reset before any new playback. Tapping the playing row again stops it.
 * When playback completes, the static icon is restored and the player released.
 */
package cn.oa.android.app.voice.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.voice.R;
import cn.oa.android.app.voice.ui.bean.VoiceMsg;
import cn.oa.android.app.voice.ui.voice.MediaManager;

import java.text.SimpleDateFormat;
import java.util.List;

public class VoiceMsgAdapter extends RecyclerView.Adapter<VoiceMsgAdapter.BaseViewHolder> {

    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Null when nothing is playing; shared across all rows to find the one to stop.
     */
    ImageView playingImage = null;
    private List<VoiceMsg> msgList;

    public VoiceMsgAdapter(List<VoiceMsg> msgList) {
        this.msgList = msgList;
    }


    private void playAudio(View view, int pos) {
        VoiceMsg msg = msgList.get(pos);
        ImageView image = view.findViewById(R.id.ivAudio);
        boolean isThisPlaying = false;
        // Identity check on the row's icon view decides whether this tap is a stop rather than a
        // play.
        if (image == playingImage) {
            isThisPlaying = true;
        }
        if (playingImage != null) {
            playingImage.setBackgroundResource(R.drawable.audio_animation_list_left_3);
            //结束播放
            MediaManager.reset();
        }
        // Second tap on the playing row: playback was already stopped above, so just clear the
        // marker.
        if (isThisPlaying) {
            playingImage = null;
            return;
        }
        playingImage = image;
        MediaManager.reset();
        playingImage.setBackgroundResource(R.drawable.audio_animation_left_list);
        // The cast relies on the background resource being an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) playingImage.getBackground();
        animationDrawable.start();
        // On completion, the icon is restored and the marker cleared so the next tap starts
        // playback again.
        MediaManager.playSound(view.getContext(), msg.getPath(), mediaPlayer -> {
            playingImage.setBackgroundResource(R.drawable.audio_animation_list_left_3);
            MediaManager.release();
            playingImage = null;
        });
    }


    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        VoiceMsg msg = msgList.get(position);
        View contentView = holder.itemView.findViewById(R.id.chat_item_layout_content);
        // Width is min plus max scaled by duration over 60, clamped to 0..1: a duration of 30
        // gives 100dp + 200dp × 0.5 = 200dp; 60 or more gives 300dp, so the second dimension is
        // added on top rather than acting as a cap.
        int minWith = (int) contentView.getResources().getDimension(R.dimen.dp_100);
        int maxWithWith = (int) contentView.getResources().getDimension(R.dimen.dp_200);
        float percentage = (float) (msg.getDuration() * 1.0 / 60.0);
        percentage = Math.max(0, Math.min(1, percentage));
        int parentViewWidth = (int) (minWith + maxWithWith * percentage);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Resizing is applied only when the view already has layout params.
        if (layoutParams != null) {
            layoutParams.width = parentViewWidth;
            contentView.setLayoutParams(layoutParams);
        }
        TextView tvDuration = holder.itemView.findViewById(R.id.tvDuration);
        tvDuration.setText(msg.getDuration() + "''");
        String time = timeFormat.format(msg.getTime());
        TextView tvTime = holder.itemView.findViewById(R.id.chat_item_time);
        tvTime.setText(time);
        // The click handler captures the bound position, which is used to look up the message when
        // tapped.
        holder.itemView.setOnClickListener(v -> {
            playAudio(v, position);
        });
    }

    /**
     * Plain holder; child views are looked up again on every bind.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

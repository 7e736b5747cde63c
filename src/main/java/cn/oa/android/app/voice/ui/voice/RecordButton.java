/*
 * Hold-to-talk button that drives the shared VoiceRecorder from touch events and passes finished
 * recordings on to its own listener. A press starts recording with the current MP3 setting. Drags
 * update the cancel flag and the label, and releasing either finishes or cancels depending on that
 * flag. A gesture cancelled by the system always cancels. The recorder is looked up through the
 * hosting Activity on every event that needs it.
 */
package cn.oa.android.app.voice.ui.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按住说话的按钮:按下开始录音,松开完成,上滑后松开取消。录音由 {@link VoiceRecorder} 完成。
 */
public class RecordButton extends Button {

    /**
     * Receives the path and duration exactly as VoiceRecorder reports them; cancelled recordings
     * never reach it.
     */
    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";

    /**
     * Copied into the recorder on every press, so a change takes effect from the next press.
     */
    private boolean useMP3;
    /**
     * Written during drags and read on release; cleared at the start of every press.
     */
    private boolean willCancel;
    private OnFinishedRecordListener finishedListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setUseMP3(boolean useMP3) {
        this.useMP3 = useMP3;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.finishedListener = listener;
    }

    private VoiceRecorder recorder() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity is found; the
        // cast below needs the view to live inside an Activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return VoiceRecorder.getInstance((Activity) context);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                willCancel = false;
                setText(TEXT_RECORDING);
                VoiceRecorder recorder = recorder();
                recorder.setUseMP3(useMP3);
                // A new relay listener replaces the recorder's previous one on each press; cancel
                // and volume callbacks are ignored here.
                recorder.setOnFinishedRecordListener(new cn.oa.android.app.voice.ui.voice.OnFinishedRecordListener() {
                    @Override
                    public void onFinishedRecord(String audioPath, int time) {
                        if (finishedListener != null) {
                            finishedListener.onFinishedRecord(audioPath, time);
                        }
                    }

                    @Override
                    public void onCancelRecord() {
                    }

                    @Override
                    public void onRecording(int voiceValue) {
                    }
                });
                recorder.doStartRecord(true);
                // Returning true claims the gesture, so the following MOVE and UP events come to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 手指移出按钮上方一个按钮高度即为取消
                willCancel = event.getY() < -getHeight();
                // With a 120px-tall button, y = -130 flags a cancel and y = -100 does not; sliding
                // back down clears the flag before release.
                setText(willCancel ? TEXT_CANCEL : TEXT_RECORDING);
                return true;
            case MotionEvent.ACTION_UP:
                setText(TEXT_NORMAL);
                if (willCancel) {
                    recorder().doCancelRecord();
                } else {
                    recorder().doFinishRecord();
                }
                return true;
            // Sent when a parent takes over the gesture; the recording is discarded whatever
            // willCancel holds.
            case MotionEvent.ACTION_CANCEL:
                setText(TEXT_NORMAL);
                recorder().doCancelRecord();
                return true;
            default:
                // Other actions, such as extra-pointer events, get the normal Button handling.
                return super.onTouchEvent(event);
        }
    }
}

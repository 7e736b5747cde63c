/*
 * Records microphone audio to a file while a full-screen dialog shows a voice level and countdown,
 * then reports the file and its length in seconds to a listener. doStartRecord clears the record
 * directory, stops any earlier recording, builds the dialog and starts MediaRecorder plus a
 * polling thread. Every 500 ms the thread passes volume levels to the button and listener, and it
 * ends the recording at the two-minute limit. finishRecord always does its work on the main
 * thread, because off-thread calls are rerouted through handler message 1. It rejects clips under
 * one second and can convert the result to MP3 before reporting; cancelRecord discards the current
 * file.
 */
package cn.oa.android.app.voice.ui.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import cn.oa.android.app.voice.R;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.Log;

import java.io.File;

public class VoiceRecorder {
    /**
     * Volatile because the polling thread reads it while stopRecording, on another thread, sets it
     * to null.
     */
    private volatile MediaRecorder recorder;
    private String fileName;
    private String recordDir;
    private Activity activity;
    private int maxDuration;
    private int minDuration;
    /**
     * Loop condition for the polling thread; stopRecording clears it, so the thread exits at its
     * next check, up to 500 ms later.
     */
    private boolean recording;
    private Handler handler;
    private long startTime;
    private Dialog dialog;
    private OnFinishedRecordListener recordListener;
    private ObtainDecibelThread decibelThread;
    private long timestamp;
    /**
     * Written by the polling thread and reset on the main thread, hence volatile.
     */
    private volatile boolean canVibrate;
    private WXVoiceButton voiceButton;
    private int count;
    private TextView stateText;
    private ImageView cancelView;
    private ImageView finishView;
    /**
     * When true, finishRecord reports an MP3 converted from the recording instead of the recorded
     * file.
     */
    private boolean convertToMp3;
    private boolean showDialog;

    public VoiceRecorder() {
        // 录音文件保存的路径
        recordDir = AppData.PATH_ROOT + File.separator + "voice";
        // Each recording gets a timestamped name; updateFileName replaces it after every finish or
        // cancel.
        fileName = recordDir + File.separator + "voice_" + System.currentTimeMillis() + ".wav";
        minDuration = 1000;
        maxDuration = 2 * 60 * 1000;//2分钟
        recording = true;
        timestamp = 0;
        canVibrate = true;
        count = 0;
        convertToMp3 = false;
        // The no-argument Handler binds to the Looper of the thread that first builds the
        // singleton, so that thread must have one. Message 1 is the only one handled, and it runs
        // finishRecord on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishRecord();
                        }
                    });
                }
            }
        };
    }

    private class ObtainDecibelThread extends Thread {//录音计时线程
        @Override
        public void run() {
            while (recording && recorder != null && recording) {//正在录音过程中
                // The local copy keeps the calls below off the field, which stopRecording may null
                // in the meantime.
                MediaRecorder current = recorder;
                if (current == null) {
                    break;
                }
                int volume;
                try {
                    // An IllegalStateException from a recorder that is no longer usable ends the
                    // loop.
                    volume = current.getMaxAmplitude() / 35;
                } catch (IllegalStateException e) {
                    break;
                }
                // Scaling and capping keep the level in 0..200: an amplitude of 3,500 gives 100,
                // and the maximum of 32,767 gives 936, which is capped to 200.
                volume = Math.min(200, volume);

                long timeInterval = System.currentTimeMillis() - startTime;
                // Called from this background thread, finishRecord only posts message 1, and the
                // actual finish runs on the main thread.
                if (timeInterval > maxDuration) {
                    finishRecord();//录音时长大于设置的最大时长
                    break;
                }

                // Whole seconds left: at 112,500 ms elapsed, (120,000 - 112,500) / 1000 = 7, so
                // the countdown text replaces the level display.
                long leftTime = (maxDuration - timeInterval) / 1000;

                if (leftTime < 10) {
                    voiceButton.setContent(leftTime + "秒后将结束录音");

                    // Vibrates only once per recording. finishRecord and cancelRecord set the flag back.
                    if (canVibrate) {
                        canVibrate = false;
                        // Get instance of Vibrator from current Context
                        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrate for 500 milliseconds
                        v.vibrate(500);
                    }
                } else {
                    // Levels reach the button and listener only while ten or more seconds remain;
                    // in the last ten seconds the countdown is shown instead.
                    voiceButton.addVoiceSize(volume);
                    if (recordListener != null) {
                        recordListener.onRecording(volume);
                    }
                }

                try {
                    // Sets the 500 ms rate for both the level display and the time-limit check.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 音频录音完成
     */
    private void finishRecord() {
        Log.d("VoiceRecorder.finishRecord go");

        // The work below uses the dialog views, Toast and MediaPlayer, so calls from other threads
        // are rerouted through the handler and return at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.sendEmptyMessage(1);
            Log.d("VoiceRecorder.Looper.myLooper() != Looper.getMainLooper() return");
            return;
        }

        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Measured before stopping so it covers the recording itself; it is compared with
        // minDuration below.
        long intervalTime = System.currentTimeMillis() - startTime;
        canVibrate = true;

        // The path is captured before updateFileName replaces fileName, so the file that is
        // checked, deleted or reported is the one just recorded.
        String name = this.fileName;
        File file = new File(name);
        stopRecording();
        // No file means the recording produced no output, so the listener gets onCancelRecord
        // instead of a result.
        if (!file.exists()) {
            Log.e("VoiceRecorder.fileName is not exist:" + this.fileName);
            if (recordListener != null) {
                recordListener.onCancelRecord();//停止存在问题
            }
            return;
        }
        updateFileName();
        if (intervalTime < minDuration) {//录音时长小于设置的最小时长，弹出时间太短的提示，同时删除录音文件
            Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
            stateText.setText("录音时间太短");
            file.delete();
            Log.d("VoiceRecorder.录音时间太短");
            if (recordListener != null) {
                recordListener.onCancelRecord();
            }
            return;
        }

        // Duration is read by opening the file, not from the clock; any failure leaves it at 0,
        // and the finally block releases the player either way. Integer division floors it, so
        // 2,900 ms reports 2 seconds.
        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.setDataSource(name);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
        } finally {
            mediaPlayer.release();
        }
        final int durationSec = duration / 1000;

        if (recordListener == null) {//录音监听器为空时，返回应用中
            Log.d("VoiceRecorder.finishedListener is null. return");
            return;
        }

        // Without conversion, the recorded path is reported directly and a fresh name is prepared
        // for the next recording.
        if (!convertToMp3) {
            if (recordListener != null) {
                recordListener.onFinishedRecord(name, durationSec);
            }
            updateFileName();//重新给name赋值
            return;
        }

        // Conversion runs asynchronously, and the listener hears back only through these
        // callbacks: the converted file's path on success, or onCancelRecord on failure.
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                if (recordListener != null) {
                    recordListener.onFinishedRecord(convertedFile.getPath(), durationSec);
                }
            }

            @Override
            public void onFailure(Exception error) {
                error.addSuppressed(new RuntimeException("wav 转 mp3 失败"));
                error.printStackTrace();
                Toast.makeText(getContext(), "转码失败", Toast.LENGTH_SHORT).show();
                if (recordListener != null) {
                    recordListener.onCancelRecord();
                }
            }
        };

        // Reached only when convertToMp3 is set and a listener exists, since both other cases
        // return earlier.
        AndroidAudioConverter
                .with(getContext())
                .setFile(new File(name))
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }

    /**
     * Rebinds the shared instance to the given Activity on each call; the instance and its handler
     * are created on first use.
     */
    public static VoiceRecorder getInstance(Activity activity) {
        VoiceRecorder.SingletonHolder.instance.setContext(activity);
        return VoiceRecorder.SingletonHolder.instance;
    }

    /**
     * 初始化dialog并开始录音
     */
    private void initDialogAndStartRecord() {
        // stopRecording dismisses the dialog and sets it to null, so each start inflates a fresh
        // view and rebinds the view fields.
        if (dialog == null) {//dialog为空时，新加载弹出来的页面
            dialog = new Dialog(getContext(), R.style.like_toast_dialog_style);
            View view = View.inflate(getContext(), R.layout.dialog_record, null);

            voiceButton = view.findViewById(R.id.btn_wx_voice);
            stateText = (TextView) view.findViewById(R.id.rc_audio_state_text);
            cancelView = view.findViewById(R.id.iv_cancel);
            finishView = view.findViewById(R.id.iv_finish);
            dialog.setContentView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // The transparent background, zero decor padding and MATCH_PARENT sizes make the
            // dialog cover the whole window.
            Window window = dialog.getWindow();
            if (window != null) {
                View decor = window.getDecorView();
                decor.setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);

            }
        }

        stateText.setVisibility(View.VISIBLE);
        stateText.setText("手指上滑,取消发送");
        cancelView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.VISIBLE);
        // Listeners are set on every start; a tap on finish goes through message 1, just as the
        // timer's finish does.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelRecord();
            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(1);
            }
        });
        // The dialog is shown only if recording really started and the caller asked for UI; with
        // showUI false, recording still runs without it.
        if (startRecording() && showDialog) {
            dialog.show();
        }
    }

    /**
     * 开始录音
     *
     * @return 录音是否成功
     */
    private boolean startRecording() {
        // A recorder that was kept is reset for reuse; after a successful stopRecording it is null
        // and a new one is made.
        if (recorder != null) {
            recorder.reset();
        } else {
            recorder = new MediaRecorder();
        }
        // MediaRecorder needs the source, output format and encoder set in this order, before
        // setOutputFile and prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(256000);
        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //设置录音文件保存路径
        recorder.setOutputFile(fileName);
        try {
            recorder.prepare();
            recorder.start();
            // Set only after start succeeds, so the time checks in finishRecord and the polling
            // thread count from the moment recording began.
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();

            // On failure the recorder is released and dropped, and returning false keeps the
            // dialog hidden and the polling thread unstarted.
            recorder.release();
            recorder = null;
            toast("录音启动失败[" + e.getMessage() + "]");
            return false;
        }

        // Set before the thread starts, since its loop exits at once when this is false.
        recording = true;
        decibelThread = new ObtainDecibelThread();
        decibelThread.start();

        return true;
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        // Stops and deletes the current file without notifying the listener; the next recording
        // gets a new name.
        Log.d("VoiceRecorder.cancelRecord go");
        canVibrate = true;
        stopRecording();
        File file = new File(fileName);
        file.delete();
        updateFileName();//录音文件删除后重新赋值录音name
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Clearing this flag is the only signal the polling thread gets; dropping its reference
        // does not interrupt it.
        recording = false;
        if (decibelThread != null) {
            decibelThread = null;
        }
        if (recorder != null) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example right after start; it is printed, and the dialog and button cleanup below
            // still runs.
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (dialog != null) {

            dialog.dismiss();
            dialog = null;
        }
        if (voiceButton != null) {
            voiceButton.quit();
            voiceButton = null;
        }
    }

    /**
     * 显示提示
     */
    private void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 组装文件路径
     */
    private void updateFileName() {
        fileName = recordDir + File.separator + "voice_" + System.currentTimeMillis() + ".wav";
        Log.d("VoiceRecorder.fileName:" + fileName);
    }

    public void doCancelRecord() {
        cancelRecord();
    }

    public void doFinishRecord() {
        finishRecord();
    }

    /**
     * 开始录音
     */
    public void doStartRecord(boolean showUI) {
        Log.d("VoiceRecorder.doStartRecord go");
        showDialog = showUI;

        // Every start wipes the whole record directory, so files from earlier recordings,
        // including ones already reported, do not survive the next start.
        FileUtil.deleteDir(recordDir);
        // Ends any recording, polling thread and dialog left from a previous start before the new
        // one begins.
        stopRecording();

        MediaManager.reset();

        initDialogAndStartRecord();
    }

    public Activity getContext() {
        return activity;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.recordListener = listener;
    }

    public void setUseMP3(boolean convertToMp3) {
        this.convertToMp3 = convertToMp3;
    }

    private void VoiceRecorder() {}

    @SuppressLint("HandlerLeak")
    private void init() {}

    private static class SingletonHolder {
        private static final VoiceRecorder instance = new VoiceRecorder();
    }
}

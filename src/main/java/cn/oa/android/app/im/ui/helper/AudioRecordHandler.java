/*
 * Runs on its own thread to record microphone audio as 8 kHz mono 16-bit PCM into a WAV file.
 * record() reserves a 44-byte header, appends little-endian samples while the volatile recording
 * flag is true, updates recordTime, sends each buffer's peak amplitude to ChatActivity's handler
 * and fills in the header once the loop ends. setRecording(false) ends the loop and then blocks
 * the caller for up to one second on a latch that run() releases after the file is closed, so the
 * file can be sent right afterwards.
 */
package cn.oa.android.app.im.ui.helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.lib.util.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 按住说话的录音线程：录制 8kHz 单声道 16 位 PCM 保存为 WAV 文件，
 * 录音时把音量发给聊天页面（消息 3），满 60 秒时通知聊天页面结束录音（消息 4）
 */
public class AudioRecordHandler implements Runnable {
    private static final int SAMPLE_RATE = 8000;
    private static final float MAX_RECORD_TIME = 60f;

    private Logger logger = Logger.getLogger(AudioRecordHandler.class);
    private final String fileName;
    /**
     * Must be set true through setRecording before the thread reaches the loop; if it is still
     * false there, the loop is skipped and a WAV with zero data bytes is written.
     */
    private volatile boolean recording;
    private volatile float recordTime = 0;
    /**
     * Counted down in run()'s finally block after record() has closed the file, whether recording
     * succeeded or not.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private volatile Thread worker;

    public AudioRecordHandler(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        try {
            record();
        } finally {
            finished.countDown();
        }
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            // Fallback when getMinBufferSize reports an error: 8000 / 5 = 1600 bytes, i.e. 800
            // samples or 0.1 s of audio.
            bufferSize = SAMPLE_RATE / 5;
        }
        AudioRecord recorder = null;
        RandomAccessFile out = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            out = new RandomAccessFile(fileName, "rw");
            // Truncates any earlier file, then writes 44 placeholder bytes that writeWavHeader
            // overwrites once the data length is known.
            out.setLength(0);
            out.write(new byte[44]);
            recorder.startRecording();
            // bufferSize is in bytes and each 16-bit sample takes two, so the short buffer holds
            // half as many entries.
            short[] buffer = new short[bufferSize / 2];
            byte[] bytes = new byte[buffer.length * 2];
            long totalSamples = 0;
            boolean limitSent = false;
            while (recording) {
                int read = recorder.read(buffer, 0, buffer.length);
                // No data yet: wait 20 ms and poll again rather than spin.
                if (read <= 0) {
                    Thread.sleep(20);
                    continue;
                }
                int max = 0;
                for (int i = 0; i < read; i++) {
                    short s = buffer[i];
                    // Splits each sample into low byte then high byte, the little-endian order WAV
                    // expects, and tracks the peak absolute value for the volume display.
                    bytes[i * 2] = (byte) (s & 0xff);
                    bytes[i * 2 + 1] = (byte) ((s >> 8) & 0xff);
                    max = Math.max(max, Math.abs((int) s));
                }
                out.write(bytes, 0, read * 2);
                totalSamples += read;
                // Elapsed seconds from samples written, e.g. 24000 samples / 8000 = 3.0 s.
                recordTime = (float) totalSamples / SAMPLE_RATE;
                sendToUi(3, max);
                // The 60-second notice is sent once; recording goes on until the UI clears the
                // flag.
                if (recordTime >= MAX_RECORD_TIME && !limitSent) {
                    limitSent = true;
                    sendToUi(4, null);
                }
            }
            // Written only after the loop, when the byte count is known: 16000 samples give 32000
            // data bytes.
            writeWavHeader(out, totalSamples * 2);
        } catch (Exception e) {
            logger.e("audio#record failed " + e);
        } finally {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                    // not started
                }
                recorder.release();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Does nothing when ChatActivity has no handler, so recording continues without UI updates.
     */
    private static void sendToUi(int what, Object obj) {
        Handler handler = ChatActivity.getUiHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    /**
     * Standard 44-byte PCM WAV header. DataOutput writes big-endian, so every number is
     * byte-reversed into WAV's little-endian layout. Fields: RIFF size 36 + data length, fmt chunk
     * size 16, format 1 (PCM), 1 channel, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2, 16
     * bits per sample, then the data length. Example: 32000 data bytes give a RIFF size of 32036.
     */
    private static void writeWavHeader(RandomAccessFile out, long dataLength) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 停止录音时等录音线程把文件写完（最多 1 秒），之后就可以发送
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
        Thread t = worker;
        // Waits only when stopping and only from another thread, since the worker waiting on its
        // own latch would just stall for the full second; after one second it returns even if the
        // file is not finished.
        if (!recording && t != null && t != Thread.currentThread()) {
            try {
                finished.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public float getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(float recordTime) {
        this.recordTime = recordTime;
    }
}

// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), whose recognition engine is native code with its own models:
// a recognizer session without an engine. It keeps the parameters, takes audio written to it (audio_source -1),
// reports the volume of each 16-bit PCM chunk (0-30) and the session's begin and end. With no engine here, as with the
// Baidu voice stand-in, the words of the audio are typed: at the end of a session that heard audio it asks for them in a
// dialog and hands them on as the session's last result; an empty entry or "取消" ends the session with no match (20005),
// and a session without audio ends with "no speech" (10118). Callbacks come on the main thread, as in the SDK.
package com.iflytek.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SUCCESS = 0;
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_NO_MATCH = 20005;
    private static final int ERROR_ENGINE_BUSY = 10132;
    private static final int ERROR_NOT_LISTENING = 21004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private long audioBytes;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    /** Null before SpeechUtility.createUtility, as in the SDK. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized int startListening(final RecognizerListener listener) {
        if (this.listener != null) {
            return ERROR_ENGINE_BUSY;
        }
        this.listener = listener;
        audioBytes = 0;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        return SUCCESS;
    }

    public synchronized int writeAudio(byte[] buffer, int offset, int length) {
        final RecognizerListener current = listener;
        if (current == null) {
            return ERROR_NOT_LISTENING;
        }
        if (buffer == null || length <= 0) {
            return SUCCESS;
        }
        audioBytes += length;
        final byte[] chunk = new byte[length];
        System.arraycopy(buffer, offset, chunk, 0, length);
        final int volume = volumeOf(chunk);
        post(new Runnable() {
            @Override
            public void run() {
                current.onVolumeChanged(volume, chunk);
            }
        });
        return SUCCESS;
    }

    public synchronized void stopListening() {
        final RecognizerListener current = listener;
        if (current == null) {
            return;
        }
        final boolean heardAudio = audioBytes > 0;
        listener = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.onEndOfSpeech();
                if (heardAudio) {
                    askWords(current);
                } else {
                    current.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                }
            }
        });
    }

    /** The words of the audio, typed by the user: the last result, or no match when none are given. */
    private void askWords(final RecognizerListener current) {
        final EditText words = new EditText(context);
        words.setHint("请输入这段语音的文字");
        new AlertDialog.Builder(context).setTitle("语音识别").setView(words).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = words.getText().toString().trim();
                        if (text.isEmpty()) {
                            current.onError(new SpeechError(ERROR_NO_MATCH, "无匹配结果"));
                        } else {
                            current.onResult(new RecognizerResult(text), true);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        current.onError(new SpeechError(ERROR_NO_MATCH, "无匹配结果"));
                    }
                }).show();
    }

    public synchronized void cancel() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** Posts a session callback; cancel() drops the ones not yet run. */
    private void post(Runnable callback) {
        handler.post(callback);
    }

    /** Root-mean-square level of little-endian 16-bit samples, scaled to 0-30. */
    private static int volumeOf(byte[] pcm) {
        long sum = 0;
        int samples = pcm.length / 2;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0) {
            return 0;
        }
        double rms = Math.sqrt(sum / (double) samples);
        return (int) Math.min(30, Math.round(rms / 32768.0 * 30 * 4));
    }
}

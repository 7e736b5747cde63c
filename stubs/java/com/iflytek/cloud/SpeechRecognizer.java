// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), whose recognition engine is native code with its own models:
// a recognizer session without an engine. It keeps the parameters, takes audio written to it (audio_source -1),
// reports the volume of each 16-bit PCM chunk (0-30) and the session's begin and end, and, having no recognition
// model, ends a session with no match (20005), or with "no speech" (10118) when no audio came. Callbacks come on the
// main thread, as in the SDK.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SUCCESS = 0;
    private static final int ERROR_NO_SPEECH = 10118;
    private static final int ERROR_NO_MATCH = 20005;
    private static final int ERROR_ENGINE_BUSY = 10132;
    private static final int ERROR_NOT_LISTENING = 21004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private long audioBytes;

    private SpeechRecognizer() {
    }

    /** Null before SpeechUtility.createUtility, as in the SDK. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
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
                current.onError(heardAudio ? new SpeechError(ERROR_NO_MATCH, "无匹配结果")
                        : new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            }
        });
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

/*
 * Runs offline Chinese speech recognition on a stored audio file and hands the recognized text to
 * a listener. One shared instance is bound to an Activity through getInstance, which also creates
 * the speech SDK utility and recognizer once. startRecognizer applies the engine parameters and
 * downloads the file first when the path starts with http. It then pushes the file's bytes into
 * the recognizer in chunks and stops listening. Recognized text collects in resultBuffer through
 * onResult, and the finished listener is called both when the last result arrives and after the
 * file has been fed.
 */
package cn.oa.android.app.voice.ui.voice;

import android.app.Activity;
import android.os.Bundle;

import cn.oa.android.api.AppData;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.UIHelper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceRecognizer {
    private String localFilePath;
    private OnFinishedRecognizerListener finishedListener;
    private SpeechRecognizer recognizer;
    private boolean initialized;
    private String engineType;
    /**
     * Shared between the feeding code and the SDK callbacks; it is cleared at the start of each
     * file and appended to by onResult.
     */
    private StringBuffer resultBuffer;
    private Activity activity;
    private int timeout;
    private int pollInterval;
    private int retryCount;
    /**
     * Set by the onEndOfSpeech callback and read by the chunk loop, which stops early once it is
     * true; startRecognizer clears it only when autoResetFlag is true.
     */
    private boolean endOfSpeech;
    private String downloadDir;

    public VoiceRecognizer() {
        // Relative directory handed to FileUtil as the download location for remote audio.
        downloadDir = File.separator + "oacn" + File.separator + "download" + File.separator + "voice";
        initialized = false;
        engineType = "local";
        resultBuffer = new StringBuffer();
        timeout = 500;
        pollInterval = 100;
        retryCount = 3;
        localFilePath = "";
        endOfSpeech = false;
    }

    private void RecognizePcmfileByte() throws InterruptedException {
        // Set before startListening, so the session is fed through the writeAudio calls below.
        this.recognizer.setParameter("audio_source", "-1");
        this.recognizer.setParameter("language", "zh_cn");
        this.recognizer.startListening(this.recognizerListener);
        FileInputStream pcmfileStream = null;

        try {
            pcmfileStream = new FileInputStream(new File(localFilePath));
            // An available() of 0 is treated as an empty file: the buffer then holds a fixed
            // message, which becomes the text passed to the finished listener, and the session is
            // cancelled.
            if(0 == pcmfileStream.available()) {
                this.resultBuffer.setLength(0);
                this.resultBuffer.append("no audio avaible!");
                Log.e("no audio avaible!");
                this.recognizer.cancel();
            } else {
                // The buffer is cleared here too, so the text returned covers just
                // this file.
                this.resultBuffer.setLength(0);
                byte[] streamBuffer = new byte[65536];
                // Starting len at the buffer size makes the loop run at least once. Any read
                // shorter than a full buffer (or -1 at end of file) ends the loop after that
                // chunk; for example, a 150,000-byte file is written as 65,536, 65,536 and 18,928
                // bytes.
                int len = 65536;
                Log.d("返回音频数据：" + len);
                while(len == streamBuffer.length && !this.endOfSpeech) {
                    len = pcmfileStream.read(streamBuffer);
                    if(len > 0) {
                        this.recognizer.writeAudio(streamBuffer, 0, len);
                    }
                    try {
                        // Pauses 150 ms per chunk, so the three-chunk example above takes about
                        // 450 ms to feed.
                        Thread.sleep(150L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            // A file that cannot be opened is only printed; control still reaches stopListening
            // with whatever text the buffer holds.
            e.printStackTrace();
        } finally {
            try {
                if(null != pcmfileStream) {
                    pcmfileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached on every path, including the cancelled empty-file case, to end the session.
        this.recognizer.stopListening();
    }

    /**
     * Rebinds the shared instance to the given Activity on every call; setContext also runs
     * initializeMsc, so the recognizer exists once this returns.
     */
    public static VoiceRecognizer getInstance(Activity activity) {
        VoiceRecognizer.SingletonHolder.instance.setContext(activity);
        return VoiceRecognizer.SingletonHolder.instance;
    }

    /**
     * Joins two asset resource paths with a semicolon for the asr_res_path parameter used by the
     * local engine.
     */
    private String getResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        tempBuffer.append(ResourceUtil.generateResourcePath(this.getContext(), ResourceUtil.RESOURCE_TYPE.assets, "iat/common.jet"));
        tempBuffer.append(";");
        tempBuffer.append(ResourceUtil.generateResourcePath(this.getContext(), ResourceUtil.RESOURCE_TYPE.assets, "iat/sms_16k.jet"));
        return tempBuffer.toString();
    }

    /**
     * Toasts go through runOnUiThread because the SDK callbacks that call this may not be on the
     * UI thread.
     */
    private void showTip(final String str) {
        this.getContext().runOnUiThread(new Runnable() {
            public void run() {
                UIHelper.showToast(VoiceRecognizer.this.getContext(), str);
            }
        });
    }

    /**
     * Requires initializeMsc to have run, since recognizer is null until then.
     */
    public void cancelRecognizer() {
        this.recognizer.cancel();
    }

    public Activity getContext() {
        return this.activity;
    }

    /**
     * Guarded by initialized, so the utility and recognizer are created only on the first call and
     * later Activity changes keep the recognizer built with the first one. The app id is read from
     * the XF_APP_ID meta-data entry.
     */
    public void initializeMsc() {
        if(!this.initialized) {
            StringBuffer param = new StringBuffer();
            param.append("appid=" + AppData.getMetaDataValue(this.getContext(), "XF_APP_ID", "YOUR_XF_APP_ID"));
            SpeechUtility.createUtility(this.getContext(), param.toString());
            this.recognizer = SpeechRecognizer.createRecognizer(this.getContext(), this.initListener);
            this.initialized = true;
        }
    }

    /**
     * Cancels any running session before releasing the recognizer; does nothing if initializeMsc
     * never ran.
     */
    public void onDestroy() {
        if(null != this.recognizer) {
            this.recognizer.cancel();
            this.recognizer.destroy();
        }

    }

    public void setContext(Activity ctx) {
        this.activity = ctx;
        this.initializeMsc();
    }

    public void setOnFinishedRecognizerListener(OnFinishedRecognizerListener listener) {
        this.finishedListener = listener;
    }

    public void setParam() {
        this.recognizer.setParameter("params", (String)null);
        this.recognizer.setParameter("engine_type", this.engineType);
        this.recognizer.setParameter("result_type", "plain");
        this.recognizer.setParameter("domain", "iat");
        this.recognizer.setParameter("language", "zh_cn");
        // With engineType "local", as the constructor sets it, the offline resource files are
        // supplied.
        if(this.engineType.equals("local")) {
            this.recognizer.setParameter("asr_res_path", this.getResourcePath());
        }

        this.recognizer.setParameter("audio_format", "wav");
    }

    public void startRecognizer(String filePath) {
        this.startRecognizer(filePath, true);
    }

    public void stopRecognizer() {
        this.recognizer.stopListening();
    }

    /**
     * A true autoResetFlag restores timeout, retryCount and endOfSpeech. With false, an
     * endOfSpeech left true by a previous session makes the feeding loop stop after its first
     * chunk.
     */
    public void startRecognizer(String filePath, boolean autoResetFlag) {
        Log.d("VoiceRecognizer.startRecognizer filePath = " + filePath);
        if(true == autoResetFlag) {
            this.timeout = 500;
            this.retryCount = 3;
            this.endOfSpeech = false;
        }

        this.initializeMsc();
        this.setParam();
        this.localFilePath = filePath;
        // Remote paths are downloaded into downloadDir first, after the file cache is cleared, and
        // localFilePath is replaced by the returned local path.
        if(this.localFilePath.startsWith("http") || this.localFilePath.startsWith("https")) {
            FileUtil.setDownPathImageDir(this.downloadDir);
            FileUtil.removeAllFileCache();
            this.localFilePath = FileUtil.downFileToSD(filePath, FileUtil.getFileNameFromUrl(filePath));
        }

        Log.d("VoiceRecognizer.startRecognizer localFilePath = " + this.localFilePath);

        try {
            // Runs on the calling thread, including the 150 ms sleep per chunk, so the caller
            // blocks until the whole file is fed.
            this.RecognizePcmfileByte();
        } catch (InterruptedException e) {
            ;
        }

        // Reports the buffer as it stands after feeding; onResult may already have reported, or
        // may later report, the text when its last result arrives.
        if(null != this.finishedListener) {
            this.finishedListener.onFinishedRecognizer(this.resultBuffer.toString());
        }

    }

    private void VoiceRecognizer() {}

    /**
     * Callbacks for the session started in RecognizePcmfileByte.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            Log.d("返回音频数据："+bytes.length);
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d("onBeginOfSpeech");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d("onEndOfSpeech");
            endOfSpeech = true;
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("VoiceRecognizer.onResult:" + JSONUtils.toJson(results) + ",isLast:" + isLast);
            // Each result is appended, so the text reported is the concatenation of all results
            // since the buffer was last cleared.
            resultBuffer.append(results.getResultString());
            if(isLast && finishedListener != null) {
                finishedListener.onFinishedRecognizer(resultBuffer.toString());
            }

        }

        @Override
        public void onError(SpeechError error)
        {
            Log.d("onError"+error.getPlainDescription(true));
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {
            Log.d("onEvent："+eventType);

            if (20001 == eventType)
            {
                String sid = obj.getString("audio_url");
                Log.d("session id =" + sid);
            }
        }
    };
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("VoiceRecognizer.SpeechRecognizer init() code = " + code);
            // A nonzero init code is shown to the user as a toast.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * The instance is created when getInstance first touches this holder class.
     */
    private static class SingletonHolder {
        private static final VoiceRecognizer instance = new VoiceRecognizer();
    }
}

/*
 * Wraps a Baidu speech-recognition dialog for single-shot voice input. The constructor builds one
 * listener that passes the first recognized string to whatever callback `showVoiceDialog` last
 * stored. The dialog itself is created lazily on the first show, using the keys from
 * `BDVoiceConstants` and the theme, language and tone settings from `BDVoiceConfig`, and is reused
 * for every later show. `closeDialog` only dismisses it.
 */
package cn.oa.android.app.component.util.bdvoice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;

import java.util.ArrayList;

public class BDVoiceInputUtil {

    private Context appContext;

    /**
     * ASR dialog instance
     */
    private BaiduASRDigitalDialog asrDialog = null;

    private DialogRecognitionListener recognitionListener;

    public BDVoiceInputUtil(Context context) {
        this.appContext = context;
        
        // One listener is shared by every dialog this object creates. It reads `voiceCallBack`
        // when a result arrives, not when it is built, so results go to the callback passed to the
        // most recent `showVoiceDialog`.
        recognitionListener = new DialogRecognitionListener() {

            @Override
            public void onResults(Bundle results) {
                // Only the first candidate in "results_recognition" is delivered. A null bundle, a
                // missing or empty list, or no callback delivers nothing.
                ArrayList<String> rs = results != null ? results
                        .getStringArrayList("results_recognition") : null;
                if (rs != null && rs.size() > 0 && voiceCallBack != null) {
                    voiceCallBack.getResult(rs.get(0));
                }
            }

        };
    }

    /**
     * The `BDVoiceConfig` values are read only here, when the dialog is first built, so changing
     * them after the first show does not affect the reused dialog.
     */
    private void initDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("open_api_key", BDVoiceConstants.OPEN_API_KEY);
        bundle.putString("open_secret_key", BDVoiceConstants.OPEN_SECRET_KEY);
        bundle.putInt("BaiduASRDigitalDialog_theme", BDVoiceConfig.DIALOG_THEME);
        asrDialog = new BaiduASRDigitalDialog(appContext, bundle);
        asrDialog.setDialogRecognitionListener(recognitionListener);
        asrDialog.getParams().putInt("prop", BDVoiceConfig.CURRENT_PROP);
        asrDialog.getParams().putString("language",
                BDVoiceConfig.getCurrentLanguage());
        Log.e("DEBUG", "Config.PLAY_START_SOUND = " + BDVoiceConfig.PLAY_START_SOUND);
        asrDialog.getParams()
                .putBoolean("start_tone_enable", BDVoiceConfig.PLAY_START_SOUND);
        asrDialog.getParams().putBoolean("end_tone_enable",
                BDVoiceConfig.PLAY_END_SOUND);
        asrDialog.getParams().putBoolean("tips_tone_enable",
                BDVoiceConfig.DIALOG_TIPS_SOUND);
    }
    
    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void closeDialog() {
        if (asrDialog != null) {
            asrDialog.dismiss();
        }
    }
    
    /**
     * The callback is stored before showing so that results from this session reach it. An
     * existing dialog is dismissed and shown again rather than rebuilt.
     */
    public void showVoiceDialog(final VoiceCallBack mVoiceCallBack) {
        this.voiceCallBack = mVoiceCallBack;
        if (asrDialog != null) {
            asrDialog.dismiss();
        }
        if (asrDialog == null) {
            initDialog();
        }
        asrDialog.show();
    }
    
    /**
     * Stays null until `showVoiceDialog` is called, and results that arrive while it is null are
     * dropped.
     */
    private VoiceCallBack voiceCallBack;
    
    public interface VoiceCallBack {
        public void getResult(String result);
    }
    
}

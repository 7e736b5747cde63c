/*
 * Single-method callback that hands a result string to its implementer.
 */
package cn.oa.android.app.voice.ui.voice;

public interface OnFinishedRecognizerListener {
    void onFinishedRecognizer(String result);
}

// Stand-in for the Baidu voice recognition SDK (com.baidu.voicerecognition.android.ui): the listener of the
// recognition dialog; the candidates come in the bundle's "results_recognition" string list.
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {
    void onResults(Bundle results);
}

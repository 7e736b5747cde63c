// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK start ("appid=..." and other key=value pairs),
// which must come before SpeechRecognizer.createRecognizer.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null && context != null) {
            utility = new SpeechUtility();
        }
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}

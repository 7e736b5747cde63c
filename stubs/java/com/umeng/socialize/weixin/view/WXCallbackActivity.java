// Stand-in for Umeng's share SDK (com.umeng.socialize.weixin.view): the activity that WeChat calls back after a share.
// The stand-in's shares end when WeChat takes them (see ShareAction), so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

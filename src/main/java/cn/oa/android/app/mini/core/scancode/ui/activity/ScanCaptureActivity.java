package cn.oa.android.app.mini.core.scancode.ui.activity;

import cn.oa.android.app.qrcode.ui.activity.CaptureActivity;

/**
 * 小程序的扫码界面,扫码过程与应用的扫码界面相同
 */
public class ScanCaptureActivity extends CaptureActivity {
}

package cn.oa.android.app.mini.ui;

/**
 * 二维码小程序扫码主页
 */

public class ScanCaptureActivity extends cn.oa.android.app.mini.core.scancode.ui.activity.ScanCaptureActivity {
}

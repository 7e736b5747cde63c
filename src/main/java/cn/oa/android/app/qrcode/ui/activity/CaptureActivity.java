/*
 * Hosts a CaptureView and reacts to the decoded text it reports. With the back_result extra set,
 * it returns the text to the caller under RESULT_OK; otherwise it opens the scan-result screen. It
 * finishes in both cases, and the view's camera follows the activity's onResume and onPause.
 */
package cn.oa.android.app.qrcode.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;

import cn.oa.android.app.qrcode.ui.view.CaptureView;
import cn.oa.android.app.qrcode.util.UIHelper;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 扫一扫:识别到二维码后,back_result 为 true 时把内容以 "result" 返回给调用方,
 * 否则打开扫描结果界面显示内容。
 */
public class CaptureActivity extends ActivityBase implements CaptureView.OnCaptureListener {

    protected CaptureView captureView;
    private boolean backResult;

    @Override
    public void onSetContentView() {
        captureView = new CaptureView(this);
        setMainContentView(captureView);
    }

    @Override
    public void onPreLoad() {
        // Read before the listener is attached, so onCaptured always sees the caller's choice. A
        // missing extra means false, which opens the result screen.
        backResult = getIntent().getBooleanExtra(UIHelper.QRCode.BACK_RESULT_KEY, false);
        // 子类自带布局时扫码视图铺满整个界面
        if (captureView == null) {
            captureView = new CaptureView(this);
            addContentView(captureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Without this listener the view still decodes and stops its camera, but nothing reacts to
        // the result.
        captureView.setOnCaptureListener(this);
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListensers() {
    }

    @Override
    public void onPostLoad() {
        getTitleBar().setTitleText("扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because captureView is only set by onSetContentView or onPreLoad.
        if (captureView != null) {
            captureView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureView != null) {
            captureView.onPause();
        }
    }

    @Override
    public void onCaptured(String text) {
        if (backResult) {
            Intent data = new Intent();
            data.putExtra(UIHelper.QRCode.RESULT_KEY, text);
            setResult(RESULT_OK, data);
        } else {
            UIHelper.pushScanSuccessJumpActivity(this, text);
        }
        // Finishing in both branches means the scan screen does not stay open after a result. The
        // caller gets RESULT_OK only on the backResult path; backing out leaves the default
        // canceled result.
        finish();
    }
}

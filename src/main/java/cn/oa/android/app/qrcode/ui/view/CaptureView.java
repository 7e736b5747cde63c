/*
 * Shows the camera preview and hands one frame at a time to a background thread that looks for a
 * QR code. The first decoded text stops and releases the camera and is reported once to the
 * listener on the main thread. The owner drives the camera's lifetime by calling onResume and
 * onPause, while the surface callbacks only record or attach the display holder, so either may
 * come first. After a capture the view stays stopped, because onResume refuses to reopen the
 * camera.
 */
package cn.oa.android.app.qrcode.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.oa.android.support.app.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 扫码视图:相机预览,逐帧在后台线程识别二维码,识别到后停止预览并回调 {@link OnCaptureListener}。
 * 底部是提示栏,可用 {@link #setShowbottomLayout(boolean)} 隐藏。
 */
@SuppressWarnings("deprecation")
public class CaptureView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnCaptureListener {
        void onCaptured(String text);
    }

    private final SurfaceView surfaceView;
    private final TextView bottomLayout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single worker with an unbounded queue; onPreviewFrame submits only when no decode is
     * running, so in practice one task runs at a time.
     */
    private final ExecutorService decoder = newDecoder();
    /**
     * Used only from the decoder thread, so decode can reset it without locking.
     */
    private final QRCodeReader reader = new QRCodeReader();

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Volatile because it is set on the preview-callback thread and cleared on the decoder thread.
     * While it is true, incoming frames are dropped rather than queued.
     */
    private volatile boolean decoding;
    /**
     * Set once in onDecoded and never cleared, so this view captures at most one code.
     */
    private boolean captured;
    private OnCaptureListener listener;

    public CaptureView(Context context) {
        this(context, null);
    }

    private static ExecutorService newDecoder() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Lets the lone worker thread exit after 60 idle seconds instead of living as long as the
        // view.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        bottomLayout = new TextView(context);
        bottomLayout.setText("将二维码放入框内，即可自动扫描");
        bottomLayout.setTextColor(Color.WHITE);
        bottomLayout.setBackgroundColor(0x80000000);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setPadding(padding, padding, padding, padding);
        addView(bottomLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setShowbottomLayout(boolean show) {
        bottomLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        this.listener = listener;
    }

    /**
     * 打开相机并开始预览(界面可见时调用)
     */
    public void onResume() {
        // Returns early when a camera is already open, so repeated calls do not open a second one.
        // Also returns after a capture, so scanning does not restart.
        if (camera != null || captured) {
            return;
        }
        try {
            // Camera.open can throw when the camera is busy or not permitted, and returns null
            // when there is no back-facing camera. Both cases end at the null check below, leaving
            // the view black.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("CaptureView", "open camera failed:" + e.getMessage());
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is applied only when listed as supported, since setParameters
        // rejects unsupported values.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Rotates only the on-screen preview; frames passed to onPreviewFrame keep the sensor's
        // own layout.
        camera.setDisplayOrientation(90);
        startPreview();
    }

    /**
     * 停止预览并释放相机(界面不可见时调用)
     */
    public void onPause() {
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered for
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            // The holder is null until surfaceCreated, which then calls this again to attach the
            // display.
            if (holder != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            Log.e("CaptureView", "preview display:" + e.getMessage());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || captured || data == null) {
            return;
        }
        // Preview size is read here and kept in finals, so the decoder thread never touches the
        // Camera object.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before submitting, so frames arriving during the decode are skipped instead of
        // piling up in the executor's queue.
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                // Cleared before the result is posted, so another frame may be decoded while the
                // first result is in flight. The captured check in onDecoded absorbs such
                // duplicates.
                decoding = false;
                if (text == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        });
    }

    /**
     * 识别一帧(NV21,取亮度平面)中的二维码,没有时返回 null
     */
    private String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the crop; only the first width × height bytes are read as
            // luminance. An array shorter than that makes the constructor throw
            // IllegalArgumentException, which is caught below.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset in finally so nothing from this attempt, failed or not, carries into the next
            // frame.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        // Drops a second posted result; see where decoding is cleared.
        if (captured) {
            return;
        }
        captured = true;
        // The camera is released before notifying, so a listener that finishes the activity leaves
        // no camera open.
        onPause();
        if (listener != null) {
            listener.onCaptured(text);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // If onResume opened the camera before the surface existed, the display is attached now
        // and the preview started.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }
}

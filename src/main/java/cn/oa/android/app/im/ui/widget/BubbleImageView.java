/*
 * A chat-message ImageView that loads its image through the app's shared bitmap loader only while
 * attached to a window, and reports each load stage to an optional listener. setImageUrl always
 * stores the URL. When the view is detached, or the URL is empty, it shows a transparent drawable
 * instead. onAttachedToWindow replays the stored URL, so a URL set before attachment loads once
 * the view is attached. setLocationImage loads a path without the attachment check or the
 * listener. onDraw draws a nine-patch overlay only after setmBitmap has supplied a bitmap.
 */
package cn.oa.android.app.im.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;

public class BubbleImageView extends ImageView {
    protected String imageUrl = null;
    private Context context;
    protected boolean attachedToWindow = false;
    protected int placeholderResId = R.drawable.im_message_image_default;
    protected final int maxWidth = 240;
    protected final int maxHeight = 426;

    /**
     * Optional listener, null until setImageLoaddingCallback is called; each callback in
     * setImageUrl checks it before use.
     */
    protected ImageLoaddingCallback loadingCallback;

    private Bitmap mBitmap;
    private NinePatch ninePatch;

    public interface ImageLoaddingCallback {

        void onLoadingStarted(String imageUrl, View view);

        void onLoadingFailed(String imageUrl, View view);

        void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage);

        void onLoadingCanceled(String imageUrl, View view);
    }

    /**
     * The first decode only reads the image dimensions. The sample size is then the average of the
     * width and height ratios, so a 1000x2000 file aimed at 250x500 gives (4+4)/2 = 4. A file
     * smaller than the target yields 0, which BitmapFactory treats as 1. A failed bounds read
     * leaves outWidth at 0 and keeps 1.
     */
    private static BitmapFactory.Options setBitmapOption(String file, int width, int height) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, opt);
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;
        opt.inDither = false;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = 1;
        if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
            int sampleSize = (outWidth / width + outHeight / height) / 2;
            opt.inSampleSize = sampleSize;
        }
        opt.inJustDecodeBounds = false;
        return opt;
    }


    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Replays whatever URL was stored while detached, so the deferred load starts now.
        setImageUrl(imageUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn after super so it sits over the image, stretched to the full
        // canvas. It is skipped if the bitmap was recycled.
        if (ninePatch != null && mBitmap != null && !mBitmap.isRecycled())
            ninePatch.draw(canvas, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
    }

    public void setImageLoaddingCallback(ImageLoaddingCallback callback) {
        this.loadingCallback = callback;
    }

    public void setImageUrl(String imageUrl) {

        this.imageUrl = imageUrl;

        if (attachedToWindow) {
            if (!StringUtil.isEmpty(imageUrl)) {
                // Dividing by density before dip2px aims the bound at 240 by 426 pixels on any
                // screen. At density 2.0, w is 120 and h is 213 dp before conversion.
                float scale = context.getResources().getDisplayMetrics().density;
                float w = 240 / scale;
                float h = 426 / scale;
                Logger.getLogger().d("image msg setLocationImage->scale:" + scale + ",w:" + w + ",h:" + h);
                int wPx = ViewUtil.dip2px(getContext(), w);
                int hPx = ViewUtil.dip2px(getContext(), h);
                // The anonymous HttpCallBack needs a final reference to this view.
                final BubbleImageView imageView = this;
                AppContextBase.getInstance().getFinalBitmap()
                        .display(imageView, this.imageUrl, wPx, hPx, new HttpCallBack() {
                            @Override
                            public void onSuccess(Object t) {
                                Logger.getLogger().d("setImageUrl#onSuccess#");
                                if (loadingCallback != null)
                                    loadingCallback.onLoadingComplete(BubbleImageView.this.imageUrl, imageView, null);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Logger.getLogger().d("setImageUrl#onFailure#");
                                if (loadingCallback != null)
                                    loadingCallback.onLoadingFailed(BubbleImageView.this.imageUrl, imageView);
                                // The error drawable replaces the image after the listener is told
                                // of the failure.
                                imageView.setImageResource(R.drawable.im_message_image_error);
                            }

                            @Override
                            public void onStart() {
                                Logger.getLogger().d("setImageUrl#onStart#");
                                if (loadingCallback != null)
                                    loadingCallback.onLoadingStarted(BubbleImageView.this.imageUrl, imageView);
                            }
                        });
            } else {
                setImageResource(R.drawable.transparency);
            }
        } else {
            // Detached: the load waits for onAttachedToWindow.
            setImageResource(R.drawable.transparency);
        }
    }

    public void setLocationImage(String path) {
        Logger.getLogger().d("image msg setLocationImage->path:" + path);
        // Storing the path in imageUrl means a later attach reloads it through setImageUrl, this
        // time with listener callbacks.
        this.imageUrl = path;
        float scale = context.getResources().getDisplayMetrics().density;
        float w = 240 / scale;
        float h = 426 / scale;
        Logger.getLogger().d("image msg setLocationImage->scale:" + scale + ",w:" + w + ",h:" + h);
        int wPx = ViewUtil.dip2px(getContext(), w);
        int hPx = ViewUtil.dip2px(getContext(), h);
        AppContextBase.getInstance().getFinalBitmap()
                .display(this, path, wPx, hPx);
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        // mBitmap must be non-null, and its nine-patch chunk sets how onDraw stretches it.
        ninePatch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), null);
    }


}

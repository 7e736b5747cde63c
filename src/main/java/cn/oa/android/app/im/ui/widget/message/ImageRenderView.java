/*
 * Renders an image-message bubble. render first tries the local file at the message's path; when
 * it is missing, it loads the small picture, or the full URL if there is none, prefixes relative
 * URLs with the API base and forwards load results to ImageLoadListener. A click on the image
 * reports to BtnImageListener, telling failed messages apart from ones that can be opened. Both
 * listeners are optional and are read when the events fire, so they may be set after render.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.widget.BubbleImageView;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.MessageBase;

import java.io.File;

/**
 * 图片消息气泡：本地有原图时显示本地图，否则加载服务器上的小图/原图
 */
public class ImageRenderView extends BaseMsgRenderView {
    private BubbleImageView messageImage;
    private View messageLayout;
    private BtnImageListener btnImageListener;
    private ImageLoadListener imageLoadListener;

    public interface BtnImageListener {
        void onMsgFailure();

        /**
         * @param many 会话中是否有多张图片可以翻看
         */
        void onMsgSuccess(boolean many);
    }

    public interface ImageLoadListener {
        void onLoadComplete(String savePath);

        void onLoadFailed();
    }

    public ImageRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ImageRenderView inflater(Context context, ViewGroup parent, boolean isMine) {
        int resId = isMine ? R.layout.im_mine_image_message_item : R.layout.im_other_image_message_item;
        ImageRenderView view = (ImageRenderView) LayoutInflater.from(context).inflate(resId, parent, false);
        view.mine = isMine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageLayout = findViewById(R.id.message_layout);
        messageImage = (BubbleImageView) findViewById(R.id.message_image);
    }

    public BubbleImageView getMessageImage() {
        return messageImage;
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public void setBtnImageListener(BtnImageListener listener) {
        this.btnImageListener = listener;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.imageLoadListener = listener;
    }

    @Override
    public void render(MessageBase message, MemberInfo sender, Context ctx) {
        super.render(message, sender, ctx);
        final ImageMessage imageMessage = (ImageMessage) message;
        String path = imageMessage.getPath();
        if (!StringUtil.isEmpty(path) && new File(path).exists()) {
            // Clears any loading callback left from a previous render of a recycled view, so a
            // local image triggers no load listener.
            messageImage.setImageLoaddingCallback(null);
            messageImage.setLocationImage(path);
        } else {
            // Prefers the small picture and falls back to the full image URL.
            String url = imageMessage.getSmallPic();
            if (StringUtil.isEmpty(url)) {
                url = imageMessage.getUrl();
            }
            // Relative paths get the API base prepended, e.g. /upload/a.jpg becomes the API URL
            // followed by that path; URLs starting with http, https included, are used as they
            // are.
            if (!StringUtil.isEmpty(url) && !url.startsWith("http")) {
                url = AppContextBase.getInstance().getApiUrl() + url;
            }
            messageImage.setImageLoaddingCallback(new BubbleImageView.ImageLoaddingCallback() {
                @Override
                public void onLoadingStarted(String imageUrl, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUrl, View view) {
                    // Failure is not reported while the message's load status is 4, and completion
                    // is not reported while it is 3; on completion the listener receives the URL
                    // that finished loading.
                    if (imageLoadListener != null && imageMessage.getLoadStatus() != 4) {
                        imageLoadListener.onLoadFailed();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                    if (imageLoadListener != null && imageMessage.getLoadStatus() != 3) {
                        imageLoadListener.onLoadComplete(imageUrl);
                    }
                }

                @Override
                public void onLoadingCanceled(String imageUrl, View view) {
                }
            });
            messageImage.setImageUrl(url);
        }
        messageImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnImageListener == null) {
                    return;
                }
                // State 2, the failure state in the base render, goes to onMsgFailure; any other
                // state opens the image, with many true when the shared image message list holds
                // more than one entry.
                if (imageMessage.getState() == 2) {
                    btnImageListener.onMsgFailure();
                } else {
                    btnImageListener.onMsgSuccess(ImageMessage.getImageMessageList().size() > 1);
                }
            }
        });
    }
}

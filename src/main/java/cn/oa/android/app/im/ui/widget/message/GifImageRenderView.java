/*
 * Shows a GIF image message in the chat list. The static inflater picks the mine or other layout,
 * and onFinishInflate binds the GifView. render decodes the GIF from the local path when that file
 * exists. Otherwise it works out a remote address and hands it to the shared FinalBitmap loader.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.widget.GifView;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.MessageBase;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 消息列表 图片Item widget
 *
 */
public class GifImageRenderView extends BaseMsgRenderView {

    private GifView messageContent;

    public GifImageRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GIF图片消息布局
     *
     * @param context
     * @param ar
     * @param isMine
     * @return GifImageRenderView
     */
    public static GifImageRenderView inflater(Context context, ViewGroup ar,
                                              boolean isMine) {
        // The cast below needs each layout's root to be a GifImageRenderView.
        int id = isMine ? R.layout.im_mine_gifimage_message_item
                : R.layout.im_other_gifimage_message_item;

        // Unlike FileRenderView.inflater, this does not call setParentView, so parentView keeps
        // whatever BaseMsgRenderView gives it.
        GifImageRenderView widget = (GifImageRenderView) LayoutInflater
                .from(context).inflate(id, ar, false);
        widget.setMine(isMine);
        return widget;
    }

    public GifView getMessageContent() {
        return messageContent;
    }

    /**
     * 失败消息
     *
     * @see BaseMsgRenderView#msgFailure(MessageBase)
     */
    @Override
    public void msgFailure(MessageBase message) {
        super.msgFailure(message);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageContent = (GifView) findViewById(R.id.message_image);

    }

    /**
     * 渲染视图 设置
     *
     * @see BaseMsgRenderView#render(MessageBase, MemberInfo, Context)
     */
    @Override
    public void render(MessageBase message, MemberInfo sender,
                       Context currentContext) {
        super.render(message, sender, currentContext);
        ImageMessage imageMessage = (ImageMessage) message;

        // A local file wins over any remote address, so a GIF that already exists on the device is
        // never loaded again.
        File file = new File(imageMessage.getPath());
        if (file.exists()) {
            // gif Drawable
            String filePath = imageMessage.getPath();
            GifDrawable gifDrawable;
            try {
                gifDrawable = new GifDrawable(filePath);
                messageContent.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                messageContent.setImageDrawable(null);
                e.printStackTrace();
            }
        } else {
            String picImage = imageMessage.getSmallPic();
            // If the small picture is empty or already a full http or https address, a non-empty
            // getUrl() replaces it; otherwise the small-picture value is kept as it is.
            if (StringUtil.isEmpty(picImage) || picImage.contains("http://") || picImage.contains("https://")) {
                if (!StringUtil.isEmpty(imageMessage.getUrl())) {
                    picImage = imageMessage.getUrl();
                }
            } else {
                // A relative small-picture path is joined to the API base, e.g. "upload/a.gif"
                // becomes getApiUrl() + "upload/a.gif".
                picImage = AppContextBase.getInstance().getApiUrl()
                        + picImage;
            }

			// This fallback goes through FinalBitmap.display, not GifDrawable.
			AppContextBase.getInstance().getFinalBitmap().display(messageContent,picImage);
        }

    }

    public void setMine(boolean isMine) {
        this.mine = isMine;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }
}

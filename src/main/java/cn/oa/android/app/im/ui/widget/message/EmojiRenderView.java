/*
 * Renders a large-emoji message: after the shared avatar and state handling, the message content
 * is treated as an expression name and looked up in ExpressionData to pick the drawable shown in
 * message_image. Names with no icon fall back to an error image.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.R;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.MessageBase;

/**
 * 大表情消息：消息内容是表情名，显示对应的表情图片
 */
public class EmojiRenderView extends BaseMsgRenderView {
    private ImageView messageContent;

    public EmojiRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Factory that picks the own or other layout and sets the base fields that render needs.
     */
    public static EmojiRenderView inflater(Context context, ViewGroup parent, boolean isMine) {
        int resId = isMine ? R.layout.im_mine_emoji_message_item : R.layout.im_other_emoji_message_item;
        EmojiRenderView view = (EmojiRenderView) LayoutInflater.from(context).inflate(resId, parent, false);
        view.mine = isMine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageContent = (ImageView) findViewById(R.id.message_image);
    }

    public ImageView getMessageContent() {
        return messageContent;
    }

    @Override
    public void render(MessageBase message, MemberInfo sender, Context ctx) {
        super.render(message, sender, ctx);
        Integer iconId = ExpressionData.getIconIDByNames(message.getContent());
        // The lookup returns an Integer that may be null; null and 0 both mean no icon and show
        // the error drawable.
        if (iconId != null && iconId != 0) {
            messageContent.setImageResource(iconId);
        } else {
            messageContent.setImageResource(R.drawable.im_message_image_error);
        }
    }
}

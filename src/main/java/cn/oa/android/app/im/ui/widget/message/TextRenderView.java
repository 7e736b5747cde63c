/*
 * Renders a text chat bubble. The static inflater picks the sender-side or receiver-side layout,
 * whose root must be this class for the cast to work, and then fills the inherited mine and
 * parentView fields. onFinishInflate binds the content TextView once the children exist, so render
 * can only run after inflation.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.R;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.TextMessage2;

/**
 * 文字消息气泡（含表情文字和 @ 消息）
 */
public class TextRenderView extends BaseMsgRenderView {
    private TextView messageContent;

    public TextRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static TextRenderView inflater(Context context, ViewGroup parent, boolean isMine) {
        int resId = isMine ? R.layout.im_mine_text_message_item : R.layout.im_other_text_message_item;
        // Passing false keeps the view detached: parent only supplies layout params, and the
        // caller adds the view itself.
        TextRenderView view = (TextRenderView) LayoutInflater.from(context).inflate(resId, parent, false);
        view.mine = isMine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageContent = (TextView) findViewById(R.id.message_content);
    }

    public TextView getMessageContent() {
        return messageContent;
    }

    @Override
    public void render(MessageBase message, MemberInfo sender, Context ctx) {
        super.render(message, sender, ctx);
        // TextMessage2 carries its text in getText, while every other message type falls back to
        // getContent; a null result is shown as empty rather than handed to the expression parser.
        String text = message instanceof TextMessage2 ? ((TextMessage2) message).getText() : message.getContent();
        if (text == null) {
            text = "";
        }
        messageContent.setText(ExpressionData.Text2ExpressionIm(ctx, text, false));
    }
}

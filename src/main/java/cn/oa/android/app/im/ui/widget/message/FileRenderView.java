/*
 * Shows one file message in the chat message list. The static inflater picks the layout for the
 * local user's or another member's side, and onFinishInflate binds the child views once inflation
 * ends. render then fills in the file name, a type icon and a readable size from the FileMessage.
 * The status callbacks from BaseMsgRenderView are passed on, except that msgSuccess shows an error
 * state when the attachment id is empty or the load status is 4.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

/**
 * 消息列表文件Item widget
 */
public class FileRenderView extends BaseMsgRenderView {
    private ImageView fileExtIcon;
    private TextView nameLabel;
    private TextView nameText;
    private TextView sizeText;
    private View messageLayout;

    public FileRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static FileRenderView inflater(Context context, ViewGroup ar,
                                          boolean isMine) {
        // Mine and other messages use separate layouts; the cast below needs each layout's root to
        // be a FileRenderView.
        int id = isMine ? R.layout.im_mine_file_message_item
                : R.layout.im_other_file_message_item;

        // attachToRoot is false, so ar only supplies layout params and the caller must add the
        // view itself.
        FileRenderView widget = (FileRenderView) LayoutInflater.from(context)
                .inflate(id, ar, false);
        widget.setMine(isMine);
        widget.setParentView(ar);
        return widget;
    }

    public View getMessageLayout() {
        return messageLayout;
    }

    public boolean isMine() {
        return mine;
    }

    /**
     * 失败消息
     *
     * @see BaseMsgRenderView#msgFailure(MessageBase)
     */
    @Override
    public void msgFailure(final MessageBase message) {
        super.msgFailure(message);
        // Replaces any click listener already set on the message layout with one that does nothing
        // on click.
        messageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 发送失败消息
     *
     * @see BaseMsgRenderView#msgStatusError(MessageBase)
     */
    @Override
    public void msgStatusError(MessageBase message) {
        super.msgStatusError(message);
    }

    /**
     * 发送中消息
     *
     * @see BaseMsgRenderView#msgSendinging(MessageBase)
     */
    @Override
    public void msgSendinging(MessageBase message) {
    }

    /**
     * 成功发出的消息
     *
     * @see BaseMsgRenderView#msgSuccess(MessageBase)
     */
    @Override
    public void msgSuccess(MessageBase message) {

        super.msgSuccess(message);

        // The cast throws ClassCastException unless the caller only passes file messages to this
        // view.
        FileMessage fileMessage = (FileMessage) message;

        String attId = fileMessage.getAttId();
        int loadStatus = fileMessage.getLoadStatus();

        // 文件上传失败
        if (TextUtils.isEmpty(attId)) {
            // The attachment id is checked first, so a message with no id reaches the error state
            // whatever its load status.
            msgStatusError(message);
        } else if (loadStatus == 4) {
            msgStatusError(fileMessage);
        }
    }

    /**
     * 渲染视图
     *
     * @see BaseMsgRenderView#render(MessageBase, MemberInfo, Context)
     */
    @Override
    public void render(MessageBase message, MemberInfo sender,
                       Context currentContext) {
        super.render(message, sender, currentContext);

        FileMessage msg = (FileMessage) message;

        // The name is used twice: as the shown text and to choose the icon for the file type.
        nameText.setText(msg.getName());
        fileExtIcon.setImageResource(FileUtil.setTypeImage(msg.getName()));

        // The size field goes through StringUtil.getLong with 0L as the fallback value.
        long size = StringUtil.getLong(msg.getSize(), 0L);

        // This FileUtil is the lib package one, which formats the byte count; the imported
        // FileUtil only picks the icon.
        sizeText.setText(cn.oa.android.lib.util.FileUtil.FormetFileSize(size));

    }

    public void setMine(boolean isMine) {
        this.mine = isMine;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups only work after the children exist, so render must not run before
        // inflation finishes or the fields are still null.
        messageLayout = findViewById(R.id.message_layout);
        fileExtIcon = (ImageView) findViewById(R.id.iv_fileext);
        nameText = (TextView) findViewById(R.id.tv_name);
        sizeText = (TextView) findViewById(R.id.tv_size);

        nameLabel = (TextView) findViewById(R.id.name);
    }

}

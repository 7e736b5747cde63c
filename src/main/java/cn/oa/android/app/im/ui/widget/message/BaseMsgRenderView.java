/*
 * Base bubble view shared by the message render views. onFinishInflate looks up the optional
 * common controls, and render fills the avatar and the group-chat sender name, then maps the
 * message state to one of four hooks that toggle the failure mark and the sending spinner. The
 * subclasses here call super.render before drawing their own content and rely on mine and
 * parentView being set by their inflater factories.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.model.ColleagueModel;

/**
 * 聊天气泡的公共部分：头像、群聊中对方的名字、发送中/发送失败的状态。
 * 布局中可选的控件：user_portrait（头像）、name（名字）、message_state_failed（失败标记）、progressBar1（发送中）。
 */
public abstract class BaseMsgRenderView extends RelativeLayout {
    protected boolean mine;
    protected ViewGroup parentView;
    protected View failureView;
    protected View sendingView;
    protected ImageView portrait;
    protected TextView nameView;

    public BaseMsgRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        portrait = (ImageView) findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.name);
        failureView = findViewById(R.id.message_state_failed);
        sendingView = findViewById(R.id.progressBar1);
    }

    public View getMessageFailed() {
        return failureView;
    }

    /**
     * 显示头像、名字，再按消息状态（1 发送中，2 失败，3 成功）切换状态控件
     */
    public void render(MessageBase message, MemberInfo sender, Context ctx) {
        // Without a sender the id comes from the message itself so the avatar still resolves; the
        // name, however, needs a sender.
        long userId = sender != null ? sender.getUserid() : message.getFromid();
        if (portrait != null) {
            // The logo is looked up in the colleague store by user id; an empty logo falls back to
            // the default portrait.
            String logo = ColleagueModel.getInstance().getLogo(userId);
            if (StringUtil.isEmpty(logo)) {
                portrait.setImageResource(R.drawable.im_default_portrait);
            } else {
                AppContextBase.getInstance().getFinalBitmap().display(portrait, logo);
            }
        }
        if (nameView != null) {
            // Names show only on other people's messages in group chats; e.g. one's own message or
            // a single-chat message hides the name.
            boolean showName = !mine && message.getSessionType() == SysConstant.SessionType.GROUP.value()
                    && sender != null;
            nameView.setVisibility(showName ? View.VISIBLE : View.GONE);
            if (showName) {
                nameView.setText(sender.getProfname());
            }
        }
        switch (message.getState()) {
            case 1:
                msgSendinging(message);
                break;
            case 2:
                msgFailure(message);
                break;
            case 3:
                msgSuccess(message);
                break;
            default:
                msgStatusError(message);
                break;
        }
    }

    /**
     * Sending: the spinner shows on own messages only and the failure mark is hidden.
     */
    public void msgSendinging(MessageBase message) {
        setStateViews(false, mine);
    }

    public void msgFailure(MessageBase message) {
        setStateViews(true, false);
    }

    public void msgSuccess(MessageBase message) {
        setStateViews(false, false);
    }

    /**
     * Unknown state: the failure mark shows on own messages only and the spinner never shows.
     */
    public void msgStatusError(MessageBase message) {
        setStateViews(mine, false);
    }

    /**
     * Both views may be absent from a layout, so each is null-checked.
     */
    private void setStateViews(boolean failed, boolean sending) {
        if (failureView != null) {
            failureView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
        if (sendingView != null) {
            sendingView.setVisibility(sending ? View.VISIBLE : View.GONE);
        }
    }
}

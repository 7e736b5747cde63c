/*
 * Builds the input bar at the bottom of a chat or comment screen: a text field or voice area in
 * front, a send button that swaps with a toolkit button as text appears, and expression and
 * toolkit panels that open below it. The expressionShown and toolkitShown flags decide which panel
 * is open, and every handler that changes input mode rewrites them. Each panel appears 200 ms
 * after the keyboard is hidden, and only if its flag is still set at that point. Sends go to
 * SentListener, and each panel toggle is wrapped in beforeChange and afterChange calls. setType
 * picks which areas of the bar show.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.toolkit.ExpressionProducer;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.util.StringUtil;

/**
 * 聊天界面底部区域（发送消息区域）
 *
 */
public class ChatBottomLay extends RelativeLayout implements View.OnClickListener {
    private TextView toolkitButton, switchToButton, hideKeyboardButton;
    private Context context;
    private SentListener sentListener;
    private ExLayoutStateChangeListener exLayoutStateChangeListener;// 扩展区域（工具箱、表情）展开状态改变监听
    /**
     * Stored only if type is already TYPE_KEYBOARD_HIDDEN when it is set, and called when the
     * slide-down animation started by the hide-keyboard button ends.
     */
    private BtnHideKeyboardAnimationFinishListener btnHideKeyboardAnimationFinishListener;

    /**
     * 表情键盘是否显示
     */
    private boolean expressionShown = false;
    /**
     * 工具箱是否显示
     */
    private boolean toolkitShown = false;

    private LinearLayout expressionLayout, toolkitLayout;// 表情、工具箱容器
    private LinearLayout expressionContentLay, toolkitContentLay;// 上级View
    private View etInputUnderline;// 输入框下面带颜色的分割线
    private View inputLayout, voiceLayout;// 输入框区域、语音区域
    private RelativeLayout parentLay;
    private RelativeLayout frontSwitchLay, hideKeyboardLay;// 前置开关区域、隐藏键盘区域
    /**
     * Fetched at the end of init and fetched again in hideOrShowkeyboard if it is null.
     */
    private InputMethodManager inputMethodManager;

    public Button sentButton, expressionButton, voiceButton;
    public CommentEditText inputEditText;
    public ExpressionProducer expressionProducer;// 表情logic
    public ToolkitProducer toolkitProducer;// 工具箱logic

    /**
     * Has to be set before init runs, because init passes it to the ExpressionProducer
     * constructor.
     */
    private boolean onlySmallExpression; // 是否只加载小表情
    /**
     * Bound to the looper of the thread that constructs the view, and used only to post the 200 ms
     * delayed panel reveals.
     */
    private Handler handler = new Handler();
    /**
     * Holds the theme's skin_1 attribute, resolved in init; its resourceId colours the input
     * underline while the field has focus.
     */
    private TypedValue skinTypedValue;

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_TOOLKIT = 1;
    public static final int TYPE_EXPRESSION = 2;
    public static final int TYPE_HIDDEN_INPUT = 3;
    public static final int TYPE_VOICE = 4;
    public static final int TYPE_KEYBOARD_HIDDEN = 5;

    /**
     * Written by setType; only setBtnHideKeyboardAnimationFinishListener reads it.
     */
    private int type = TYPE_DEFAULT;// 默认为显示工具箱和表情

    public interface ExLayoutStateChangeListener {
        public void beforeChange(boolean changeToExpand);// 状态改变前

        public void afterChange(boolean changeToExpand);// 状态改变后
    }

    public interface BtnHideKeyboardAnimationFinishListener {
        public void onFinish();
    }

    public interface SentListener {
        public void sent(String content);
    }

    public ChatBottomLay(Context context) {
        // Passes false, so onlySmallExpression is off for views created in code.
        this(context, false);
    }

    public ChatBottomLay(Context context, boolean isShowSmallExpressionOnly) {
        super(context);
        this.onlySmallExpression = isShowSmallExpressionOnly;
        init(context);
    }

    public ChatBottomLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads onlySmallExpression from the chatlay styleable, defaulting to false; the
        // TypedArray is recycled before init since nothing else is read from it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.chatlay);
        this.onlySmallExpression = array.getBoolean(R.styleable.chatlay_onlySmallExpression, false);// 是否只加载小表情，默认false
        array.recycle();
        init(context);
    }

    /**
     * 发表评论增加默认值
     */
    public static CommentInfo getPostParentCommentInfo(long moduleid, long objid, String content, String attid) {
        // Builds a comment that has not been saved yet: commentid -1 and parentid 0 mark it as a
        // parent comment, state is POST_UNSTART, type is 1, and cid is a fresh id from
        // StringUtil.getLongUUID.
        CommentInfo commentInfo = new CommentInfo();
        commentInfo.setModuleid(moduleid);
        commentInfo.setObjid(objid);
        commentInfo.setAttid(attid);
        commentInfo.setContent(content);
        commentInfo.setCommentid(-1l);// 父评论commentId设置为-1
        // Falls back to an empty string when the current user has no logo, so avatar is never
        // null.
        commentInfo.setAvatar(AppContextBase.getInstance().getCurrUserInfo().getLogo() != null ? AppContextBase.getInstance().getCurrUserInfo().getLogo() : "");
        commentInfo.setType(1);
        commentInfo.setParentid(0l);// 父评论parentid设置为0
        commentInfo.setUsername(AppContextBase.getInstance().getCurrUserInfo().getProfname());
        commentInfo.setState(AppData.Status.POST_UNSTART.value());
        commentInfo.setCid(StringUtil.getLongUUID());
        // Creation time in seconds, e.g. 12,345,678 ms becomes 12,345 s; uptime copies it, so both
        // start equal.
        commentInfo.setCrtime(System.currentTimeMillis() / 1000);
        commentInfo.setUptime(commentInfo.getCrtime());
        commentInfo.setUserid(AppContextBase.getInstance().getUserNo());
        commentInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
        return commentInfo;
    }

    private void init(Context context) {
        this.context = context;
        // init
        skinTypedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.skin_1, skinTypedValue, true);

        // inflate view
        LayoutInflater.from(context).inflate(cn.oa.android.app.component.R.layout.comment_sent_bottom_lay, this);

        // bind view
        parentLay = (RelativeLayout) this.findViewById(cn.oa.android.app.component.R.id.parent);
        frontSwitchLay = (RelativeLayout) this.findViewById(cn.oa.android.app.component.R.id.front_switch_lay);
        hideKeyboardLay = (RelativeLayout) this.findViewById(cn.oa.android.app.component.R.id.hide_keyboard_lay);
        toolkitButton = (TextView) this.findViewById(cn.oa.android.app.component.R.id.btnToolkit);
        sentButton = (Button) findViewById(cn.oa.android.app.component.R.id.btnSent);
        switchToButton = (TextView) findViewById(cn.oa.android.app.component.R.id.btnSwitchTo);
        hideKeyboardButton = (TextView) findViewById(cn.oa.android.app.component.R.id.btnHideKeyboard);
        voiceButton = (Button) findViewById(cn.oa.android.app.component.R.id.btnVoice);
        expressionButton = (Button) findViewById(cn.oa.android.app.component.R.id.btnExpression);
        voiceLayout = findViewById(cn.oa.android.app.component.R.id.voice_layout);// 语音输入区域
        inputLayout = findViewById(cn.oa.android.app.component.R.id.input_layout);// 文字输入区域
        inputEditText = (CommentEditText) findViewById(cn.oa.android.app.component.R.id.etInput);
        etInputUnderline = findViewById(cn.oa.android.app.component.R.id.etInput_underline);
        // bind listener
        inputEditText.setOnClickListener(new EditTextOnClickListener());
        // The underline uses the skin colour while the field is focused and line_1 otherwise;
        // showExpression later overwrites it with text_69.
        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etInputUnderline.setBackgroundResource(hasFocus ? skinTypedValue.resourceId : cn.oa.android.app.component.R.color.line_1);
            }
        });
        // Keeps one of the send and toolkit buttons visible, depending on whether the text is
        // empty.
        inputEditText.addTextChangedListener(new EditTextWatcher());
        sentButton.setOnClickListener(this);
        switchToButton.setOnClickListener(this);
        hideKeyboardButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        toolkitButton.setOnClickListener(this);

        toolkitContentLay = (LinearLayout) this.findViewById(cn.oa.android.app.component.R.id.laycontenttoolkit);// 上级View
        expressionContentLay = (LinearLayout) this.findViewById(cn.oa.android.app.component.R.id.laycontentexpression);// 上级View

        // The page is inflated into its parent first, so the lookup on the next line runs after it
        // has been added.
        LayoutInflater.from(context).inflate(cn.oa.android.app.component.R.layout.toolkit_page, toolkitContentLay);
        toolkitLayout = (LinearLayout) this.findViewById(cn.oa.android.app.component.R.id.toolkit_layout);// 工具箱容器
        toolkitProducer = new ToolkitProducer(context, toolkitLayout);

        LayoutInflater.from(context).inflate(cn.oa.android.app.component.R.layout.expression_page, expressionContentLay);
        expressionLayout = (LinearLayout) this.findViewById(cn.oa.android.app.component.R.id.expression_layout);// 表情容器
        expressionProducer = new ExpressionProducer(context, expressionLayout, onlySmallExpression);// 装载表情
        expressionProducer.setContentEdit(inputEditText);
        // sentListener is still null here, so the producer gets the real listener only when
        // setSentListener is called.
        expressionProducer.setSentlistener(this.sentListener);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 切换前置输入方式
     */
    private void showOrHiddenInput(boolean newStatus) {
        // true hides the voice area and shows the text input with the comment_record_selector
        // background on the switch button; false does the reverse with comment_keyboard_selector.
        if (newStatus) {// 语音->文字
            voiceLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            switchToButton.setBackgroundResource(cn.oa.android.app.component.R.drawable.comment_record_selector);
        } else {// 文字->语音
            voiceLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            switchToButton.setBackgroundResource(cn.oa.android.app.component.R.drawable.comment_keyboard_selector);
        }
    }

    public CommentEditText getEtInput() {
        return this.inputEditText;
    }

    public SentListener getSentListener() {
        return this.sentListener;
    }

    /**
     * 显示或隐藏键盘
     */
    public void hideOrShowkeyboard(boolean show) {
        // Fetched again lazily if it is null.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Showing first turns touch focus back on, since the hide branch turns it off, then
        // activates the field and asks for the soft keyboard implicitly.
        if (show) {
            inputEditText.setFocusableInTouchMode(true);
            ViewUtil.editActive(inputEditText);
            inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Focus is cleared and touch focus is turned off, so the field stays unfocused until
            // the show branch runs again; hiding uses this view's window token.
            inputEditText.clearFocus();
            inputEditText.setFocusableInTouchMode(false);

            // 隐藏输入键盘
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * 取得当前是否是扩展区域的状态（工具箱、表情）
     *
     * @return true为展开状态 false为闭合状态
     */
    public boolean isExpanded() {
        // Reads the flags rather than visibility, so it is already true during the 200 ms before a
        // panel appears.
        return expressionShown || toolkitShown;
    }

    /**
     * 收起扩展区域并隐藏键盘
     */
    public void justLeaveInput() {
        // Clearing both flags also stops any pending delayed reveal, because the posted tasks
        // check the flags before showing a panel.
        expressionShown = false;
        toolkitShown = false;
        expressionContentLay.setVisibility(View.GONE);
        toolkitContentLay.setVisibility(View.GONE);
        hideOrShowkeyboard(false);
        expressionButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == cn.oa.android.app.component.R.id.btnSent) {
            // Empty text shows a toast and reopens the keyboard instead of sending.
            if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                Toast.makeText(context, "说两句吧", Toast.LENGTH_LONG).show();
                this.hideOrShowkeyboard(true);
            } else {
                // With no listener set, nothing happens and the text stays in the field.
                if (sentListener != null) {
                    String content = inputEditText.getText().toString();
                    // The field is cleared before the callback, which fires EditTextWatcher and
                    // swaps the send button back to the toolkit button; the listener still
                    // receives the saved content.
                    inputEditText.setText("");
                    sentListener.sent(content);
                }
            }
        } else if (v.getId() == cn.oa.android.app.component.R.id.btnToolkit) {// 未展开此区域时，点击展开扩展区域（工具箱）
            // Opening the toolkit first switches the front area to text input. The change listener
            // gets true before and after opening, and false around closing.
            if (!toolkitShown) {
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.beforeChange(true);
                }
                showOrHiddenInput(true);
                this.showToolkit(true);
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.afterChange(true);
                }
            } else {// 已经展开此扩展区域（工具箱）时，点击闭合扩展区域
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.beforeChange(false);
                }
                // showToolkit(false) hides both panels and opens the keyboard.
                this.showToolkit(false);
                showOrHiddenInput(true);
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.afterChange(false);
                }
            }
        } else if (v.getId() == cn.oa.android.app.component.R.id.btnExpression) {// 表情开关
            if (!expressionShown) {
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.beforeChange(true);
                }
                // showExpression(true) hides the keyboard and shows the panel after 200 ms;
                // showExpression(false) hides both panels and reopens the keyboard.
                showExpression(true);
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.afterChange(true);
                }
            } else {
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.beforeChange(false);
                }
                showExpression(false);
                if (exLayoutStateChangeListener != null) {
                    exLayoutStateChangeListener.afterChange(false);
                }
            }
        } else if (v.getId() == cn.oa.android.app.component.R.id.btnSwitchTo) {// 前置输入方式切换
            // true when the voice area is visible, so this tap switches from voice to text; false
            // when text is shown, so it switches to voice.
            boolean newStatus = voiceLayout.getVisibility() == View.VISIBLE;
            this.showOrHiddenInput(newStatus);

            // Switching to voice closes both panels, clears their flags, shows the send button and
            // hides the toolkit button. Switching to text shows the toolkit button and hides the
            // send button.
            if (!newStatus) {// 此时切换至语音输入
                // 把扩展区域隐藏起来
                if (expressionShown) {
                    expressionShown = false;
                }
                if (toolkitShown) {
                    toolkitShown = false;
                }
                expressionContentLay.setVisibility(View.GONE);
                toolkitContentLay.setVisibility(View.GONE);
                sentButton.setVisibility(View.VISIBLE);
                toolkitButton.setVisibility(View.GONE);
            } else {
                sentButton.setVisibility(View.GONE);
                toolkitButton.setVisibility(View.VISIBLE);
            }

            // Opens the keyboard when switching to text and hides it when switching to voice.
            this.hideOrShowkeyboard(newStatus);
        } else if (v.getId() == cn.oa.android.app.component.R.id.btnHideKeyboard) {
            // Panels and keyboard are closed before the bar starts to slide down.
            this.justLeaveInput();
            // 向下平移隐藏
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                    this.getMeasuredHeight());
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set only when type was TYPE_KEYBOARD_HIDDEN, so with other types the
                    // animation ends without a callback.
                    if (btnHideKeyboardAnimationFinishListener != null) {
                        btnHideKeyboardAnimationFinishListener.onFinish();
                    }
                }
            });
            startAnimation(animation);
        }
    }

    public void setBtnHideKeyboardAnimationFinishListener(
            BtnHideKeyboardAnimationFinishListener btnHideKeyboardAnimationFinishListener) {
        // Call setType(TYPE_KEYBOARD_HIDDEN) first; with any other type the argument is ignored
        // and the previous listener is kept.
        if (this.type == TYPE_KEYBOARD_HIDDEN) {
            this.btnHideKeyboardAnimationFinishListener = btnHideKeyboardAnimationFinishListener;
        }
    }

    /**
     * 设置展开区域切换回调
     */
    public void setOnExlayChangeListener(
            ExLayoutStateChangeListener exlayChangeListener) {
        this.exLayoutStateChangeListener = exlayChangeListener;
    }

    /**
     * 设置"发送"回调
     */
    public void setSentListener(SentListener l) {
        this.sentListener = l;
        // Also forwarded to the expression producer, which was given null in init.
        this.expressionProducer.setSentlistener(sentListener);
    }

    /**
     * 设置工具箱点击事件回调
     */
    public void setToolkitOnClickCallback(ToolkitProducer.ToolkitOnItemClickCallback callback) {
        if (this.toolkitProducer != null) {
            this.toolkitProducer.setCallback(callback);
        }
    }

    /**
     * 设置方式（界面显示效果）
     */
    public void setType(int type) {
        this.type = type;
        // TYPE_TOOLKIT, TYPE_EXPRESSION and any unknown value only store the type and change no
        // views; TYPE_DEFAULT shows the toolkit and expression buttons.
        switch (type) {
            case TYPE_TOOLKIT:
                break;
            case TYPE_EXPRESSION:
                break;

            case TYPE_DEFAULT:
                toolkitButton.setVisibility(View.VISIBLE);
                expressionButton.setVisibility(View.VISIBLE);
                break;
            // Hides the hide-keyboard and front-switch areas; showOrHiddenInput(false) then shows
            // the voice area and hides the text input.
            case TYPE_HIDDEN_INPUT:
                hideKeyboardLay.setVisibility(View.GONE);
                frontSwitchLay.setVisibility(View.GONE);
                this.showOrHiddenInput(false);
                break;
            // Hides the same two areas but keeps the text input shown.
            case TYPE_VOICE:
                hideKeyboardLay.setVisibility(View.GONE);
                frontSwitchLay.setVisibility(View.GONE);
                this.showOrHiddenInput(true);
                break;
            // Shows only the hide-keyboard area, whose button starts the slide-down animation, and
            // keeps the text input.
            case TYPE_KEYBOARD_HIDDEN:
                hideKeyboardLay.setVisibility(View.VISIBLE);
                frontSwitchLay.setVisibility(View.GONE);
                this.showOrHiddenInput(true);
                break;
        }
    }

    /**
     * 绑定语音输入按钮OnTouch事件监听
     */
    public void setVoiceOnTouchListener(OnTouchListener l) {
        if (this.voiceButton != null) {
            this.voiceButton.setOnTouchListener(l);
        }
    }

    /**
     * 改变表情区域显示状态
     */
    public void showExpression(boolean show) {
        // Clearing toolkitShown here also stops a pending toolkit reveal.
        expressionShown = show;
        toolkitShown = false;
        if (show) {
            hideOrShowkeyboard(false);
            // The panel appears 200 ms after the keyboard hide request, and only if
            // expressionShown is still true then, so a close within that time wins.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (expressionShown) {
                        expressionContentLay.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        } else {
            expressionContentLay.setVisibility(View.GONE);
            toolkitContentLay.setVisibility(View.GONE);
            hideOrShowkeyboard(true);
        }
        expressionButton.setSelected(show);
        // Runs on both show and hide and replaces the focus-based underline colour set in init.
        etInputUnderline.setBackgroundResource(cn.oa.android.app.component.R.color.text_69);// 设置输入框分割线颜色

    }

    /**
     * 改变工具箱区域显示状态
     */
    public void showToolkit(final boolean show) {
        // Setting one flag and clearing the other, and deselecting the expression button, means at
        // most one panel flag is set.
        toolkitShown = show;
        expressionShown = false;
        expressionButton.setSelected(false);
        if (show) {
            hideOrShowkeyboard(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns early if the toolkit was closed during the 200 ms delay; otherwise
                    // shows the toolkit and hides the expression panel.
                    if (!toolkitShown) {
                        return;
                    }
                    toolkitContentLay.setVisibility(View.VISIBLE);
                    expressionContentLay.setVisibility(View.GONE);
                }
            }, 200);
        } else {
            expressionContentLay.setVisibility(View.GONE);
            toolkitContentLay.setVisibility(View.GONE);

            // Closing either panel hands input back to the keyboard.
            hideOrShowkeyboard(true);
        }
    }

    /**
     * 输入区域输入按钮点击事件
     *
     */
    private class EditTextOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Tapping the field goes back to keyboard input: both flags are cleared, which also
            // stops pending reveals, and both panels are hidden.
            hideOrShowkeyboard(true);
            expressionButton.setSelected(false);
            expressionShown = false;
            toolkitShown = false;
            expressionContentLay.setVisibility(View.GONE);
            toolkitContentLay.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑框内容变化事件监听
     *
     */
    private class EditTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.getLogger().d("onTextChanged_chatBottomLay" + s.toString());
            // Checks the whole text, not only the changed range; e.g. deleting the last character
            // leaves s empty and brings the toolkit button back.
            if (TextUtils.isEmpty(s)) {
                sentButton.setVisibility(View.GONE);
                toolkitButton.setVisibility(View.VISIBLE);
            } else {
                sentButton.setVisibility(View.VISIBLE);
                toolkitButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
    }
}

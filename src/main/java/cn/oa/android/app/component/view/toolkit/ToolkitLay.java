/*
 * Bottom bar for a text input with two text buttons, each opening a panel: a tool grid or an
 * expression picker. init inflates the bar and inflates a page layout into each panel's container.
 * It then hands each panel to its producer (ToolkitProducer for tools, ExpressionProducer for
 * expressions) and hides both panels. Clicks go through onClick to switchView, which hides the
 * soft keyboard, toggles the chosen panel and closes the other. The canExpression and needToolKit
 * flags decide which buttons show, and the setters re-apply them after construction.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class ToolkitLay extends RelativeLayout implements
        View.OnClickListener {

    /**
     * Text buttons that open the tool panel and the expression panel; onClick tells them apart by
     * view id.
     */
    protected TextView toolkitButton;
    protected TextView expressionButton;

    protected LinearLayout toolkitLayout;
    protected LinearLayout expressionLayout;

    private View dividerView;

    /**
     * Read by init, switchView and setExpressionEditText. When false, the expression button is
     * hidden, clicks never open the expression panel, and no edit text is passed to the expression
     * producer.
     */
    private boolean canExpression = false;

    private Context hostContext;

    /**
     * Only read in init to choose the tool button's visibility; setNeedToolKit updates it and the
     * button together.
     */
    private boolean needToolKit = true;

    /**
     * Passed to the ExpressionProducer when it is created; later changes go through
     * setShowSmallExpressionOnly.
     */
    private boolean showSmallExpressionOnly = false;

    /**
     * Public so callers can feed tools and expressions directly; every constructor creates both in
     * init.
     */
    public ToolkitProducer toolkitProducer;
    public ExpressionProducer expressionProducer;

    /**
     * Inflation constructor: canExpression comes from the toolkit styleable attribute (false when
     * absent), while needToolKit stays true and showSmallExpressionOnly stays false.
     */
    public ToolkitLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.toolkit,
                0, 0);
        canExpression = array.getBoolean(R.styleable.toolkit_canExpression, false);
        array.recycle();
        init(context);
    }

    public ToolkitLay(Context context) {
        // Defaults to both buttons shown and showSmallExpressionOnly false.
        this(context, true, true, false);
    }

    /**
     * Same as the four-argument form with showSmallExpressionOnly left false; the second flag sets
     * needToolKit, which controls the tool button.
     */
    public ToolkitLay(Context context, boolean canExpression, boolean needExpression) {
        super(context);
        this.canExpression = canExpression;
        this.needToolKit = needExpression;
        init(context);
    }

    public ToolkitLay(Context context, boolean canExpression, boolean needExpression, boolean showSmallExpressionOnly) {
        super(context);
        this.canExpression = canExpression;
        this.needToolKit = needExpression;
        this.showSmallExpressionOnly = showSmallExpressionOnly;
        init(context);
    }

    /**
     * Must run after the flags are assigned, because the producer setup and the button visibility
     * read them here.
     */
    private void init(Context context) {
        this.hostContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.toolkit_lay, this);

        dividerView = findViewById(R.id.linetop);

        //初始化按钮
        toolkitButton = (TextView) findViewById(R.id.ibtnToolkit);
        expressionButton = (TextView) findViewById(R.id.ibtnExpression);

        //初始化工具包
        LinearLayout layoutcontentTk = (LinearLayout) findViewById(R.id.laycontenttoolkit);
        // The page layout is inflated before ToolkitProducer is built because the producer
        // immediately looks up its view flow and indicator inside toolkitLayout.
        inflater.inflate(R.layout.toolkit_page, layoutcontentTk);

        toolkitLayout = (LinearLayout) findViewById(R.id.toolkit_layout);
        toolkitProducer = new ToolkitProducer(context, toolkitLayout);
        // Both panels start hidden; only the buttons or changeLayStatue make them appear.
        toolkitLayout.setVisibility(GONE);

        //初始化表情
        LinearLayout layoutcontentExp = (LinearLayout) findViewById(R.id.laycontentexpression);
        inflater.inflate(R.layout.expression_page, layoutcontentExp);

        expressionLayout = (LinearLayout) findViewById(R.id.expression_layout);
        expressionProducer = new ExpressionProducer(context, expressionLayout, showSmallExpressionOnly);
        expressionProducer.setNeedPostInputData(false);
        expressionLayout.setVisibility(GONE);

        // 表情
        if (canExpression) {
            expressionButton.setVisibility(View.VISIBLE);
        } else {
            expressionButton.setVisibility(View.GONE);
        }
        if (needToolKit) {
            toolkitButton.setVisibility(View.VISIBLE);
        } else {
            toolkitButton.setVisibility(View.GONE);
        }

        toolkitButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
    }

    /**
     * 切换工具包/表情按钮
     */
    private void switchView(boolean isToolkitView) {
        // Dismisses the soft keyboard on every button tap, including a tap that closes a panel.
        InputMethodManager imm = (InputMethodManager) hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The panels are mutually exclusive: tapping tools twice opens and then closes the tool
        // panel, and tapping expression while tools are open closes tools and opens expressions.
        if (isToolkitView) {
            if (toolkitLayout.getVisibility() == GONE) {
                toolkitLayout.setVisibility(VISIBLE);
            } else {
                toolkitLayout.setVisibility(GONE);
            }
            if (canExpression && null != expressionLayout) {
                expressionLayout.setVisibility(GONE);
            }

        } else {
            // With canExpression false this branch only closes the tool panel, so the expression
            // panel is never opened by a click.
            if (canExpression && null != expressionLayout) {
                if (expressionLayout.getVisibility() == GONE) {
                    expressionLayout.setVisibility(VISIBLE);
                } else {
                    expressionLayout.setVisibility(GONE);
                }
            }
            toolkitLayout.setVisibility(GONE);
        }
    }

    /**
     * 改变表情工具包状态
     */
    public void changeLayStatue(int visiable) {
        if (null != toolkitLayout) {
            toolkitLayout.setVisibility(visiable);
        }
        if (null != expressionLayout) {
            expressionLayout.setVisibility(visiable);
        }
    }


    /**
     * 判断表情工具包是否被显示
     */
    public boolean isExtraViewShow() {
        boolean result = false;
        if (null != toolkitLayout) {
            result = toolkitLayout.getVisibility() == VISIBLE;
        }
        if (null != expressionLayout) {
            result = result || expressionLayout.getVisibility() == VISIBLE;
        }
        return result;
    }

    /**
     * 处理事件
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.ibtnToolkit) {
            switchView(true);
        } else if (vid == R.id.ibtnExpression) {
            switchView(false);
        }
    }

    /**
     * Changes only the button; an expression panel that is already open stays open when this is
     * set to false.
     */
    public void setCanExpression(boolean canExpt) {
        this.canExpression = canExpt;
        if (canExpression) {
            expressionButton.setVisibility(View.VISIBLE);
        } else {
            expressionButton.setVisibility(View.GONE);
        }
    }

    public void setDividerVisibility(boolean dividerVisibiligy) {
        if (dividerVisibiligy) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while canExpression is false, so setCanExpression(true) must come first for the edit
     * text to be attached.
     */
    public void setExpressionEditText(EditText edit) {
        if (canExpression && null != expressionProducer) {
            expressionProducer.setContentEdit(edit);
        }
    }

    /**
     * Shows or hides the tool button and records the choice in needToolKit.
     */
    public void setNeedToolKit(boolean needExpression) {
        this.needToolKit = needExpression;
        if (needExpression) {
            toolkitButton.setVisibility(View.VISIBLE);
        } else {
            toolkitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the stored flag and forwards it to the ExpressionProducer created in init.
     */
    public void setShowSmallExpressionOnly(boolean showSmallExpressionOnly) {
        this.showSmallExpressionOnly = showSmallExpressionOnly;
        expressionProducer.setShowSmallExpressionOnly(showSmallExpressionOnly);
    }

    /**
     * Toggles the tool button like setNeedToolKit but leaves needToolKit unchanged.
     */
    public void setToolKitLayVisibility(boolean visibiligy) {
        if (visibiligy) {
            toolkitButton.setVisibility(View.VISIBLE);
        } else {
            toolkitButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置工具包点击事件
     */
    public void setToolkitOnClickCallback(ToolkitProducer.ToolkitOnItemClickCallback callback) {
        toolkitProducer.setCallback(callback);
    }

}

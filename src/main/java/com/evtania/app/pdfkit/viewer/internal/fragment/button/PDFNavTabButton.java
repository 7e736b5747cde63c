/*
 * Provides a navigation tab button built from an inflated layout with an icon, a label, a click
 * overlay and an optional dropdown of options. Taps on the overlay, icon or label all reach the
 * listener's onClick, while a tap on the dropdown rebuilds and shows a PopupMenu whose picks
 * arrive as onOptionSelected with the option's id. When no listener is set, a logging fallback
 * handles these calls. setButtonEnabled switches the children's enabled, clickable and focusable
 * states, together with the overlay and the disabled flag. The options list feeds both the
 * dropdown's visibility and the popup's contents.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment.button;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.ImageTintUtils;

import java.util.ArrayList;
import java.util.List;

public class PDFNavTabButton extends LinearLayout {

    /**
     * Pairs a label with the id that onOptionSelected reports when the label is picked.
     */
    public static class ButtonOptions {
        int optionId;
        String label;

        public ButtonOptions(String label, int optionId) {
            this.label = label;
            this.optionId = optionId;
        }

        public int getOptionId() {
            return optionId;
        }

        public String getLabel() {
            return label;
        }
    }

    public interface ActionListener {
        void onClick(PDFNavTabButton button);

        void onOptionSelected(int optionId);
    }

    /**
     * Provides empty defaults so a caller only needs to override the callbacks it uses.
     */
    public static class ActionListenerAdapter implements ActionListener {
        @Override
        public void onClick(PDFNavTabButton button) {
        }

        @Override
        public void onOptionSelected(int optionId) {
        }
    }

    private View rootView;

    private ImageView iconView;
    private TextView labelView;
    private LinearLayout optionsLayout;
    private FrameLayout overlayView;
    private FrameLayout optionsSpace;
    private ImageView dropdownView;
    private PopupMenu optionsMenu;

    private ActionListener actionListener;
    /**
     * Starts empty and is set to null by destroy, so show, setOptions and the dropdown must not be
     * used after destroy.
     */
    private List<ButtonOptions> options = new ArrayList<>();

    private int buttonId;

    private boolean disabled = false;

    /**
     * getActionListener never returns null, so a click before setActionListener only logs an
     * error.
     */
    private void notifyClick() {
        getActionListener().onClick(this);
    }

    /**
     * The menu is cleared and rebuilt on each show, so it always reflects the latest setOptions.
     * The list index is used as group and order, and optionId as the item id. Two options with the
     * same id are reported the same way.
     */
    private void showOptionsMenu() {
        Menu menu = optionsMenu.getMenu();
        menu.clear();
        for (int i = 0; i < options.size(); i++) {
            ButtonOptions buttonOptions = options.get(i);
            menu.add(i, buttonOptions.getOptionId(), i, buttonOptions.getLabel());
        }
        optionsMenu.show();
    }

    public PDFNavTabButton(Context context) {
        super(context);
        initViews(context);
    }

    public PDFNavTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PDFNavTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {

        //加载按钮布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.rhmo_pdf_tab_nav_button, this, true);

        iconView = rootView.findViewById(R.id.rhmo_button_icon);
        labelView = rootView.findViewById(R.id.rhmo_button_label);
        optionsLayout = rootView.findViewById(R.id.rhmo_button_options_layout);
        overlayView = rootView.findViewById(R.id.rhmo_button_overlay);
        optionsSpace = rootView.findViewById(R.id.rhmo_button_options_space);

        dropdownView = rootView.findViewById(R.id.rhmo_button_options_dropdown);
        dropdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsMenu();
            }
        });

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick();
            }
        };
        overlayView.setOnClickListener(clickListener);
        iconView.setOnClickListener(clickListener);
        labelView.setOnClickListener(clickListener);
        // 设置按钮下的字体颜色的状态，需要在res 资源下添加颜色资源文件
        labelView.setTextColor(getResources().getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));

        // 为图标设置随状态变化的颜色
        ImageTintUtils.setTintList(getContext(), R.color.rhmo_pdf_tab_nav_button_states, dropdownView, iconView);

        // The popup is anchored to the dropdown icon and created once here; showOptionsMenu
        // refills it.
        optionsMenu = new PopupMenu(getContext(), dropdownView);
        optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                getActionListener().onOptionSelected(item.getItemId());
                return true;
            }
        });

        // A new button starts with the dropdown hidden and enabled, so the overlay is visible and
        // accepts taps.
        setOptionsVisible(false);
        setButtonEnabled(true);
    }

    private void setOptionsVisible(boolean visible) {
        optionsSpace.setVisibility(visible ? VISIBLE : GONE);
        dropdownView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        options.clear();
        // After this the button's list is gone; its views still hold their click listeners, which
        // fall back to the logging listener.
        options = null;
        actionListener = null;
    }

    /**
     * 返回按钮本身的 View
     */
    public View getButtonView() {
        return rootView;
    }

    /**
     * 返回按钮 ID
     */
    public int getButtonId() {
        return buttonId;
    }

    /**
     * 隐藏按钮
     */
    public void hide() {
        this.setOptionsVisible(false);
        this.setVisibility(GONE);
    }

    /**
     * 按钮是否被禁用了
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * The fallback is a new object on each call and only logs an error.
     */
    final ActionListener getActionListener() {
        return actionListener != null ? actionListener : new ActionListener() {
            @Override
            public void onClick(PDFNavTabButton button) {
                Log.e("示例应用", "按钮的点击没有被处理");
            }

            @Override
            public void onOptionSelected(int optionId) {
                Log.e("示例应用", "按钮的点击没有被处理: " + optionId);
            }
        };
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOptionsBackground(@DrawableRes int drawable) {
        optionsLayout.setBackgroundResource(drawable);
    }

    /**
     * 禁用或启用按钮
     */
    public void setButtonEnabled(boolean enabled) {
        iconView.setEnabled(enabled);
        iconView.setActivated(enabled);
        iconView.setClickable(enabled);
        iconView.setFocusable(enabled);

        labelView.setEnabled(enabled);
        labelView.setActivated(enabled);
        labelView.setClickable(enabled);
        labelView.setFocusable(enabled);

        dropdownView.setEnabled(enabled);
        dropdownView.setActivated(enabled);
        dropdownView.setClickable(enabled);
        dropdownView.setFocusable(enabled);

        // A disabled overlay is INVISIBLE rather than GONE, so it keeps its layout space but no
        // longer receives taps; isDisabled reports this flag.
        disabled = !enabled;
        overlayView.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置按钮图标资源
     */
    public void setIconResource(@DrawableRes int drawableRes) {
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * 设置按钮图标颜色资源
     */
    public void setTintColorRes(@ColorRes int colorRes) {
        ImageTintUtils.setTintList(getContext(), colorRes, dropdownView, iconView);
    }

    /**
     * 设置按钮 ID
     */
    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    /**
     * 为按钮设置下拉选项，如果参数 options 为空或者 null，则隐藏按钮的下拉菜单。
     */
    public void setOptions(List<ButtonOptions> buttonOptions) {
        // The given elements are copied into the button's own list, so later changes to the
        // caller's list have no effect. An empty or null list clears the options and hides the
        // dropdown.
        this.options.clear();
        if (buttonOptions == null || buttonOptions.isEmpty()) {
            setOptionsVisible(false);
            return;
        }
        this.options.addAll(buttonOptions);
        setOptionsVisible(true);
    }

    /**
     * 设置按钮的标签
     */
    public void setLabelRes(@StringRes int stringRes) {
        labelView.setText(stringRes);
    }

    /**
     * 设置文本
     */
    public void setLabelText(String text) {
        labelView.setText(text);
    }

    /**
     * 为按钮的标签设置颜色
     */
    public void setLabelColor(@ColorRes int colorRes) {
        labelView.setTextColor(getResources().getColorStateList(colorRes));
    }

    /**
     * 显示按钮，并且根据当前的状态显示下拉指示图标
     */
    public void show() {
        // Restores the dropdown only if options exist, which undoes the part of hide that the
        // options control.
        setOptionsVisible(!options.isEmpty());
        setVisibility(VISIBLE);
    }
}

/*
 * Builds a 48dp title bar in code on a RelativeLayout: a logo on the left, a horizontal container
 * on the right for views added by callers, and a vertical title block placed between them by
 * RIGHT_OF and LEFT_OF rules on generated ids. Getters expose the inner views for styling or
 * hiding, and setTitleBarCenter replaces the title's rules to centre it over the whole bar. The
 * bar must be created with an Activity context, because tapping the logo calls that Activity's
 * onBackPressed.
 */
package cn.oa.android.lib.view.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.util.ViewUtil;

/**
 * 标题栏：左侧 logo（返回/菜单），中间标题与副标题，右侧自定义视图
 */
public class TitleBar extends RelativeLayout {

    private ImageView logoView;
    private LinearLayout titleTextLayout;
    private TextView titleTextButton;
    private TextView titleSmallTextButton;
    private LinearLayout rightLayout;

    public TitleBar(Context context) {
        super(context);
        // The height is converted from 48dp, so the bar keeps the same physical size on screens of
        // any density.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 48)));

        logoView = new ImageView(context);
        // RelativeLayout rules refer to sibling views by id, so the logo and the right container
        // each need a generated id.
        logoView.setId(View.generateViewId());
        logoView.setScaleType(ImageView.ScaleType.CENTER);
        int logoPadding = ViewUtil.dip2px(context, 10);
        logoView.setPadding(logoPadding, 0, logoPadding, 0);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(logoView, logoParams);
        // The context is cast to Activity here, so a bar built with any other context throws when
        // the logo is tapped.
        logoView.setOnClickListener(v -> ((android.app.Activity) getContext()).onBackPressed());

        // Created and given an id before the title block because the title's LEFT_OF rule reads
        // that id.
        rightLayout = new LinearLayout(context);
        rightLayout.setId(View.generateViewId());
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        titleTextLayout = new LinearLayout(context);
        titleTextLayout.setOrientation(LinearLayout.VERTICAL);
        titleTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleTextButton = new TextView(context);
        titleTextButton.setSingleLine(true);
        // A long title is cut with an ellipsis at the end instead of wrapping.
        titleTextButton.setEllipsize(TextUtils.TruncateAt.END);
        titleTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTextLayout.addView(titleTextButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleSmallTextButton = new TextView(context);
        titleSmallTextButton.setSingleLine(true);
        titleSmallTextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The subtitle stays hidden until it is made visible through getTitleSmallTextButton.
        titleSmallTextButton.setVisibility(View.GONE);
        titleTextLayout.addView(titleSmallTextButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // These two rules keep the title between the logo and the right area, so the title shrinks
        // rather than overlapping them.
        titleParams.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
        titleParams.addRule(RelativeLayout.LEFT_OF, rightLayout.getId());
        titleParams.alignWithParent = true; // a screen without the logo starts its title at the left edge
        addView(titleTextLayout, titleParams);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public void setLogo(int resId) {
        logoView.setImageResource(resId);
        // Makes the logo visible again in case it was hidden through getLogoView.
        logoView.setVisibility(View.VISIBLE);
    }

    public TextView getTitleTextButton() {
        return titleTextButton;
    }

    public TextView getTitleSmallTextButton() {
        return titleSmallTextButton;
    }

    public LinearLayout getTitleTextLayout() {
        return titleTextLayout;
    }

    public void setTitleText(CharSequence text) {
        titleTextButton.setText(text);
    }

    public void setTitleText(int resId) {
        titleTextButton.setText(resId);
    }

    public void setTitleBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 标题居中于整个标题栏
     */
    public void setTitleBarCenter() {
        // The new params replace the old ones, dropping the RIGHT_OF and LEFT_OF rules, so the
        // centred title is no longer kept clear of the logo or the right views.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextLayout.setLayoutParams(titleParams);
        // Centres the title and subtitle lines within the block as well.
        titleTextLayout.setGravity(Gravity.CENTER);
    }

    public void addRightView(View view) {
        rightLayout.addView(view);
    }

    /**
     * 右侧加入布局 layoutRes 的视图（之后可在标题栏上 findViewById 其中的按钮）
     */
    public View addRightView(int layoutRes) {
        // Inflated against rightLayout without attaching, so the root view gets LinearLayout
        // params from its attributes; the view is returned so the caller can wire it up.
        View view = android.view.LayoutInflater.from(getContext()).inflate(layoutRes, rightLayout, false);
        rightLayout.addView(view);
        return view;
    }

    public void clearRightView() {
        // Removes every right-side view, including those added through setRightTextButton and
        // addRightView.
        rightLayout.removeAllViews();
    }

    /**
     * 清除右侧的所有按钮
     */
    public void clearItems() {
        rightLayout.removeAllViews();
    }

    /**
     * 右侧加一个文字按钮
     */
    public void setRightTextButton(String text, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        // The colour is copied from the title once, at this moment; changing the title colour
        // later does not update the button.
        button.setTextColor(titleTextButton.getCurrentTextColor());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int padding = ViewUtil.dip2px(getContext(), 10);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        // Wrapped width with full height makes the whole height of the bar clickable for this
        // button.
        rightLayout.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}

/*
 * A label and value row filled from a SubTitleInfo, which can optionally be indented. setData
 * copies the title and value when they are not empty and applies a colour resource when the id is
 * not zero. When the info asks for a head, it replaces this view's own layout params with
 * wrap-content params that have a 40dp left margin converted to pixels.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.SubTitleInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;

public class SubTitleDetailView extends LinearLayout {

    private TextView titleView;
    private TextView valueView;
    private View contentLayout;

    /**
     * Holds the last isShowHead result seen by setData; nothing in this view reads it back.
     */
    private boolean showHead;
    private Context context;

    public SubTitleDetailView(Context context) {
        this(context, null);
    }

    public SubTitleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_subtitle, this,
                true);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        valueView = (TextView) view.findViewById(R.id.tvValue);
        contentLayout = view.findViewById(R.id.layContent);
        showHead = false;
    }

    public void setData(SubTitleInfo info) {
        // A null info is ignored, and an empty title or value keeps whatever text is already
        // shown.
        if (info == null) {
            return;
        }
        // The outer catch discards any exception, so a failure part-way leaves the earlier steps
        // applied and skips the later ones.
        try {
            if (!StringUtil.isEmpty(info.getTitle())) {
                titleView.setText(info.getTitle());
            }
            if (!StringUtil.isEmpty(info.getValue())) {
                valueView.setText(info.getValue());
            }
            if (info.getTextColor() != 0) {
                try {
                    valueView.setTextColor(context.getResources().getColor(info.getTextColor()));
                } catch (Resources.NotFoundException e) {
                    // An unknown colour keeps the current colour; the head margin below still applies.
                    e.printStackTrace();
                }
            }
            // This is an assignment used as the test: it stores the flag and branches on it.
            if (showHead = info.isShowHead()) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(ViewUtil.dip2px(context, 40), 0, 0, 0);
                // Replaces whatever layout params the parent assigned, so this row is sized to
                // wrap content on both axes.
                setLayoutParams(lp);
            }
        } catch (Exception e) {
        }

    }

}

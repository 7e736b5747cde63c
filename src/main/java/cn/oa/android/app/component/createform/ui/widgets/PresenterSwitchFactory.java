/*
 * Builds a form row whose switch chooses between an internal presenter (off) and an external one
 * (on). Hint text is formatted from a string resource for each case. The starting state comes from
 * the first entry of the rela list parsed from the item detail JSON. A stored value of "in" or
 * "out" then overrides it. Switch changes go to the shared CommonListener.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.ChairUserInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 报告人
 */
public class PresenterSwitchFactory implements FormWidgetFactory {

    /**
     * Overwritten on every build, so one factory instance only holds the item detail of the last
     * field it built.
     */
    private ChairUserInfo chairUserInfo;
    List<ChairUserInfo.Rela> relas;

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String step, Context context, FieldInfo form, CommonListener commonListener)
            throws Exception {
        // Parsed before any view is made, so a parse failure ends the call before anything is
        // built.
        chairUserInfo = JSONUtils.fromJson(form.getItem_detail(), ChairUserInfo.class);

        List<View> earrViews = new ArrayList<View>(1);

        View view = LayoutInflater.from(context).inflate(R.layout.createform_item_presenter, null);
        view.setTag(R.id.is_quick, form.getIs_quick());
        view.setVisibility(form.getIs_quick() ? View.VISIBLE : View.GONE);

        ImageView ivRedStart = (ImageView) view.findViewById(R.id.ivRedStart);
        TextView tvHint = (TextView) view.findViewById(R.id.tvHint);
        // Tagged with the key plus "_hint", so the hint text can be found and updated per field.
        tvHint.setTag(R.id.key, form.getKey() + "_hint");
        TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        SwitchButton sbSwitch = (SwitchButton) view.findViewById(R.id.switchButton);
        sbSwitch.setTag(R.id.key, form.getKey());
        sbSwitch.setTag(R.id.type, form.getType());
        sbSwitch.setOnCheckedChangeListener(commonListener);

        TextView tvNecessary = (TextView) view.findViewById(R.id.tvNecessary);
        tvNecessary.setVisibility(form.getV_required() == null ? View.GONE : View.VISIBLE);

        String internal = context.getString(R.string.internal);
        String external = context.getString(R.string.external);
        String presenter = context.getString(R.string.presenter);
        // The default hint says external. The switch keeps its inflated state until the rela list
        // or the stored value sets it.
        tvHint.setText(String.format(presenter, external));
        if (chairUserInfo != null && chairUserInfo.getRela() != null) {
            List<ChairUserInfo.Rela> relaList = chairUserInfo.getRela();
            if (relaList.size() > 0) {
                // Only the first rela is checked. It means internal only when it is shown (show ==
                // 1) and its item name is "chairuser"; anything else means external.
                if (relaList.get(0).getShow() == 1 && "chairuser".equals(relaList.get(0).getItemname())) {
                    tvHint.setText(String.format(presenter, internal));
                    sbSwitch.setChecked(false);
                } else {
                    tvHint.setText(String.format(presenter, external));
                    sbSwitch.setChecked(true);
                }
            }
        }


        // The stored value wins over the rela list. Any value other than "in" or "out" leaves the
        // earlier choice in place.
        if (!TextUtils.isEmpty(form.getValue())) {
            if ("in".equals(form.getValue())) {
                tvHint.setText(String.format(presenter, internal));
                sbSwitch.setChecked(false);
            } else if ("out".equals(form.getValue())) {
                tvHint.setText(String.format(presenter, external));
                sbSwitch.setChecked(true);
            }
        }

        earrViews.add(view);
        return earrViews;
    }
}

/*
 * Builds the form row for a location check-in field and returns it as a one-element list. A layout
 * is inflated and labelled, and its text field and clock icon are wired to the shared
 * CommonListener through key and type tags. When the field already holds a value, it is shown in a
 * CheckInOrOutLay and the field value is replaced with that card's JSON. A LocationInfo is rebuilt
 * from the same card so that tapping it opens the check-in detail screen. In read-only mode the
 * title and input areas are hidden and the card is restyled to stand on its own.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * desc: 位置打卡：签到签退
 */
public class LocateRecordFactory implements FormWidgetFactory {

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String step, final Context context, FieldInfo form, CommonListener
            commonListener) throws Exception {
        List<View> earrViews = new ArrayList<View>(1);

        // Inflated without a parent. The row's outer layout params are left to whichever container
        // later adds it.
        View view = LayoutInflater.from(context).inflate(R.layout.createform_item_select_checklay, null);
        // Rows that are not quick are still built but start as GONE. The is_quick tag keeps the
        // flag on the row itself.
        view.setTag(R.id.is_quick, form.getIs_quick());
        view.setVisibility(form.getIs_quick() ? View.VISIBLE : View.GONE);
        view.setTag(R.id.parentKey, form.getKey());

        TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        tvLabel.setText(Html.fromHtml(form.getLabel()));
        TextView tvNecessary = (TextView) view.findViewById(R.id.tvNecessary);
        // The required marker only checks that a required setting exists. Its content is not
        // examined.
        tvNecessary.setVisibility(form.getV_required() == null ? View.GONE : View.VISIBLE);

        MaterialTextView etText = (MaterialTextView) view.findViewById(R.id.etText);
        String locateHint = form.getHint();
        etText.setHint(TextUtils.isEmpty(locateHint) ? "点击签到" : locateHint);
        etText.setHintTextColor(context.getResources().getColor(R.color.main_3));
        // Each row inflates the same layout, so a generated id keeps the text fields of several
        // check-in rows from sharing one id.
        etText.setId(ViewUtils.generateViewId());
        // The shared listener receives only the clicked view. These tags carry the field key,
        // type, item detail and max count so it can tell which field was tapped.
        etText.setTag(R.id.key, form.getKey());
        etText.setTag(R.id.type, form.getType());
        etText.setTag(R.id.itemDetail, form.getItem_detail());
        etText.setTag(R.id.maxCount, form.getMax_count());
        etText.setOnClickListener(commonListener);

        FormUtils.addValidators(etText, form);

        ImageView ivClock = (ImageView) view.findViewById(R.id.ivTimeLogo);
        View contentLay = view.findViewById(R.id.contentLay);
        // The sub-views are tagged with the field key plus a separator and a suffix, so they can
        // be looked up per field.
        contentLay.setTag(R.id.key, form.getKey() + "☉contentLay");

        final CheckInOrOutLay checkLay = (CheckInOrOutLay) view.findViewById(R.id.checkLay);
        checkLay.setTag(R.id.key, form.getKey() + "☉checkLay");
        checkLay.setTag(R.id.type, form.getType());
        checkLay.setVisibility(View.GONE);
        // The card starts hidden and is shown only when a stored value exists to fill it.
        if (!TextUtils.isEmpty(form.getValue())) {
            checkLay.setVisibility(View.VISIBLE);
            checkLay.setData(form.getValue());
            // A single space keeps the text field non-empty without showing text. The record
            // itself is shown in the card below it.
            etText.setText(" ");
            // The field value is overwritten with the card's JSON, so later reads of the form see
            // the card's form of the record.
            form.setValue(checkLay.getCheckInfoJson());

            // The user id and location id fall back to 0 through getLong. The time must match
            // DateUtil.PATTERN_DATE_TIME, or the ParseException leaves this method. The latitude
            // and longitude must be numeric strings, or parseDouble throws.
            final LocationInfo locationInfo = new LocationInfo();
            locationInfo.setUserid(StringUtil.getLong(checkLay.getUserid(), 0));
            locationInfo.setAddr(checkLay.getAddr());
            locationInfo.setCrtime(new SimpleDateFormat(DateUtil.PATTERN_DATE_TIME).parse(checkLay.getCrtime()).getTime());
            locationInfo.setDistance(checkLay.getDistance());
            locationInfo.setTdifference(checkLay.getDifference());
            locationInfo.setLat(Double.parseDouble(checkLay.getLat()));
            locationInfo.setLng(Double.parseDouble(checkLay.getLng()));
            locationInfo.setAttid(checkLay.getAttid());
            locationInfo.setRemark(checkLay.getMemo());
            locationInfo.setLocaid(StringUtil.getLong(checkLay.getLocaid(), 0));
            checkLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity when the card is clicked. The row therefore
                    // has to be built with an Activity context.
                    UIHelper.startCheckInRecordDetailActivity((Activity) context, locationInfo, null, false, 0);
                }
            });
        }

        // When editable, the clock icon reports to the same listener and carries the same key and
        // type as the text field.
        if (form.getIs_edit()) {
            ivClock.setTag(R.id.key, form.getKey());
            ivClock.setTag(R.id.type, form.getType());
            ivClock.setOnClickListener(commonListener);
        } else {
            // Read-only: only the record card stays visible. The title, input area and clock are
            // hidden.
            view.findViewById(R.id.contentLay).setVisibility(View.GONE);
            ivClock.setVisibility(View.GONE);
            view.findViewById(R.id.titleLay).setVisibility(View.GONE);
            contentLay.setVisibility(View.GONE);
            // The card gets its own background and its photo loses its left margin. It is then
            // inset 15dp at the sides and 18dp at the top and bottom.
            checkLay.setBackgroundResource(R.drawable.checkinoroutlay_bg);
            ((RelativeLayout.LayoutParams) checkLay.findViewById(R.id.ivPhoto).getLayoutParams()).leftMargin = 0;
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) checkLay.getLayoutParams();
            rlp.setMargins(ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 18), ViewUtil.dip2px(context, 15),
                    ViewUtil.dip2px(context, 18));
        }

        // Exactly one view is returned, whatever the mode or value.
        earrViews.add(view);
        return earrViews;
    }
}

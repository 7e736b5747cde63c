package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DateTimeSelectionFactory implements FormWidgetFactory {
    /**
     * If the start or end half equals this all-zero stamp, the half counts as unset and the row
     * shows no text.
     */
    private static final String emptyDateTime = "0000-00-00 00:00:00";

    @Override
    public List<View> getViewsFromJson(String stepName, final Context context, FieldInfo fieldInfo, CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>(1);
        View parentView = LayoutInflater.from(context).inflate(R.layout.createform_item_selecttime_ver2, null);
        // The is_quick flag is stored as a tag for code that scans the views later. The next line
        // also uses it to set non-quick rows to GONE, so they stay in the hierarchy but take no
        // space.
        parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
//      普通item
        parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
        ((TextView) parentView.findViewById(R.id.tvLabel)).setText(Html.fromHtml(fieldInfo.getLabel()));
        parentView.setTag(R.id.parentKey, fieldInfo.getKey());
        ImageView ivTime = (ImageView) parentView.findViewById(R.id.ivTimeLogo);
        ivTime.setTag(R.id.key, fieldInfo.getKey() + "\u2609image");
        ivTime.setTag(R.id.type, fieldInfo.getType());
        ivTime.setOnClickListener(onClickListener);

        MaterialTextView editText = (MaterialTextView) parentView.findViewById(R.id.etText);
        if (!TextUtils.isEmpty(fieldInfo.getHint())) {
            editText.setHint(fieldInfo.getHint());
        }
        // The text view's layout id is replaced with a generated id, so each inflated row's text
        // view gets its own id.
        editText.setId(ViewUtils.generateViewId());
        editText.setTag(R.id.key, fieldInfo.getKey());
        editText.setTag(R.id.type, fieldInfo.getType());
        // Item detail and max count are only stored on the view for whatever handles the click.
        // This factory never reads them back.
        editText.setTag(R.id.itemDetail, fieldInfo.getItem_detail());
        editText.setTag(R.id.maxCount, fieldInfo.getMax_count());
        editText.setOnClickListener(onClickListener);
        ((TextView) parentView.findViewById(R.id.tvNecessary)).setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
        // For example, a summarydate value goes through getReportDefaultVaule, while a key such as
        // starttime goes through getDefaultVauleText. Both return "" when the value cannot be
        // shown.
        editText.setText("summarydate".equals(fieldInfo.getKey()) || "reportdate".equals(fieldInfo.getKey()) ? getReportDefaultVaule(fieldInfo) : getDefaultVauleText(fieldInfo));
        FormUtils.addValidators(editText, fieldInfo);
        viewList.add(parentView);
        return viewList;
    }

    private String getDefaultVauleText(FieldInfo fieldInfo) {
        String result = "";
        if (!TextUtils.isEmpty(fieldInfo.getValue()) && fieldInfo.getValue().contains("\u2609")) {
            try {
                String[] timeArray = fieldInfo.getValue().split("\u2609");
                if (timeArray == null || timeArray.length <= 0 || timeArray[0].equals(emptyDateTime) || timeArray[1].equals(emptyDateTime)) {
                    result = "";
                } else {
                    SimpleDateFormat formater = new SimpleDateFormat(DateUtil.f);
                    long beginTime = formater.parse(timeArray[0]).getTime();
                    long endTime = formater.parse(timeArray[1]).getTime();
                    result = DateUtils.getDisplayText(fieldInfo.getType(), DateUtil.d, beginTime, endTime, 2);
                }
            } catch (Exception e) {
                result = "";
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Report fields show only the start half, shaped by the defval entry in item_detail.
     * Tools.getCurrentTimeType maps that style to a code. Code 2 reformats the start date with
     * DateUtil.d, and codes 5, 4, 6 and 3 pass the start date's calendar to Tools.setDateType as
     * week, month, quarter and year. Any other code falls through to a two-line from/to text with
     * both raw halves. item_detail must parse as JSON, and any exception returns "".
     */
    private String getReportDefaultVaule(FieldInfo fieldInfo) {
        String value = fieldInfo.getValue();
        try {
            if (TextUtils.isEmpty(value) || !value.contains("\u2609")) return "";
            String[] timeArray = value.split("\u2609");
            JSONObject itemJson = new JSONObject(fieldInfo.getItem_detail());
            String style_type = "";
            if (itemJson.has("defval")) {
                style_type = itemJson.getString("defval");
            }
            // Unlike the range path, a missing second half is allowed here. Only an all-zero half
            // makes the text empty.
            if (timeArray == null || timeArray.length <= 0 || timeArray[0].equals(emptyDateTime)
                    || (timeArray.length > 1 && timeArray[1].equals(emptyDateTime))) return "";
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(DateUtil.d);
            Date date = format.parse(timeArray[0]);
            // The calendar is set from the start date, so the week, month, quarter and year cases
            // all work from the start.
            calendar.setTime(date);
            switch (Tools.getCurrentTimeType(style_type)) {
                case 2:
                    return format.format(date);
                case 5:
                    return Tools.setDateType("week", calendar);
                case 4:
                    return Tools.setDateType("month", calendar);
                case 6:
                    return Tools.setDateType("quarter", calendar);
                case 3:

                    SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy");
                    return Tools.setDateType("year", calendar);
            }
            // This default text reads timeArray[1], which throws when the value has no second
            // half; the catch then returns "".
            return "从" + timeArray[0] + "\n" + "至" + timeArray[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getEditableTipsViewResId() {
        // Points callers at the tvEditable view inside the inflated row layout.
        return R.id.tvEditable;
    }
}

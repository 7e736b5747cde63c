/*
 * Builds the rich-text field as one inflated view that either edits its HTML content (when the
 * field is editable) or displays it (otherwise) through a WebOrEditView. The stored value may be a
 * JSON object carrying the content and a protection flag; it is unwrapped so that FieldInfo
 * afterwards holds only the content. In edit mode the inner EditImageText gets tags, validators
 * and a form text watcher, and an optional switch writes a watermark choice back into the field's
 * item-detail JSON. In display mode the text is shown as web content, with a watermark when the
 * value's protection flag is 1.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.view.EditImageText;
import cn.oa.android.app.component.view.WebOrEditView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BaiduEditorFactory implements FormWidgetFactory {
	
	/**
	 * Length bounds of 0 to 200000 characters, passed to the validators of the edit text.
	 */
	public static final int minLength = 0;
	public static final int maxLength = 200000;
	/**
	 * Written on each call from the ishidename key and read only in the display branch, where 1
	 * hides the label.
	 */
	private int hideName = 0;
    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String item, final Context context, final FieldInfo fieldInfo,
                                       final CommonListener commonListener) throws Exception {
    	
    	// A value of 1 stops the double-click handler from being set on existing content; a
    	// missing key counts as 0.
    	int disable = JSONUtils.getInt(fieldInfo.getItem_detail(),"disable",0);
        List<View> resultList = new ArrayList<View>(1);
        int layout = fieldInfo.getIs_edit()
        		? R.layout.createform_item_baidueditor_ver2
        		: R.layout.detailform_item_baidueditor;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(layout, null);
        rootView.setTag(R.id.parentKey, fieldInfo.getKey());
        rootView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        // Fields not flagged quick are still built but hidden, and the flag is kept as a tag for
        // later lookup.
        rootView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
        hideName = JSONUtils.getInt(fieldInfo.getItem_detail(),"ishidename",0);

        final WebOrEditView webOrEditView = (WebOrEditView) rootView.findViewById(R.id.webOrEditView);
        final EditImageText etText = webOrEditView.getEtImageText();
        LinearLayout layBottom = (LinearLayout) rootView.findViewById(R.id.layBottom);
        TextView tvLabel = (TextView) rootView.findViewById(R.id.tvLabel);
        tvLabel.setText(Html.fromHtml(fieldInfo.getLabel()));

        // Starts in edit-text mode; the branches below switch to web mode when there is content to
        // show.
        webOrEditView.setMode(false);
        webOrEditView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        webOrEditView.setId(ViewUtils.generateViewId());
        webOrEditView.setTag(R.id.key, fieldInfo.getKey());
        webOrEditView.setTag(R.id.type, fieldInfo.getType());
        // This protection flag is read from the stored value, not from item detail. It sets the
        // switch state in edit mode and the watermark in display mode.
        final int isPortrction = JSONUtils.getInt(fieldInfo.getValue(),"isprotection",0);
        // Example: the value {"content":"a","isprotection":1} gives realValue "a" and flag 1,
        // while a plain value "a" has no content key and is used as it is.
        boolean hasContent = cn.oa.android.app.component.util.JSONUtils.containKey(fieldInfo.getValue(),"content");
        String realValue =JSONUtils.getString(fieldInfo.getValue(),"content","");
        if(!hasContent)
        {
            //没有content字段时直接使用原始值。
            realValue = fieldInfo.getValue();
        }
        // Overwrites the stored value with the unwrapped content, so later reads see only the
        // content.
        fieldInfo.setValue(realValue);
        if (fieldInfo.getIs_edit()) {
            int margin = ViewUtil.dip2px(context, 7);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webOrEditView.getLayoutParams();
            layoutParams.setMargins(margin, 0, margin, 0);
			final SwitchButton switchButton = (SwitchButton) layBottom.findViewById(R.id.sb);
            LinearLayout parentView = (LinearLayout) rootView.findViewById(R.id.parent);
            TextView tvNes = (TextView) rootView.findViewById(R.id.tvNecessary);
            tvNes.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
            etText.setTag(R.id.key, fieldInfo.getKey());
            etText.setTag(R.id.type, fieldInfo.getType());
            etText.setGravity(Gravity.TOP);
            etText.setMaxLines(9);
            etText.setBackgroundResource(R.drawable.transparency);
            etText.setHint(TextUtils.isEmpty(fieldInfo.getHint()) ? "请填写" : fieldInfo.getHint());

            // This item-detail flag is separate from the value's flag and decides whether the
            // watermark switch is offered at all.
            int protection = JSONUtils.getInt(fieldInfo.getItem_detail(), "isprotection", 0);
            if (protection == 1) {
                layBottom.setVisibility(View.VISIBLE);
                View layWaterMark = layBottom.findViewById(R.id.laySwitch);
                TextView watermarkTv = (TextView) layWaterMark.findViewById(R.id.tvContent);
                watermarkTv.setText("开启水印保护");
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            // Rebuilds item detail as JSON with needwatermark set to 1 or 0. If
                            // parsing fails, only the stack trace is printed and item detail stays
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(fieldInfo.getItem_detail());
                            jsonObject.put("needwatermark",isChecked?1:0);
                            fieldInfo.setItem_detail(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            if (!TextUtils.isEmpty(realValue)) {
                // Two forms of the same text: htmlContent turns newlines into <br/> for HTML
                // rendering, and textContent turns <br/> back into newlines for plain editing.
                // Example: "a\nb<br/>c" gives "a<br/>b<br/>c" and "a\nb\nc".
                String htmlContent = realValue.replace("\n", "<br/>");
                String textContent = realValue.replaceAll("<br/>", "\n");
                //禁止转发或草稿时，以文本方式显示正文。
                if (fieldInfo.getItem_detail().contains("noforward")) {
                    webOrEditView.setMode(false);
                    etText.setText(Html.fromHtml(htmlContent));
                } else if (fieldInfo.getItem_detail().contains("formdraft")) {
                    webOrEditView.setMode(false);
                    etText.setText(Html.fromHtml(htmlContent));
                } else {
                    // realValue is non-empty here, so textContent is non-empty too and this passes
                    // true.
                    webOrEditView.setMode(!TextUtils.isEmpty(textContent));
                    etText.setText(textContent);
                }
                // Set even when the switch row is hidden; it reflects the protection flag from the
                // value.
                switchButton.setChecked(isPortrction == 1);
                webOrEditView.setWebContent(htmlContent);
                if(disable!=1)
                    webOrEditView.setDoubleClick(htmlContent,commonListener);
            }
            else
            {
                // Empty content stays in edit-text mode with nothing to render.
                webOrEditView.setMode(false);
            }
            FormUtils.addValidators(etText, fieldInfo, minLength, maxLength);
            etText.addTextChangedListener(new GenericTextWatcher(item, etText));
            // Hides the label area of the switch row in edit mode.
            View viewBottom = rootView.findViewById(R.id.laySwitch).findViewById(R.id.labelLay);
            viewBottom.setVisibility(View.GONE);
        } else {
			// Display branch: only the label and the web content are shown, and the edit text
			// cannot take focus or input.
			rootView.findViewById(R.id.tvLabel).setVisibility(hideName==1?View.GONE:View.VISIBLE);
            LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) tvLabel.getLayoutParams();
            int labelMargin = ViewUtil.dip2px(context, 18);
            labelParams.setMargins(0, labelMargin, 0, 0);

            webOrEditView.setMode(true);
            etText.setFocusable(false);
            etText.setEnabled(false);
            int margin = ViewUtil.dip2px(context, 6);
            int bottomMargin = ViewUtil.dip2px(context, 15);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webOrEditView.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, bottomMargin);
            // Newlines become <br/> so that line breaks survive HTML rendering.
            webOrEditView.setWebContent(realValue.replace("\n", "<br/>"));
           if(isPortrction==1)
            {
                // Gives the web view at least 50dp of height before the watermark is applied.
                webOrEditView.getOaWebView().setMinimumHeight(ViewUtil.dip2px(context,50));
                webOrEditView.needWatermark();
            }
        }
        resultList.add(rootView);
        return resultList;
    }


}

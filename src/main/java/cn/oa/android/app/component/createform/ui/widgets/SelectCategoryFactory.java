/*
 * Builds a selection row: an HTML label, a tappable text field and a logo icon, both of which send
 * clicks to the form's listener with the field's key and type tags. A saved value becomes display
 * text in one of two ways: by form title for the data types, or by joined names otherwise.
 * Validators are attached afterwards. The static validate helper turns a text view's own check
 * into a ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 分类选择相关控件
 */
public class SelectCategoryFactory implements FormWidgetFactory {

	/**
	 * On failure the view's error text becomes the status message; on success the message is null.
	 */
	public static ValidationStatus validate(MaterialTextView et) {
		if (!et.validate()) {
			return new ValidationStatus(false, et.getError().toString());
		} else
			return new ValidationStatus(true, null);
	}

	@Override
	public int getEditableTipsViewResId() {
		// Points at the tvEditable view inside the inflated layout.
		return R.id.tvEditable;
	}
	
	@Override
	public List<View> getViewsFromJson(String stepTag, final  Context context, final FieldInfo field, CommonListener listener) throws Exception {
		
		List<View> views = new ArrayList<>(1);

		View selectCategoryView = LayoutInflater.from(context).inflate(R.layout.createform_item_select_ver2, null);
		selectCategoryView.setTag(R.id.is_quick, field.getIs_quick());
		selectCategoryView.setTag(R.id.parentKey, field.getKey());
		// Fields not marked quick are built hidden, and the root also carries the field key as
		// parentKey.
		selectCategoryView.setVisibility(field.getIs_quick()?View.VISIBLE:View.GONE);
		
		TextView tvLabel = (TextView) selectCategoryView.findViewById(R.id.tvLabel);
		tvLabel.setText(Html.fromHtml(field.getLabel()));
		
		ImageView logoView = (ImageView)selectCategoryView.findViewById(R.id.ivTimeLogo);
		logoView.setTag(R.id.key, field.getKey());
		logoView.setTag(R.id.type, field.getType());
		logoView.setOnClickListener(listener);
		
		MaterialTextView selectCategory = (MaterialTextView) selectCategoryView.findViewById(R.id.etText);
		int id = ViewUtils.generateViewId();
		selectCategory.setId(id);
		selectCategory.setTag(R.id.key, field.getKey());
		selectCategory.setTag(R.id.type, field.getType());
		// The item detail and max count are kept as tags so the click listener can read them from
		// the view.
		selectCategory.setTag(R.id.itemDetail, field.getItem_detail());
		selectCategory.setTag(R.id.maxCount, field.getMax_count());
		selectCategory.setOnClickListener(listener);
		if(!TextUtils.isEmpty(field.getHint()))
			selectCategory.setHint(field.getHint());

		
		TextView tvNecessary = (TextView) selectCategoryView.findViewById(R.id.tvNecessary);
		tvNecessary.setVisibility(field.getV_required() != null?View.VISIBLE:View.GONE);
		if(field.getValue() != null && !TextUtils.isEmpty(field.getValue())){

			
			String jjval = "";
			if (field.getValue() == null)
				jjval = "";
			else
				jjval = field.getValue();
			
			// For these three types the value is JSON with an array under AppData.RET.LIST, and
			// only the first element's formtitle is shown. An empty or missing array leaves the
			// text blank.
			if("dataselection".equals(field.getType())
			   ||"datacheck".equals(field.getType())
			   ||"dataradio".equals(field.getType())
			)
			{
				JSONArray jsonArray;
				jsonArray = JSONUtils.getJSONArray(jjval, AppData.RET.LIST,null);
				if(jsonArray != null && jsonArray.length() > 0){
					selectCategory.setText(JSONUtils.getString(jsonArray.getJSONObject(0), "formtitle", ""));
				}
			}
			else{
			 
				List<String> namesList = new ArrayList<String>();
				if(!StringUtil.isEmpty(jjval))
				{
					// Each parsed entry contributes its name, falling back to shortname; for
					// example entries named A and B display as "A,B". Nothing is shown when no
					// entries parse.
					List<HashMap<String, Object>> Result = cn.oa.android.support.app.util.StringUtil.parserArgs(jjval);
	
					int array_size = Result.size();
					for (int i = 0; i < array_size; i++) {

						String obj_id = (String) Result.get(i).get("id");
						if (obj_id == null)
							obj_id = (String) Result.get(i).get("objid");

						String obj_name = (String) Result.get(i).get("name");
						if (obj_name == null)
							obj_name = (String) Result.get(i).get("shortname");

						namesList.add(obj_name);
					}
					if(namesList.size() > 0)
						selectCategory.setText(cn.oa.android.support.app.util.StringUtil.join(namesList, ','));
				}
			}
		}

		// Validators are attached only after the initial text has been set.
		FormUtils.addValidators(selectCategory,field);
		
		Rect margin = field.getMargin();
		// A margin turns the root into a horizontal row that fills its parent with those margins.
		// The cast assumes the layout's root is a LinearLayout.
		if(margin != null)
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
			layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
			selectCategoryView.setLayoutParams(layoutParams); 
			((LinearLayout)selectCategoryView).setOrientation(LinearLayout.HORIZONTAL); 
		}
		
		
		// The method always returns a list holding just this one root view.
		views.add(selectCategoryView);
		return views;
	}
}

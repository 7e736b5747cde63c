/*
 * Builds the attachment block for a form field around AttachmentsLay_ver2, which needs the context
 * to be an Activity. Tags on the block, its add button, its file-count view and its text view let
 * the shared listener and the form code find the field by key. Editable fields get the field's
 * margins, a tap-through to the full attachment list, and validators when required. Read-only
 * fields drop the label and divider, use fixed margins, and hide the block when there is no value.
 * In both modes the stored value is loaded and image and file deletions go to the listener.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentFactory implements FormWidgetFactory{

	@Override
	public List<View> getViewsFromJson(String stepName, final Context context,
			FieldInfo field, CommonListener listener) throws Exception {
		
		List<View> list = new ArrayList<View>();
		final AttachmentsLay_ver2 attachmentsLay = new AttachmentsLay_ver2((Activity)context, field.getIs_edit(),false,true,"");
		attachmentsLay.setViewTag(field.getKey());
		// An empty label falls back to "附件".
		attachmentsLay.setTvLabel(TextUtils.isEmpty(field.getLabel())? "附件" : field.getLabel());
		attachmentsLay.setTag(R.id.is_quick, field.getIs_quick());
		attachmentsLay.setTag(R.id.parentKey, field.getKey());
		attachmentsLay.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		attachmentsLay.setTag(R.id.key, field.getKey());
		attachmentsLay.setTag(R.id.type, field.getType());
		// The file-count view's plain tag, "fieldKey☉layFileCount", is passed to the
		// more-attachments page by the click handler below.
		attachmentsLay.getLayFileCount().setTag(field.getKey()+"☉layFileCount");
		// The add button gets a generated id plus the field's key and type, so a click handler
		// that reads these tags can map the button back to the field.
		attachmentsLay.getTvAdd().setId(ViewUtils.generateViewId());
		attachmentsLay.getTvAdd().setTag(R.id.key,field.getKey());
		attachmentsLay.getTvAdd().setTag(R.id.type,field.getType());
		
		if(field.getIs_edit()){
			MaterialTextView etText = (MaterialTextView) attachmentsLay.findViewById(R.id.etText);
			// The text view's key gets a "☉textview" suffix, which keeps it apart from the block's
			// own key tag.
			etText.setTag(R.id.key, field.getKey()+"☉textview");
			
			Rect margin = field.getMargin();
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A null margin leaves the new layout params with no margins.
			if(margin != null){
				param.setMargins(margin.left, margin.top, margin.right, margin.bottom);
			}
			attachmentsLay.setLayoutParams(param);
			
			attachmentsLay.setAllAttachments(field.getValue());
			
			//点击获取更多附件
			attachmentsLay.getLayFileCount().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full list with the current attachments, the module and object ids,
					// and the file-count tag.
					UIHelper.goMoreAttachmentActivity((Activity)context, attachmentsLay.getAttList(), true, attachmentsLay.getModuleId(), attachmentsLay.getObjid(), (String)attachmentsLay.getLayFileCount().getTag(), 110);
				}
			});
			
			TextView etNecessaryRight = (TextView) attachmentsLay.findViewById(R.id.tvNecessary);
			etNecessaryRight.setVisibility(field.getV_required() == null ? View.GONE: View.VISIBLE);
			// The marker is shown and the validators are attached to the text view only for
			// required fields.
			if(field.getV_required() != null){
				FormUtils.addValidators(etText, field);
			}
		}
		else{
			attachmentsLay.getTvLabel().setVisibility(View.GONE);
			// With the label hidden, the label row still keeps a minimum height of 18dp.
			attachmentsLay.getLabelLay().setMinimumHeight(ViewUtil.dip2px(context, 18));
			attachmentsLay.getDivisionFirst().setVisibility(View.GONE);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			int w15 = ViewUtil.dip2px(context, 15);
			int h18 = ViewUtil.dip2px(context, 18);
			param.setMargins(w15, h18, w15, h18);
			attachmentsLay.setLayoutParams(param);
			
			// An empty value hides the whole block, but the attachments are still set on the next
			// call.
			if(TextUtils.isEmpty(field.getValue())) {
				attachmentsLay.setVisibility(View.GONE);
			}
			
			attachmentsLay.setAllAttachments(field.getValue());
		}
		// The delete listeners are set in both edit and read-only modes.
		attachmentsLay.setImageDeleteListener(listener,attachmentsLay);
		attachmentsLay.setFileDeleteListener(listener,attachmentsLay);
		list.add(attachmentsLay);
		return list;
	}
	
	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}
}

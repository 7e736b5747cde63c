/*
 * Builds a switch-controlled picker for a range of people. Turning the switch on shows a tappable
 * text area whose clicks go to the form's listener; turning it off hides that area and clears both
 * the field value and the shown text. A saved value is turned back into display names by parsing
 * user, position and department ids and loading each group through ColleagueModel, and the switch
 * starts on if any name resolves. The switch look comes from three theme attributes.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.Configuration;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 人员范围选择相关控件
 */
public class RolesCheckViewFactory implements FormWidgetFactory {
	
	@Override
	public int getEditableTipsViewResId(){
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String stepTag, final Context context, final FieldInfo field,
			CommonListener listener) throws Exception {

		final ArrayList<View> views = new ArrayList<>();
		final View rolesView = LayoutInflater.from(context).inflate(R.layout.createform_item_roles, null);
		// Fields not marked quick are built hidden, and the flag is also kept as a tag on the root
		// view.
		rolesView.setTag(R.id.is_quick, field.getIs_quick());
		rolesView.setVisibility(field.getIs_quick()?View.VISIBLE:View.GONE);
		
		final View line = rolesView.findViewById(R.id.line);
		final LinearLayout selectLay = (LinearLayout) rolesView.findViewById(R.id.selectLay);
		final MaterialTextView textView = (MaterialTextView) rolesView.findViewById(R.id.etText);
		textView.setTag(R.id.key, field.getKey());
		textView.setTag(R.id.type, field.getType());
		// The key and type tags identify this field to the shared click listener.
		textView.setOnClickListener(listener);
		SwitchButton mSwitchButton = (SwitchButton) rolesView.findViewById(R.id.switchButton);
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					selectLay.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}else{
					selectLay.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					field.setValue("");
					textView.setText("");
				}
				
			}
		});
		
        Configuration configuration = Configuration.getDefault(context.getResources().getDisplayMetrics().density);
        configuration.setThumbMargin(1);
        configuration.setVelocity(8);
        // The attribute order matters: index 0 is the on background, 1 is the bar used as the
        // thumb, and 2 is the off background. Note that setBackDrawable takes the off drawable
        // first.
        int[] attrs = new int[] { R.attr.oaSlipButtonOnBg, R.attr.oaSlipButtonBarBg, R.attr.oaSlipButtonOffBg };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int onBgResId = ta.getResourceId(0, 0);
        int thumbResId = ta.getResourceId(1, 0);
        int offBgResId = ta.getResourceId(2, 0);
        // The typed array is recycled once the three ids are read, before any drawable is loaded.
        ta.recycle();
        configuration.setBackDrawable(context.getResources().getDrawable(offBgResId),context.getResources().getDrawable(onBgResId));
        configuration.setThumbDrawable(context.getResources().getDrawable(thumbResId));
        mSwitchButton.setConfiguration(configuration);
        
		TextView tvSwitchLabel = (TextView) rolesView.findViewById(R.id.tvSwitchLabel);
		tvSwitchLabel.setText(field.getLabel());
		
		TextView tvSwitchNecessary = (TextView) rolesView.findViewById(R.id.tvSwitchNecessary);
		// The required marker shows whenever a required rule object exists, whatever its value.
		tvSwitchNecessary.setVisibility(field.getV_required() != null?View.VISIBLE:View.GONE);
		
		if (!TextUtils.isEmpty(field.getValue())) {
			String jjval = field.getValue();
			
			try {
				// A value containing this marker anywhere shows the fixed all-staff label instead
				// of parsing any ids.
				if(jjval.contains("20381007")){
					textView.setText("公司全部人");
				}else{
					// Each id group is loaded only when it parsed to a non-empty list. Otherwise
					// the empty list stays, so the loops below add nothing for it.
					List<Long> userIds = JSONUtils.parserUsers(jjval);
					List<MemberInfo> members = new ArrayList<MemberInfo>();
					if (userIds != null && userIds.size() > 0) {
						members = ColleagueModel.getInstance().loadMemberListByUsers(userIds);
					} 
					
					List<Long> positionIds = JSONUtils.parserPosition(jjval);
					List<PositionInfo> positions = new ArrayList<PositionInfo>();
					if (positionIds != null && positionIds.size() > 0) {
						positions = ColleagueModel.getInstance().loadPositionList(positionIds);
					} 
					
					List<Long> departmentIds = JSONUtils.parserDepartment(jjval);
					List<DepartmentInfo> departments = new ArrayList<DepartmentInfo>();
					if (departmentIds != null && departmentIds.size() > 0) {
						departments = ColleagueModel.getInstance().loadDepartmentList(departmentIds);
					}
					
					// Names are joined in member, department, position order, not in parse order;
					// for example two users and one department give "userA,userB,deptC".
					List<String> namesList = new ArrayList<String>();

					for (MemberInfo memberInfo : members) {
						namesList.add(memberInfo.getProfname());
					}
					for (DepartmentInfo departmentInfo : departments) {
						namesList.add(departmentInfo.getDeptname());
					}
					for (PositionInfo positionInfo : positions) {
						namesList.add(positionInfo.getPosnname());
					}
					
					// The switch is turned on and the select area and divider are shown only when
					// at least one name resolved. Ids that load no records leave them off.
					if(namesList.size() > 0){
						textView.setText(StringUtil.join(namesList, ','));
						mSwitchButton.setChecked(true);
						line.setVisibility(View.VISIBLE);
						selectLay.setVisibility(View.VISIBLE);
					}
				}
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }
		}
		
		ValidInfo validInfo = field.getV_required();
		if(validInfo != null){
			String stringRequired = validInfo.getValue();
			// When the required rule's value is true in any letter case, its error message is
			// shown as a long toast as soon as the widget is built.
			if (!TextUtils.isEmpty(stringRequired) && Boolean.TRUE.toString().equalsIgnoreCase(stringRequired)) {
				Toast.makeText(context, validInfo.getErr(), Toast.LENGTH_LONG).show();
			}
		}
		
		
		// The method always returns a single root view.
		views.add(rolesView);
		return views;
	}
}

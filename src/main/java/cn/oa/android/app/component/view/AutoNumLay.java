package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import org.json.JSONObject;

/**
 * 自动编号控件
 */
public class AutoNumLay extends LinearLayout {
	private TextView labelView;
	private TextView tvTitle;

	private String label="";
	private FieldInfo fieldInfo;
	private Context context;
	private SwitchButton switchButton;
	private MaterialEditText etText;
	private LinearLayout layAutoNum;
	private OnAutoNumLayCheckedListener checkedListener;
	
	
	
	
	public AutoNumLay(Context context, FieldInfo fieldInfo) {
		this(context,null,fieldInfo);
	}
	
	
	/**
	 * label, context and fieldInfo must be assigned before initView, which reads all three; a null
	 * fieldInfo fails here at getLabel.
	 */
	public AutoNumLay(Context context, AttributeSet attrs,FieldInfo fieldInfo) {
		super(context, attrs);
		this.label = fieldInfo.getLabel();
		this.context = context;
		this.fieldInfo = fieldInfo;
		initView();
	}
	


	/**
	 * 初始化view
	 */
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.createform_item_autonum, this);
		labelView = (TextView) findViewById(R.id.tvLabel);
		tvTitle = (TextView) findViewById(R.id.tv_auto_title);
		switchButton = (SwitchButton) findViewById(R.id.sb);
		etText = (MaterialEditText)findViewById(R.id.etText);
		layAutoNum = (LinearLayout) findViewById(R.id.layAutoNum);
		etText.setEnabled(false);
		// When the rule object is absent the switch stays visible. When it is present, a missing
		// canedit counts as false, so the switch is hidden unless canedit is true.
		JSONObject jsonObject = JSONUtils.getJSONObject(fieldInfo.getItem_detail(), "rule", null);
		if (jsonObject != null) {
			boolean isEditAble = JSONUtils.getBoolean(jsonObject, "canedit",false);
			if (!isEditAble) {
				switchButton.setVisibility(View.GONE);
				tvTitle.setText(R.string.auto_num_title);
			}
		}
		// The unchecked state is set before the change listener is attached, so no callback fires
		// during setup.
		switchButton.setChecked(false);
		layAutoNum.setVisibility(View.GONE);
		
		labelView.setText(Html.fromHtml(label));
		
		boolean isNecessarySign = fieldInfo.getV_required() !=null;//是否必填
		
		
		switchButton
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button,boolean isChecked) {
					
					// The outside listener is told before the input is enabled or shown.
					if(checkedListener != null){
						checkedListener.onCheckChanged(isChecked, button);
					}
					
					if (isChecked) {
						etText.setEnabled(true);
						// Falls back to a literal prompt when the field has no hint.
						etText.setHint(StringUtil.isEmpty(fieldInfo
								.getHint()) ? "请输入编号" : fieldInfo.getHint());
						layAutoNum.setVisibility(View.VISIBLE);
					} else {
						etText.setEnabled(false);
						layAutoNum.setVisibility(View.GONE);
					}
				}
			});
		
		((TextView)findViewById(R.id.tvNecessary)).setVisibility(isNecessarySign?View.VISIBLE:View.GONE);
	}
	
	
	
	public MaterialEditText getEtText() {
		return etText;
	}


	public SwitchButton getSbButton() {
		return switchButton;
	}


	/**
	 * While the switch is hidden it stays unchecked unless changed through getSbButton, so this
	 * returns an empty string.
	 */
	public String getSubmitContent(){
		return switchButton.isChecked() ? etText.getText().toString() : "";
	}
	
	
	public interface OnAutoNumLayCheckedListener{
		public void onCheckChanged(boolean isChecked ,View checkView);
	}


	public void setCheckedListener(
			OnAutoNumLayCheckedListener checkedListener) {
		this.checkedListener = checkedListener;
	}

}

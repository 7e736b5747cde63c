/*
 * Draws one row of a create form. It inflates toolkit_form_create_item into itself, finds the
 * title, content field, extra field, divider line and switch, and sets which of them show
 * according to an ItemViewType. The type and texts come from the formcreateitemview XML
 * attributes, so only the attribute constructor configures a row. The one-argument constructor
 * leaves the type null, and initView returns before touching any view. Setters store a value and
 * push it into its view at once, and getters expose the fields and switch so callers can read them
 * or add listeners.
 */
package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

public class ToolkitFormCreateItemView extends RelativeLayout {

	/**
	 * Links each row type to the integer code used by the itemviewtype attribute. The leading
	 * zeros make 01 to 03 octal literals, which equal 1 to 3.
	 */
	public enum ItemViewType {
		// 表单item输入框类型 01/短输入框 02/选择输入框 03/开关类型 101/特殊类型
		SHORT_EDIT_VIEW(01), SELECT_VIEW(02), SLIP_VIEW(03), SLIP_SELECT_VIEW(101);
		private int code;

		private ItemViewType(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Reverse lookup by code. Any other code, including the attribute's default of 0, returns
		 * null, which leaves the row unconfigured.
		 */
		public static ItemViewType valueOf(int code) {
			switch (code) {
			case 01:
				return ItemViewType.SHORT_EDIT_VIEW;
			case 02:
				return ItemViewType.SELECT_VIEW;
			case 03:
				return ItemViewType.SLIP_VIEW;
			case 101:
				return ItemViewType.SLIP_SELECT_VIEW;
			default:
				return null;
			}

		}

	}

	private Context context;
	AnimationSet animationSet; 
	private TextView titleView;
	private EditText contentEditText, extraContentEditText;
	private View line;
	private SwitchButton sbtnCheck;

	// 属性值
	private ItemViewType itemViewType;
	private String titleText = "";
	private String contentText = "";
	private String contentHintText = "";
	private String extraContentText = "";
	private String extraContentHintText = "";

	public EditText getContentEditText() {
		return contentEditText;
	}

	public EditText getExtraContentEditText() {
		return extraContentEditText;
	}

	public SwitchButton getSbtnCheck() {
		return sbtnCheck;
	}

	public ToolkitFormCreateItemView(Context context) {
		super(context);
		init(context);
	}

	public ToolkitFormCreateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.formcreateitemview, 0, 0);
		// getString returns null for any string attribute that is absent, replacing the empty
		// defaults declared above.
		itemViewType = ItemViewType.valueOf(a.getInt(
				R.styleable.formcreateitemview_itemviewtype, 0));
		titleText = a.getString(R.styleable.formcreateitemview_titleText);
		contentText = a.getString(R.styleable.formcreateitemview_contentText);
		contentHintText = a
				.getString(R.styleable.formcreateitemview_contentHintText);
		extraContentText = a.getString(R.styleable.formcreateitemview_extraContentText);
		extraContentHintText = a.getString(R.styleable.formcreateitemview_extraContentHintText);
		// Recycled before init, once every value has been copied out.
		a.recycle();

		init(context);
	}

	/**
	 * Inflating with this view as the root attaches the layout's views to this RelativeLayout, so
	 * the findViewById calls below find them.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.toolkit_form_create_item, this);

		titleView = (TextView) findViewById(R.id.tvTitle);
		contentEditText = (EditText) findViewById(R.id.etContent);
		extraContentEditText = (EditText) findViewById(R.id.etExtraContent);
		line = findViewById(R.id.line);
		sbtnCheck = (SwitchButton) findViewById(R.id.sbtnCheck);
		initView();

	}

	private void initView() {

		// Null for the one-argument constructor and for unknown codes; the views then stay as the
		// layout declares them.
		if (itemViewType == null) {
			return;
		}
		titleView.setText(titleText);
		contentEditText.setText(contentText);
		contentEditText.setHint(contentHintText);
		extraContentEditText.setText(extraContentText);
		extraContentEditText.setHint(extraContentHintText);
		
		// Only SLIP_SELECT_VIEW, with code 101, is above 100. Its switch shows the extra field and
		// divider when on and removes both when off.
		if (itemViewType.getCode() > 100) {
			sbtnCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							if (arg1) {
								extraContentEditText.setVisibility(View.VISIBLE);
								line.setVisibility(View.VISIBLE);
							} else {
								extraContentEditText.setVisibility(View.GONE);
								line.setVisibility(View.GONE);
							}
						}
					});
		}

		// Views not made visible here keep their layout visibility. SELECT_VIEW makes the content
		// field unfocusable and adds a right-hand arrow. SLIP_SELECT_VIEW does the same to the
		// extra field and shows the switch and divider.
		switch (itemViewType) {
		case SHORT_EDIT_VIEW:
			contentEditText.setVisibility(View.VISIBLE);
			break;
		case SELECT_VIEW:
			contentEditText.setVisibility(View.VISIBLE);
			contentEditText.setFocusable(false);
			contentEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.arrow_r), null);
			break;
		case SLIP_VIEW:
			sbtnCheck.setVisibility(View.VISIBLE);
			break;
		case SLIP_SELECT_VIEW:
			line.setVisibility(View.VISIBLE);
			sbtnCheck.setVisibility(View.VISIBLE);
			extraContentEditText.setFocusable(false);
			extraContentEditText.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.arrow_r), null);
			break;
		default:
			break;
		}
	}

	/**
	 * Each setter updates its view immediately; the views exist once either constructor returns.
	 */
	public void setContentHintText(String contentHintText) {
		this.contentHintText = contentHintText;
		contentEditText.setHint(contentHintText);
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
		contentEditText.setText(contentText);
	}

	public void setExtraContentHintText(String extraContentHintText) {
		this.extraContentHintText = extraContentHintText;
		extraContentEditText.setHint(extraContentHintText);
	}

	public void setExtraContentText(String extraContentText) {
		this.extraContentText = extraContentText;
		extraContentEditText.setText(extraContentText);
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
		titleView.setText(titleText);
	}

}

/*
 * Builds a vertical list of opinion rows, once, in the constructor, from a JSON string of
 * Situation records. Each record becomes an inflated opinion_item row showing the avatar, name,
 * formatted time, a numbered node name and HTML opinion text. When present, a tappable signature
 * image and attachments are added, and a one-pixel divider follows each row. An empty string
 * leaves the layout with no children, while a string that fails to parse or holds no records shows
 * an EmptyLayout instead. Long-pressing an opinion that has a remark opens a small popup that
 * copies the remark to the clipboard.
 */
package cn.oa.android.app.component.detailform.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.FlowContent.Situation;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.EmptyLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 意见项view
 *
 */
public class CaseOpinionLay extends LinearLayout{
	/**
	 * Stays null when the input string is empty or fails to parse.
	 */
	private  List<Situation> situations;
	private Context context;
	private String situationStr;
	/**
	 * All rows are created here, so showing different data needs a new instance.
	 */
	public CaseOpinionLay(Context context,String situation_str) {
		super(context);
		this.context=context;
		this.situationStr=situation_str;
		initView();
	}
	private void initView() {
		// Returns before the orientation is set and before the empty-state branch, so nothing at
		// all is shown.
		if(TextUtils.isEmpty(situationStr)){
			return;
		}
		// Opinion items stack top to bottom.
		setOrientation(LinearLayout.VERTICAL);
		
		// On a parse error only the stack trace is printed; situations stays null and the empty
		// state is shown.
		try {
			situations = JSONUtils.fromJson(situationStr,
					new TypeToken<List<Situation>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(situations != null && situations.size() > 0){
			// One-based row number: the first record's node shows as "[1]" followed by its node
			// name.
			int position = 1;
			for (final Situation situation : situations) {
				// Inflated without a parent, so the row's XML root layout attributes are not
				// applied; addView below gives it default LinearLayout params.
				LinearLayout opinionItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.opinion_item, null);

				ImageView headIcon = (ImageView) opinionItem.findViewById(R.id.head_icon);
				TextView nameTv=(TextView)opinionItem.findViewById(R.id.name);
				TextView timeTv=(TextView)opinionItem.findViewById(R.id.time);
				TextView nodeName=(TextView)opinionItem.findViewById(R.id.node_name);
				final TextView opinion=(TextView)opinionItem.findViewById(R.id.opinion_text);
				//显示意见附件
				AttachmentsLay_ver2 attachmentsLay = (AttachmentsLay_ver2) opinionItem.findViewById(R.id.attLay);
				
				AppContextBase.getInstance().getFinalBitmap()
						.display(headIcon, situation.getUserlogo());
				nameTv.setText(situation.getUndertakername());
				timeTv.setText(DateUtils.getDateStrFromTimeMillis(situation.getUptime(), DateUtil.f));
				nodeName.setVisibility(View.VISIBLE);
				nodeName.setText("["+position+"]"+situation.getNodename());
				// The third argument is true only when attitude equals 1; the returned string is
				// rendered as HTML.
				opinion.setText(Html.fromHtml(StringUtils.getOpinionText(situation.getAttitudetxt(), situation.getRemark(), situation.getAttitude()==1)));
				opinion.setVisibility(View.VISIBLE);
				// Copying is offered only when there is a remark; returning false leaves the long
				// press unconsumed.
				if(!TextUtils.isEmpty(situation.getRemark())){
					opinion.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showCopyPopupWindow(opinion,situation.getRemark());
							return false;
						}
					});
				}
				// Falls back to the oa_empty string when the built text is empty.
				if(TextUtils.isEmpty(opinion.getText().toString())){
					opinion.setText(context.getString(R.string.oa_empty));
				}
				
				// A signature is shown only when signimg is neither empty nor "0".
				if (!TextUtils.isEmpty(situation.getSignimg())
						&& !"0".equals(situation.getSignimg())) {
					// 显示签名

					final ImageView signature = (ImageView) opinionItem.findViewById(R.id.signature);
					signature.setVisibility(View.VISIBLE);
					// The preview needs context to be an Activity.
					signature.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UIHelper.pushImagePreviewActivity(
									(Activity)context,
									situation.getSignimg());
						}
					});
					AppContextBase.getInstance().getFinalBitmap()
							.display(signature, situation.getSignimg(),
									signature.getWidth(),
									signature.getHeight());
					
					
					// 增加平板效果
					if (PhoneTools.isPad(context)) {
						opinionItem.findViewById(R.id.signaturelay)
								.getLayoutParams().height = ViewUtil.dip2px(
								context, 250);
					}
					opinionItem.findViewById(R.id.signaturelay).setVisibility(View.VISIBLE);

				}

				// The attachment section becomes visible whenever att is non-empty.
				// AttachmentsLay_ver2 is filled and shown only when at least one attachment
				// parses, and any parse exception leaves the list empty.
				if(!TextUtils.isEmpty(situation.getAtt())){//加入备注附件
					List<AttachmentInfo> attEntities = new ArrayList<AttachmentInfo>();
					try {
						attEntities = JSONUtils.fromJson(situation.getAtt(),new TypeToken<ArrayList<AttachmentInfo>>(){}.getType());
					}catch (Exception e){
						e.printStackTrace();
					}
					LinearLayout attLay = (LinearLayout) opinionItem.findViewById(R.id.attachment_layout);
					attLay.setVisibility(View.VISIBLE);
					if(attEntities != null && attEntities.size() > 0){
						attachmentsLay.addAllAttachments(attEntities);
						attachmentsLay.setVisibility(View.VISIBLE);
					}

				}

				addView(opinionItem);

				//加入分割线
				LinearLayout.LayoutParams divideLinePara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				View divideLine = new View(context);
				divideLine.setBackgroundResource(R.color.divider_color);
				divideLine.setLayoutParams(divideLinePara);
				addView(divideLine);

				position++;

			}
		}else{
			EmptyLayout emptyLayout = new EmptyLayout(context);
			int lpw = LayoutParams.MATCH_PARENT;
			int lph = LayoutParams.MATCH_PARENT;
			LayoutParams lp = new LayoutParams(lpw, lph);
			emptyLayout.setLayoutParams(lp);
			// Fills the parent and shows EmptyLayout's error type 3.
			emptyLayout.setErrorType(3);
			addView(emptyLayout);
		}
	}
	
	/**
	 * Shows a single "复制" label in a popup just above the anchor view. Tapping it places the text
	 * on the clipboard as plain text with no label, shows a toast and closes the popup.
	 */
	private void showCopyPopupWindow(View parant,final String text){
		TextView copyText = new TextView(context);
		copyText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		copyText.setBackgroundResource(R.drawable.pop_item_black_selector);
		copyText.setPadding(ViewUtil.dip2px(context, 15),ViewUtil.dip2px(context, 6), ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 6));
		copyText.setTextSize(15);
		copyText.setTextColor(getResources().getColor(R.color.color_1));
		copyText.setText("复制");
		final PopupWindow popupWindow = new PopupWindow(copyText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		copyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText(null, text));
				
				Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
				
				popupWindow.dismiss();
			}
		});
		popupWindow.setContentView(copyText);
		popupWindow.setOutsideTouchable(true);

		// Measuring with 0 specs (unspecified) gives the label a measured height before the popup
		// is shown.
		copyText.measure(0,0);
		// showAsDropDown puts the popup below the anchor by default, so this offset lifts it
		// above. For an anchor 60px tall, a label 40px tall and 5dp of 10px, y is -110, leaving a
		// 10px gap above the anchor's top.
		int h = -parant.getHeight() - copyText.getMeasuredHeight() - ViewUtil.dip2px(context, 5);

		// The x offset starts the popup at the anchor's horizontal midpoint.
		popupWindow.showAsDropDown(parant, parant.getWidth()/2, h);
	}

	/**
	 * Returns the parsed list, or null when nothing was parsed.
	 */
	public List<Situation> getSituation() {
		return situations;
	}

	
}

/*
 * Header view for a detail screen. An optional circular avatar sits on the left, and a column
 * fills the rest of the row with a large title, a subtitle row holding explain text and a source
 * icon, and a row of tag chips. Both constructors end in the two-argument one, which sets a
 * horizontal, top-aligned layout and builds all children once through init. setContent fills every
 * part in a fixed order, while setCustormView swaps the whole content for one caller-supplied
 * view.
 */
package cn.oa.android.app.component.detailform.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.DetailExplainTextView;
import cn.oa.android.support.app.view.DetailTitleTextView;

import java.util.List;

public class DetailTitleLayout extends LinearLayout {
	
	private DetailTitleTextView titleView;
	private DetailExplainTextView subTitleView;
	private LinearLayout subTitleLayout;
	private ImageView fromIcon;
	private LinearLayout tagsLayout;
	private CircularImageView avatarView;

	/**
	 * Delegates with null attributes.
	 */
	public DetailTitleLayout(Context context) {
		this(context,null);
	}

	/**
	 * Child order is fixed here: the avatar first, then the content column.
	 */
	private void init(Context context){
		avatarView = new CircularImageView(context);
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatarView.setImageResource(R.drawable.ico_int_user_default);
		avatarView.setVisibility(View.GONE);
		// Square avatar of span40 with a pd16 right gap; it stays hidden until setAvatar gets a
		// non-empty value.
		LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.span40),
				getResources().getDimensionPixelOffset(R.dimen.span40));
		avatarLp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.pd16), 0);
		avatarView.setLayoutParams(avatarLp);
		addView(avatarView,avatarLp);
		
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(VERTICAL);
		// Zero width with weight 1, so the column takes whatever width the avatar leaves.
		addView(contentLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		titleView = new DetailTitleTextView(context);
		LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleViewParams.setMargins(0, 0, ViewUtil.dip2px(context, 15), 0);
		// Size is in scaled pixels, the TextView default unit.
		titleView.setTextSize(24);
		contentLayout.addView(titleView,titleViewParams);
		
		subTitleLayout = new LinearLayout(context);
		subTitleLayout.setOrientation(HORIZONTAL);
		subTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subTitleLayoutParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.pd5), 0, 0);
		contentLayout.addView(subTitleLayout,subTitleLayoutParams);
		
		subTitleView = new DetailExplainTextView(context);
		subTitleLayout.addView(subTitleView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		fromIcon = new ImageView(context);
		LinearLayout.LayoutParams fromIconParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.span16),getResources().getDimensionPixelOffset(R.dimen.span16));
		// The left padding sits inside the span16 box, so the icon draws in span16 minus pd5 of
		// width.
		fromIcon.setPadding(getResources().getDimensionPixelOffset(R.dimen.pd5), 0, 0, 0);
		subTitleLayout.addView(fromIcon,fromIconParams);
		
		tagsLayout = new LinearLayout(context);
		tagsLayout.setOrientation(HORIZONTAL);
		tagsLayout.setGravity(Gravity.CENTER_VERTICAL);
		tagsLayout.setVisibility(View.GONE);
		// Fixed span30 height; hidden until setLayTags gets at least one tag.
		contentLayout.addView(tagsLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.span30)));
	}
	
	public String getTitle() {
		return titleView.getText().toString();
	}
	
	public void setAvatar(String avatar){
		if(StringUtil.isEmpty(avatar)){
			avatarView.setVisibility(View.GONE);
		}else{
			// The thumb_1_0 bitmap is decoded on every call and passed as the image shown while
			// the avatar loads.
			Bitmap bmLoading = BitmapFactory.decodeResource(getResources(),R.drawable.thumb_1_0);
			avatarView.setVisibility(View.VISIBLE);
			AppContextBase.getInstance().getFinalBitmap().display(avatarView, avatar, null, bmLoading);
		}
	}

	/**
	 * Calls each setter in turn; a subTitle of "hide" also hides the source icon, since it lives
	 * in the same row.
	 */
	public void setContent(String avatar,String title,String subTitle,int from,List<MenuItem> tags){
		setAvatar(avatar);
		setTitle(title);
		setSubTitle(subTitle);
		setFrom(from);
		setLayTags(tags);
	}
	
	/**
	 * Clears all built children, then zeroes this view's margins and padding so the custom view
	 * fills the slot. Because of the cast, this view must already hold LinearLayout.LayoutParams
	 * when this is called.
	 */
	public void setCustormView(View view){
		removeAllViews();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		setLayoutParams(layoutParams);
		setPadding(0, 0, 0, 0);
		addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Codes 1 and 2 both show the ic_launcher icon; any other value hides it.
	 */
	public void setFrom(int from){
		if(from == 1){
			fromIcon.setImageResource(R.drawable.ic_launcher);
			fromIcon.setVisibility(View.VISIBLE);
		}else if(from == 2){
			fromIcon.setImageResource(R.drawable.ic_launcher);
			fromIcon.setVisibility(View.VISIBLE);
		}else{
			fromIcon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears any earlier tags on each call. A null or empty list adds nothing and hides the tag
	 * row.
	 */
	public void setLayTags(List<MenuItem> tags){
		tagsLayout.removeAllViews();
		tagsLayout.setVisibility(View.GONE);
		if(tags != null && tags.size() > 0){
			tagsLayout.setVisibility(View.VISIBLE);
			// Index 0 is the tag text appearance and index 1 the tag background, both read from
			// the current theme.
			TypedArray primaryTa = getContext().obtainStyledAttributes(new int[]{R.attr.detailTagLayTextAppearance,//0detailTagLayTextAppearance
					R.attr.detailTagLayBg//1detailTagLayBg
					});
			int count = 0;
			for (MenuItem menuItem : tags) {
				LinearLayout tagLay = new LinearLayout(getContext());
				//设置背景
				int hasBackgroundDrawable = primaryTa.getResourceId(1, 0);
				// A resource id of 0 means the theme left it unset, so the default is kept.
				if(hasBackgroundDrawable != 0){
					tagLay.setBackgroundResource(hasBackgroundDrawable);
				}
				tagLay.setGravity(Gravity.CENTER);
				tagLay.setOrientation(HORIZONTAL);
				// Every tag after the first gets a span10 left padding as spacing.
				if(count > 0){
					tagLay.setPadding(getResources().getDimensionPixelOffset(R.dimen.span10), 0, 0, 0);
				}
				// Each tag has width 0 and weight 1, so the row is split evenly: three tags get a
				// third each.
				tagsLayout.addView(tagLay,new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				ImageView tagIcon = new ImageView(getContext());
				// The icon is the same comm_att_off drawable for every tag; only the text comes
				// from the item.
				tagIcon.setImageResource(R.drawable.comm_att_off);
				tagLay.addView(tagIcon,new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.span16), getResources().getDimensionPixelOffset(R.dimen.span16)));
				
				TextView tagText = new TextView(getContext());
				tagText.setText(menuItem.getText());
				//设置文字样式
				int hasTextAppearance = primaryTa.getResourceId(0, 0);
				if(hasTextAppearance != 0){
					tagText.setTextAppearance(getContext(), hasTextAppearance);
				}
				
				tagLay.addView(tagText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				count ++;
			}
			
			// Recycled inside the branch because the array is obtained only when there are tags.
			primaryTa.recycle();
			
		}
	}
	
	public void setSubTitle(String subTitle){
		// Only the exact string "hide" hides the row; any other value, null included, shows it and
		// becomes the text.
		if("hide".equals(subTitle)){
			subTitleLayout.setVisibility(View.GONE);
		}else{
			subTitleLayout.setVisibility(View.VISIBLE);
			subTitleView.setText(subTitle);
		}
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public DetailTitleLayout(Context context,AttributeSet attrs) {
		super(context,attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.TOP);
		init(context);
	}
}

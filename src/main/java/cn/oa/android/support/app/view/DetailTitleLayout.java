/*
 * Builds a horizontal header row in code. On the left is a circular avatar, hidden until a URL
 * arrives. Beside it is a weighted text column holding the title, a subtitle line with a small
 * source icon, and a row of tags. init creates every child once and keeps it in a field. The
 * setters, or setContent in one call, only change those children's text, images and visibility,
 * while setCustormView replaces the whole content with a caller's view.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;

import java.util.List;

/**
 * 
 * 标题布局: <br/>
 * 1. 头像(CircularImageView) <br/>
 * 2. 标题(DetailTitleTextView) 
 * 概要文字(DetailExplainTextView) -- 小图标
 * 标签(不定)
 * 
 */
public class DetailTitleLayout extends LinearLayout {

	private CircularImageView avatarView;
	private DetailTitleTextView titleView;
	private DetailExplainTextView subTitleView;
	private ImageView fromIcon;
	private LinearLayout tagLayout;

	/**
	 * Passes null attributes to the two-argument constructor, which sets the orientation and then
	 * runs init.
	 */
	public DetailTitleLayout(Context context) {
		this(context, null);

	}

	private void init(Context context) {
		avatarView = new CircularImageView(context);
		avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		avatarView.setImageResource(R.drawable.ico_int_user_default);
		avatarView.setVisibility(View.GONE);
		// The avatar is a square of span40 and starts GONE, so the text column fills the row until
		// setAvatar gets a non-empty URL.
		int size = getResources().getDimensionPixelOffset(R.dimen.span40);
		addView(avatarView, new LinearLayout.LayoutParams(size, size));

		LinearLayout textLay = new LinearLayout(context);
		textLay.setOrientation(LinearLayout.VERTICAL);
		textLay.setPadding(getResources().getDimensionPixelOffset(R.dimen.pd10), 0, 0, 0);
		// Width 0 with weight 1 gives the text column all the width left after the avatar.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		addView(textLay, params2);

		titleView = new DetailTitleTextView(context);
		textLay.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout fromLay = new LinearLayout(context);
		fromLay.setOrientation(LinearLayout.HORIZONTAL);
		fromLay.setGravity(Gravity.CENTER_VERTICAL);
		fromLay.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.pd5), 0, 0);
		textLay.addView(fromLay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		subTitleView = new DetailExplainTextView(context);
		fromLay.addView(subTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		fromIcon = new ImageView(context);
		size = getResources().getDimensionPixelOffset(R.dimen.span16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		fromIcon.setPadding(getResources().getDimensionPixelOffset(R.dimen.pd5), 0, 0, 0);
		fromLay.addView(fromIcon, params);

		tagLayout = new LinearLayout(context);
		tagLayout.setOrientation(LinearLayout.HORIZONTAL);
		tagLayout.setGravity(Gravity.CENTER_VERTICAL);
		tagLayout.setVisibility(View.GONE);// 标签布局
		// The tag row has a fixed height of span30 and stays GONE until setLayTags gets at least
		// one tag.
		textLay.addView(tagLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.span30)));

	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setAvatar(String headUrl) {
		// An empty URL returns before anything changes, so an avatar shown by an earlier call
		// stays visible.
		if (StringUtil.isEmpty(headUrl)) {
			return;
		}
		avatarView.setVisibility(View.VISIBLE);
		AppContextBase app = AppContextBase.getInstance();
		app.getFinalBitmap().display(avatarView, headUrl);
	}

	/**
	 * 设置标题、分类标签等信息...
	 * 
	 * @param title
	 * @param subTitle
	 * @param from
	 */
	public void setContent(String headUrl, String title, String subTitle, int from, List<MenuItem> tags) {
		// Each part is set on its own: a null or empty tags list hides the tag row, and a from
		// value other than 1 or 2 hides the icon.
		setAvatar(headUrl);
		setTitle(title);
		setSubTitle(subTitle);
		setFrom(from);
		setLayTags(tags);
	}

	public void setCustormView(View view) {
		// Removes every built child, including the avatar and the text column. The fields still
		// point to them, so later calls to setTitle, setContent and the like change views that are
		// no longer on screen.
		removeAllViews();
		// Needs LinearLayout layout params already assigned by a parent, otherwise the cast or
		// setMargins fails. Margins and padding are zeroed so the custom view spans the whole
		// area.
		LayoutParams mLp = (LayoutParams) getLayoutParams();
		mLp.setMargins(0, 0, 0, 0);
		this.setLayoutParams(mLp);
		this.setPadding(0, 0, 0, 0);
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	public void setFrom(int from) {
		fromIcon.setVisibility(View.VISIBLE);
		// Values 1 and 2 show the icon with the same drawable, and any other value hides it.
		if (from == 1) {
			fromIcon.setImageResource(R.drawable.ic_launcher);
		} else if (from == 2) {
			fromIcon.setImageResource(R.drawable.ic_launcher);
		} else {
			fromIcon.setVisibility(View.GONE);
		}
	}

	public void setLayTags(List<MenuItem> tags) {
		// Clearing and hiding first makes each call replace the earlier tags instead of appending
		// to them.
		tagLayout.removeAllViews();
		tagLayout.setVisibility(View.GONE);
		if (tags != null && tags.size() > 0) {
			tagLayout.setVisibility(View.VISIBLE);

			// Index 0 holds the tag text appearance and index 1 the tag background. Each reads as
			// 0 when the theme lacks it, and is then skipped.
			TypedArray a = getContext().obtainStyledAttributes(new int[] { R.attr.detailTagLayTextAppearance, R.attr.detailTagLayBg });

			int index = 0;
			for (MenuItem item : tags) {
				LinearLayout tagTextLayout = new LinearLayout(getContext());
				int bg = a.getResourceId(1, 0);
				if (bg != 0) {
					tagTextLayout.setBackgroundResource(bg);
				}
				tagTextLayout.setGravity(Gravity.CENTER);
				tagTextLayout.setOrientation(LinearLayout.HORIZONTAL);

				// Every tag after the first gets left padding of span10 as a gap. Through weight
				// 1, all tags share the row width equally.
				if (index > 0) {
					tagTextLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.span10), 0, 0, 0);
				}

				tagLayout.addView(tagTextLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

				View view = new ImageView(getContext());
				((ImageView) view).setImageResource(R.drawable.comm_att_off);
				int size = getResources().getDimensionPixelOffset(R.dimen.span16);
				tagTextLayout.addView(view, new LinearLayout.LayoutParams(size, size));

				TextView text = new TextView(getContext());
				text.setText(item.getText());
				int textAppearanceId = a.getResourceId(0, 0);
				if (textAppearanceId != 0) {
					text.setTextAppearance(getContext(), textAppearanceId);
				}
				tagTextLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				index++;
			}

			a.recycle();
		}
	}

	public void setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public DetailTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.TOP);

		init(context);
	}

}

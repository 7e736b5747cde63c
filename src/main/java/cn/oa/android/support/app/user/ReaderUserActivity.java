/*
 * Shows a single-tab screen listing reader users, built from intent extras. onPreLoad reads the
 * title, bottom button text and user list that the later hooks depend on. onLoadTabs hosts
 * ReaderUserListFragment with the same extras and hides the tab strip. onPostLoad styles the title
 * bar and adds a bottom button that posts ReaderUserRemindClickEvent on the app event bus.
 */
package cn.oa.android.support.app.user;

import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.base.TabActivityBase;

import java.util.ArrayList;
import java.util.List;

public class ReaderUserActivity extends TabActivityBase {
	public static final String TAG = ReaderUserActivity.class.getSimpleName();

	private String title, buttonText;

	private List<ReaderUserInfo> data;
	private Button bottomButton;

	/**
	 * Returns null until onPostLoad has created the button, and stays null when no button text was
	 * given.
	 */
	public TextView getBottomTextView() {
		return bottomButton;
	}

	public List<ReaderUserInfo> getData() {
		return data;
	}

	@Override
	protected void onLoadTabs() {
		Navigation n = new Navigation("title", title, ReaderUserListFragment.class, getIntent().getExtras());
		List<Navigation> list = new ArrayList<Navigation>();
		list.add(n);
		setTabViews(list);
		// With only one tab, the tab strip is hidden; it would show only if more Navigation
		// entries were added.
		getTabLayout().setVisibility(list.size() == 1 ? View.GONE : View.VISIBLE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// PageStatistics runs only above ECLAIR_MR1; onResume applies the same check, so pause and
		// resume calls stay paired.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			PageStatistics.onPause(this);
		}
	}

	@Override
	public void onPostLoad() {

		TypedArray ta = obtainStyledAttributes(new int[]{R.attr.headHomeBg});

		int resid = ta.getResourceId(0, 0);
		// A resource id of 0 means the theme does not define headHomeBg, so the title bar keeps
		// its current background.
		if (resid != 0) {
			getTitleBar().setTitleBarBackground(resid);
		}

		// The TypedArray must be recycled once the attribute has been read.
		ta.recycle();

		// Clearing the bottom bar first means a repeated call starts from an empty bar instead of
		// stacking a second button.
		getAbBottomBar().removeAllViews();
		if (!TextUtils.isEmpty(buttonText)) {
			getAbBottomBar().setBottomView(R.layout.oa_reader_layout_bottom_bar);
			bottomButton = (Button) getAbBottomBar().findViewById(R.id.btnText);
			bottomButton.setText(buttonText);
			bottomButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppContextBase.getInstance().getEventBus().post(new ReaderUserRemindClickEvent(bottomButton));

				}
			});
		}

	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		title = getIntent().getStringExtra("title");
		buttonText = getIntent().getStringExtra("button_text");
		// This is an unchecked cast: the extra must hold a serializable List of ReaderUserInfo,
		// and the value is null when the extra is absent.
		data = (List<ReaderUserInfo>) getIntent().getSerializableExtra("data");

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			PageStatistics.onResume(this);
		}
		getTitleBar().setTitleText(title);
	}

}

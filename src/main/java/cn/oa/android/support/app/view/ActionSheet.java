/*
 * Shows a bottom action menu by attaching a Fragment whose onCreateView builds the menu and adds
 * it straight onto the activity's DecorView, with a dimmed backdrop over the whole window. Builder
 * packs the titles and the outside-tap flag into the fragment's arguments and calls show, which
 * adds the fragment. dismiss removes the fragment, and onDestroyView then takes the menu view off
 * the DecorView and notifies the ActionSheetListener. The dismissed flag blocks a double show or
 * dismiss and is carried across recreation through the saved state.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的操作菜单：若干操作按钮加一个取消按钮，以无界面的 Fragment 形式挂在 Activity 上，
 * 菜单视图加在窗口的 DecorView 上。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	private static final String STATE_DISMISSED = "dismissed";
	/**
	 * Ids tell clicks apart: the cancel button is 100, the backdrop is 10, and the other buttons
	 * take 101, 102, … in title order.
	 */
	private static final int CANCEL_BUTTON_ID = 100;
	private static final int BG_VIEW_ID = 10;
	private static final String TAG = "actionSheet";

	/**
	 * Starts true so the first show call goes ahead; show sets it to false before the fragment is
	 * added.
	 */
	private boolean dismissed = true;
	/**
	 * Stays true unless an other button was clicked, so backdrop taps and the cancel button both
	 * report a cancel to onDismiss.
	 */
	private boolean isCancel = true;
	private ActionSheetListener listener;
	private ViewGroup group;
	private View sheetView;

	public ActionSheet() {
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return !dismissed;
	}

	public void show(FragmentManager manager, String tag) {
		if (!dismissed) {
			return;
		}
		dismissed = false;
		// commitAllowingStateLoss lets show run even after the activity has saved its state, where
		// a plain commit would throw.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	public void dismiss() {
		if (dismissed) {
			return;
		}
		dismissed = true;
		// Removing the fragment leads to onDestroyView, which reports onDismiss. A sheet that was
		// never attached gets no such callback, so the listener is called directly below.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		} else if (listener != null) {
			// 尚未挂到 Activity 上就被关闭
			listener.onDismiss(this, isCancel);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// 重建时 Fragment 仍挂在 Activity 上，恢复菜单的显示状态
			dismissed = savedInstanceState.getBoolean(STATE_DISMISSED);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_DISMISSED, dismissed);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The menu goes onto the DecorView instead of being returned, so it overlays the whole
		// window whatever the container is; the fragment itself returns the default view.
		group = (ViewGroup) getActivity().getWindow().getDecorView();
		sheetView = createView();
		group.addView(sheetView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (group != null && sheetView != null) {
			group.removeView(sheetView);
		}
		super.onDestroyView();
		// For an attached sheet, onDismiss is reported here, whether the sheet was closed by a
		// button, by the backdrop or by removing the fragment.
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	private View createView() {
		Context context = getActivity();
		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View bg = new View(context);
		bg.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Alpha 136 of 255 makes the black backdrop roughly half transparent. The backdrop is
		// clickable, so taps outside the panel reach onClick.
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		bg.setId(BG_VIEW_ID);
		bg.setOnClickListener(this);

		LinearLayout panel = new LinearLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		panel.setLayoutParams(params);
		panel.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(10);
		panel.setPadding(padding, padding, padding, padding);

		// Arguments are read without a null check, so the fragment must be created with them, as
		// Builder.show does.
		String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				Button bt = createButton(context, titles[i], Color.rgb(0x00, 0x7a, 0xff));
				// Button i gets id 101 + i, which onClick turns back into index i; for example,
				// the third title gets id 103 and index 2.
				bt.setId(CANCEL_BUTTON_ID + i + 1);
				panel.addView(bt);
			}
		}
		Button cancel = createButton(context, getArguments().getString(ARG_CANCEL_BUTTON_TITLE), Color.BLACK);
		cancel.setId(CANCEL_BUTTON_ID);
		// The cast holds because createButton gave the button LinearLayout params. The 10dp top
		// margin sets the cancel button apart from the 1dp gaps between the other buttons.
		LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
		cancelParams.topMargin = dp(10);
		panel.addView(cancel);

		parent.addView(bg);
		parent.addView(panel);
		return parent;
	}

	private Button createButton(Context context, String text, int textColor) {
		Button bt = new Button(context);
		bt.setText(text);
		bt.setTextColor(textColor);
		bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		bt.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(1);
		bt.setLayoutParams(lp);
		bt.setOnClickListener(this);
		return bt;
	}

	/**
	 * Converts dp to pixels for this device's density and truncates; for example, 10dp at density
	 * 2.0 gives 20px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// With outside cancel off, backdrop taps are swallowed and the sheet stays open.
		if (v.getId() == BG_VIEW_ID && !getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			return;
		}
		if (v.getId() != BG_VIEW_ID && v.getId() != CANCEL_BUTTON_ID) {
			isCancel = false;
			if (listener != null) {
				// The listener hears the button index before dismiss starts, so onOtherButtonClick
				// comes before the onDismiss that carries isCancel false.
				listener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
		dismiss();
	}

	public static class Builder {
		private Context context;
		private FragmentManager fragmentManager;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		private String tag = TAG;
		private ActionSheetListener listener;
		private boolean cancelableOnTouchOutside;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			otherButtonTitles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			cancelableOnTouchOutside = cancelable;
			return this;
		}

		public ActionSheet show() {
			Bundle bundle = new Bundle();
			bundle.putString(ARG_CANCEL_BUTTON_TITLE, cancelButtonTitle);
			bundle.putStringArray(ARG_OTHER_BUTTON_TITLES, otherButtonTitles);
			bundle.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelableOnTouchOutside);
			// Fragment.instantiate attaches the bundle as the fragment's arguments, which
			// createView and onClick read. The listener is set directly and is not part of the
			// arguments.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(context, ActionSheet.class.getName(), bundle);
			actionSheet.setActionSheetListener(listener);
			actionSheet.show(fragmentManager, tag);
			return actionSheet;
		}
	}

	public interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}

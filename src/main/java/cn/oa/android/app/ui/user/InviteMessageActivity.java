/*
 * Shows a list of join-request messages in a PullListView with both pull-to-refresh and
 * pull-to-load switched off, through an adapter that reads straight from joinMessages. onPreLoad
 * creates the empty group and the adapter, and onSetListensers attaches that adapter, so onPreLoad
 * must run first. Touching or clicking a row's buttons records selectedMsgId and selectedPosition,
 * and checkedMap decides for each row whether those buttons are enabled. A result of 100 from a
 * screen opened with request code 101 is passed back up and closes this screen.
 */
package cn.oa.android.app.ui.user;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.api.types.JoinMessageInfo;
import cn.oa.android.support.app.user.PageStatistics;

import java.util.HashMap;

/**
 * 申请加入企业界面
 * 
 * */
public class InviteMessageActivity extends BaseActivity {
	public static final String TAG19 = "InviteMessageActivity";
	/**
	 * Backing data for the adapter. getCount and getView read it directly, so a change only shows
	 * after notifyDataSetChanged is called on adapter.
	 */
	private Group<JoinMessageInfo> joinMessages;

	private PullListView listView;
	private Myadapter adapter;
	/**
	 * Message id and row of the last agree action (on touch release) or reject action (on click);
	 * each such action overwrites both.
	 */
	private int selectedMsgId;
	private int selectedPosition;
	/**
	 * Request code matched in onActivityResult; the parameter of the same name shadows it there,
	 * which is why that method reads this.requestCode.
	 */
	private final int requestCode = 101;

	// 判断是否选择某项
	private HashMap<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair 101 / 100 counts: the same 100 is forwarded to the caller and this screen
		// closes. Any other combination is ignored.
		if (requestCode == this.requestCode && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

	@Override
	public void onFindViews() {
		listView = (PullListView) findViewById(R.id.mListView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// SDK_INT above ECLAIR_MR1 means API level 8 or later; older devices skip page statistics.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// 页面统计
			PageStatistics.onPause(this);
		}
	}

	@Override
	public void onPostLoad() {
		getApplyMsgTask();

	}

	@Override
	public void onPreLoad() {
		joinMessages = new Group<JoinMessageInfo>();
		adapter = new Myadapter();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			// 页面统计
			PageStatistics.onResume(this);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_pull_list);

	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(
				getResources().getString(cn.oa.android.app.v3.R.string.login_reg_invite));
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);

	}

	/**
	 * Adapter over joinMessages. getItem and getItemId return null and 0, so rows are identified
	 * only by position.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return joinMessages.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ListHolder holder;
			View view = convertView;
			// Child views are inflated and cached in a ListHolder only for new rows; recycled rows
			// reuse the tag, so text_lay stays hidden from inflation on.
			if (view == null) {
				holder = new ListHolder();
				view = getLayoutInflater().inflate(
						cn.oa.android.app.v3.R.layout.invite_message_list_item, null);
				holder.title = (TextView) view.findViewById(cn.oa.android.app.v3.R.id.name);
				holder.time = (TextView) view.findViewById(com.evtania.app.R.id.time);
				holder.content = (TextView) view.findViewById(com.evtania.app.R.id.content);
				holder.agreeButton = (Button) view.findViewById(cn.oa.android.app.v3.R.id.agree);
				holder.rejectButton = (Button) view.findViewById(cn.oa.android.app.v3.R.id.reject);

				holder.buttonLayout = (RelativeLayout) view
						.findViewById(cn.oa.android.app.v3.R.id.button_lay);
				holder.textLayout = (RelativeLayout) view
						.findViewById(cn.oa.android.app.v3.R.id.text_lay);
				holder.textLayout.setVisibility(View.GONE);
				holder.text = (TextView) view.findViewById(com.evtania.app.R.id.text);
				holder.image = (ImageView) view.findViewById(cn.oa.android.app.v3.R.id.img);

				view.setTag(holder);
			} else {
				holder = (ListHolder) view.getTag();
			}

			final JoinMessageInfo joinMessage = joinMessages.get(position);
			holder.title.setText(Html.fromHtml(joinMessage.getTitle())
					.toString());
			// Takes characters 5 to 9 of the creation time, which for a value laid out as
			// yyyy-MM-dd HH:mm is the MM-dd part. A string shorter than 10 characters throws
			// StringIndexOutOfBoundsException.
			holder.time.setText(joinMessage.getCreatetime().substring(5, 10)); // 05-07为月份，18：04为时间

			// Records the row only on ACTION_UP and returns false, so the touch is not consumed
			// and the button's normal press and click handling still run.
			holder.agreeButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_UP:
						// Integer.valueOf throws NumberFormatException if the message id is not a
						// decimal integer.
						selectedMsgId = Integer.valueOf(joinMessage.getMsgid());

						selectedPosition = position;
						break;

					}
					return false;
				}
			});

			// 拒绝按钮触摸时不做处理
			holder.rejectButton.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					return false;
				}
			});
			// Reject records its selection on click instead of on touch, so it happens only on a
			// completed tap.
			holder.rejectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectedMsgId = Integer.valueOf(joinMessage.getMsgid());

					selectedPosition = position;
				}
			});

			// Buttons are disabled only when checkedMap holds false for this position; a missing
			// entry or true enables them. Every branch sets the state explicitly because a
			// recycled row keeps the previous row's enabled state.
			if (checkedMap.get(position) != null) {
				if (!checkedMap.get(position)) {

					holder.agreeButton.setEnabled(false);
					holder.rejectButton.setEnabled(false);
				} else {
					holder.agreeButton.setEnabled(true);
					holder.rejectButton.setEnabled(true);
				}
			} else {
				holder.agreeButton.setEnabled(true);
				holder.rejectButton.setEnabled(true);
			}

			return view;
		}

	}

	private void getApplyMsgTask() {

	}

	private void CheckHasJoin(final int enterpriseno, String msgid) {

	}

	private void RefuseJoin(int enterpriseno) {

	}

	private void getQuestionTask(final int enterpriseno, String subAction) {
	}

	private void AgreeJoin(int enterpriseno) {

	}

	/**
	 * Holds a row's child views as its tag so recycled rows skip repeated findViewById calls.
	 */
	class ListHolder {
		TextView title, time, content;
		Button agreeButton, rejectButton;
		RelativeLayout buttonLayout, textLayout;
		TextView text;
		ImageView image;

	}
}

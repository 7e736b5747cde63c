/*
 * Shows who has read an item, as a tappable row with a title count and up to two rows of avatars.
 * setData turns user-id strings into the all, read and unread id lists. Strings with a 'u', 'd' or
 * 'p' go through JSONUtils; other strings go through StringUtil.splitIds. Each read or unread
 * group is kept in readerInfos, which a tap on the row passes to the reader screen. A MyTask loads
 * member info for the first five or ten ids, and its update step builds the avatars. Call
 * setTitleText, setAllMode and setNeedCount before setData, because setData reads allMode and
 * draws the title.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReadStatesItemView extends LinearLayout {
	private Context context;
	private LinearLayout personLay1;
	private LinearLayout personLay2;
	private List<MemberInfo> memberInfos;
	private View bottomDivider;
	private TextView titleView;
	private ImageView detailBtn;
	private View rootLay;
	/**
	 * init sets this to true, so the view shows up to ten avatars in two rows unless
	 * isDoubleMode(false) is called.
	 */
	private boolean doubleMode = false;
	private boolean allMode = false;

	/**
	 * Gains one titled group on every addReadOrUnread call, even when the group has no ids.
	 */
	private ArrayList<ReaderUserInfo> readerInfos;

	/**
	 * Filled by setData with addAll; setAllUserData clears it and refills it from the full
	 * colleague list.
	 */
	private List<Long> allUsers;

	private List<Long> readUsers;
	private List<Long> unreadUsers;

	private boolean needCount = true;
	private String titleText = "";

	private int screenWidth;

	public ReadStatesItemView(Context context) {
		super(context);
		init(context);
	}

	public ReadStatesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		doubleMode = true;

		DisplayMetrics dm = new DisplayMetrics();
		// The context must be an Activity, because this cast and both click handlers cast it.
		WindowManager wm = ((Activity) this.context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Used by setViewData: at 480 px wide or less, the avatar rows switch to weighted or fixed
		// widths.
		screenWidth = dm.widthPixels;

		LayoutInflater.from(context).inflate(
				R.layout.readstates_item_view_version2, this);
		rootLay = findViewById(R.id.parent);
		rootLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reader screen with the title and the read and unread groups gathered
				// by setData.
				UIHelper.goReaderUserActivity((Activity) context, titleText,
						"", readerInfos);
			}
		});

		bottomDivider = findViewById(R.id.bottomDivider);

		titleView = (TextView) findViewById(R.id.tvTitle);

		detailBtn = (ImageView) findViewById(R.id.ivDetailBtn);
		// The arrow does not take taps of its own.
		detailBtn.setClickable(false);

		personLay1 = (LinearLayout) findViewById(R.id.PersonLay1);

		personLay2 = (LinearLayout) findViewById(R.id.PersonLay2);

		memberInfos = new ArrayList<MemberInfo>();
		readerInfos = new ArrayList<ReaderUserInfo>();
		// 全体用户
		allUsers = new ArrayList<Long>();
		readUsers = new ArrayList<Long>();
		unreadUsers = new ArrayList<Long>();

	}

	public View getBottomDivider() {
		return bottomDivider;
	}

	public View getRootLay() {
		return rootLay;
	}

	/**
	 * Also shows or hides the second avatar row, so setViewData and the load task see the same
	 * mode.
	 */
	public void isDoubleMode(boolean isDoubleMode) {
		this.doubleMode = isDoubleMode;
		if (isDoubleMode) {
			personLay2.setVisibility(VISIBLE);
		} else {
			personLay2.setVisibility(GONE);
		}
	}

	/**
	 * With allMode off, 3 read of 8 users gives " ( 3/8 )"; with allMode on it gives " ( 共8人 )".
	 * titleText is parsed as HTML, and the count is left out when needCount is false.
	 */
	public void refreshTitle() {
		String str = " ( "
				+ (allMode ? ("共" + allUsers.size() + "人") : (readUsers.size()
						+ "/" + allUsers.size()))

				+ " )";

		titleView.setText(Html.fromHtml(titleText) + (needCount ? str : ""));
	}

	public void setAllMode(boolean isAll) {
		this.allMode = isAll;
	}

	public void setData(String allUsers) {
		setData(allUsers, "", "");
	}

	public void setDataWithUnread(String allUsers, String unreadUsers) {
		setData(allUsers, "", unreadUsers);
	}

	public void setNeedCount(boolean count) {
		this.needCount = count;
	}

	public void setTitleText(String text) {
		this.titleText = text;
	}

	/**
	 * Fills the first row with members 0 to 4, and in double mode the second row with members 5 to
	 * 9. For example, 7 members put five in the first row and two in the second. A null list
	 * returns at once, and an empty list adds nothing and leaves visibility as it was.
	 */
	public void setViewData(final List<MemberInfo> memberInfos) {
		Context context = this.context;
		int personItemHeight = ViewUtil.dip2px(context, 58.66f);
		if (memberInfos == null)
			return;
		if (memberInfos.size() > 0) {
			setVisibility(View.VISIBLE);
		}
		int maxSize = 5;
		if (memberInfos.size() < 5)
			maxSize = memberInfos.size();
		for (int i = 0; i < maxSize; i++) {
			final MemberInfo memberInfo = memberInfos.get(i);
			PersonItemView personLay = new PersonItemView(context, memberInfo);
			personLay1.addView(personLay);

			if (screenWidth <= 480 && maxSize == 5) {
				// LinearLayout.addView gives the child LinearLayout params. Width 0 with weight 1
				// splits a full row of five equally on narrow screens.
				LinearLayout.LayoutParams params = (LayoutParams) personLay
						.getLayoutParams();
				params.width = 0;
				params.weight = 1;
			}
		}
		if (doubleMode) {
			// 分开五个为一组，进行排放
			if (memberInfos.size() > 5) {
				maxSize = 10;
				if (memberInfos.size() < 10)
					maxSize = memberInfos.size();
				for (int i = 5; i < maxSize; i++) {
					final MemberInfo memberInfo = memberInfos.get(i);
					PersonItemView personLay = new PersonItemView(context,
							memberInfo);
					personLay2.addView(personLay);

					if (screenWidth <= 480) {
						LinearLayout.LayoutParams params = (LayoutParams) personLay
								.getLayoutParams();
						// On narrow screens, second-row items get a fixed width of 58.66 dp so
						// they line up under the weighted first row.
						params.width = personItemHeight;
					}
				}
				personLay2.setVisibility(VISIBLE);
			}
		}
	}

	public void setData(String allUsers, String readUsers) {
		setData(allUsers, readUsers, "");
	}

	/**
	 * Parses the three strings, sets the read and unread lists and their groups, starts the avatar
	 * load, then draws the title.
	 */
	public void setData(String allUsers, String readUsers, String unreadUsers) {
		Logger.getLogger().d(
				"read_state_view#" + allUsers + "readUsersStr" + readUsers
						+ "unReadUsersStr" + unreadUsers);
		try {

			if (allUsers.indexOf("u") == -1 && allUsers.indexOf("d") == -1
					&& allUsers.indexOf("p") == -1) {

				// This exact value loads every colleague through setAllUserData instead of parsing
				// ids.
				if ("20381007".equals(allUsers)) {
					setAllUserData();
				} else {
					this.allUsers.addAll(StringUtil.splitIds(allUsers));
				}
			} else {
				this.allUsers.addAll(JSONUtils.parserUsers(allUsers));
			}

		} catch (JSONException e1) {
			Log.e("ReadStatesItemView-----allUsers setData()----",
					e1.toString());
		}

		// The row is made visible only when some ids were found; otherwise its visibility is left
		// unchanged.
		if (this.allUsers.size() > 0) {
			setVisibility(View.VISIBLE);
		}

		// If only the read users are given, unread becomes all minus read, and the reverse when
		// only unread users are given. For example, all [1,2,3] with read "1" gives read [1] and
		// unread [2,3]. The second addReadOrUnread call then parses the empty string, which adds
		// only its group. With neither given, there is an empty read group (not in allMode) and an
		// unread group holding every user.
		try {
			if (!TextUtils.isEmpty(readUsers) && !"".equals(readUsers)
					&& !TextUtils.isEmpty(unreadUsers)
					&& !"".equals(unreadUsers)) {
				addReadOrUnread(this.readUsers, readUsers, true);

				addReadOrUnread(this.unreadUsers, unreadUsers, false);
			} else if (!TextUtils.isEmpty(readUsers) && !"".equals(readUsers)) {
				addReadOrUnread(this.readUsers, readUsers, true);
				if (this.readUsers.size() < this.allUsers.size()) {
					this.unreadUsers.addAll(this.allUsers);
					this.unreadUsers.removeAll(this.readUsers);
				}
				addReadOrUnread(this.unreadUsers, unreadUsers, false);
			} else if (!TextUtils.isEmpty(unreadUsers)
					&& !"".equals(unreadUsers)) {
				addReadOrUnread(this.unreadUsers, unreadUsers, false);
				if (this.unreadUsers.size() < this.allUsers.size()) {
					this.readUsers.addAll(this.allUsers);
					this.readUsers.removeAll(this.unreadUsers);
				}

				addReadOrUnread(this.readUsers, readUsers, true);
			} else {
				if (!allMode)
					addReadOrUnread(this.readUsers, "", true);
				addReadOrUnread(this.allUsers, "", false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// get() takes the first 10 ids (5 outside double mode) and loads their MemberInfo into
		// memberInfos. update() then builds the avatar views from that list.
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {
			@Override
			public void get() {
				List<Long> users = new ArrayList<Long>();
				if (doubleMode) {
					if (ReadStatesItemView.this.allUsers.size() > 10) {
						users = ReadStatesItemView.this.allUsers
								.subList(0, 10);
					} else {
						users.addAll(ReadStatesItemView.this.allUsers);
					}
				} else {
					if (ReadStatesItemView.this.allUsers.size() > 5) {
						users = ReadStatesItemView.this.allUsers
								.subList(0, 5);
					} else {
						users.addAll(ReadStatesItemView.this.allUsers);
					}
				}

				List<MemberInfo> members = ColleagueModel.getInstance()
						.loadMemberListByUsers(users, true);
				ReadStatesItemView.this.memberInfos.clear();
				if (members != null && members.size() > 0) {
					ReadStatesItemView.this.memberInfos.addAll(members);
				}

			}

			@Override
			public void update() {
				setViewData(ReadStatesItemView.this.memberInfos);
			}
		};
		new MyTask().execute(item);

		// Runs right away with the current counts; the all-colleagues path refreshes the title
		// again when its load finishes.
		refreshTitle();
	}

	/**
	 * Loads the whole colleague list, with Integer.MAX_VALUE as the limit, and collects each
	 * userid. It then redraws the title so the total includes them.
	 */
	private void setAllUserData() {
		allUsers.clear();
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {

			@Override
			public void get() {
				List<MemberInfo> memberInfos = ColleagueModel.getInstance()
						.loadMemberList("", 0, Integer.MAX_VALUE, true);
				if (memberInfos != null && memberInfos.size() > 0) {
					for (MemberInfo memberInfo : memberInfos) {
						allUsers.add(Long.valueOf(memberInfo.getUserid()));
					}
				}
			}

			@Override
			public void update() {
				refreshTitle();
			}

		};
		new MyTask().execute(item);
	}

	/**
	 * The string "0" and empty strings add no ids. Strings with a 'u' are parsed as JSON, and
	 * other strings by splitIds. Every call still adds a group titled 已阅 or 未阅 holding the list
	 * that was passed in.
	 */
	private void addReadOrUnread(List<Long> readUsers, String readUsersStr,
			boolean isReadBoolean) throws JSONException {
		ReaderUserInfo readerInfo = new ReaderUserInfo();
		if (!readUsersStr.equals("0")) {
			if (readUsersStr.indexOf("u") == -1) {
				if (!TextUtils.isEmpty(readUsersStr)) {
					readUsers.addAll(StringUtil.splitIds(readUsersStr));
				}
			} else {
				if (!TextUtils.isEmpty(readUsersStr)) {
					readUsers.addAll(JSONUtils.parserUsers(readUsersStr));
				}
			}

		}

		if (isReadBoolean) {
			readerInfo.setTitle("已阅");
		} else {
			readerInfo.setTitle("未阅");
		}
		readerInfo.setToUsers(readUsers);
		readerInfos.add(readerInfo);
	}

	/**
	 * One avatar with a name. The default icon is set first and stays when memberInfo is null; in
	 * that case there is no name and no click handler either.
	 */
	private class PersonItemView extends RelativeLayout {
		TextView nameView;
		CircularImageView avatarView;
		MemberInfo memberInfo;

		public PersonItemView(Context context, MemberInfo memberInfo) {
			super(context);
			this.memberInfo = memberInfo;
			initView(context);
		}

		private void initView(Context context) {
			LayoutInflater.from(context).inflate(
					R.layout.readstates_item_view_person_item, this);

			nameView = (TextView) findViewById(R.id.tvName);

			avatarView = (CircularImageView) findViewById(R.id.ivAvatar);
			avatarView.setImageResource(R.drawable.ico_int_user_default);

			if (memberInfo == null) {
				return;
			}

			nameView.setText(memberInfo.getProfname());
			AppContextBase.getInstance().getFinalBitmap()
					.display(avatarView, memberInfo.getLogo());

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an avatar opens that member's home page.
					cn.oa.android.app.component.UIHelper.pushHomePageActivity(
							(Activity) ReadStatesItemView.this.context,
							memberInfo);
				}
			});
		}

	}

}

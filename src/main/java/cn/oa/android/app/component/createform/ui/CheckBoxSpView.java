/*
 * Shows switches for a public flag, commenting, a pinned end time, an issue time and an archive
 * time, and turns their state into the JSON string the form field posts. The constructor inflates
 * the layout, finds the views and restores state from the FieldInfo value, and only then attaches
 * listeners, so the restore fires none of them. Each switch listener updates the shared fields
 * (publicattr, commentattr and the three times) and then calls the OnDataChangedListener. Clicks
 * on the time rows open a date picker. The public setters store times and refresh the text views,
 * and getPostDataValue serializes the current fields.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.CheckBoxInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;

import org.json.JSONException;

public class CheckBoxSpView extends LinearLayout implements View.OnClickListener {
	private Context context;
	/**
	 * Request codes that onClick passes when it opens the date picker for the pinned end time, the
	 * issue time and the archive time.
	 */
	public static final int TOP_END_TIME_REQUEST = 7654;
	public static final int ISSUE_TIME_REQUEST = 8765;
	public static final int ARCHIVE_TIME_REQUEST = 9876;
	public static final String ARCHIVETIME_KEY = "archivetime";
	public static final String COMMENTATTR_KEY = "commentattr";
	public static final String ISSUETTIME_KEY = "issuettime";
	public static final String PUBLICATTR_KEY = "publicattr";
	public static final String TOPENDTIME_KEY = "topendtime";
	/**
	 * Sentinel pair for the FOREVER pinned end. Turning the top-end switch on stores
	 * FOREVER_TIME_MILLIS. setTopendtime shows empty text for it, and getPostDataValue writes
	 * FOREVER_TIME_TEXT in its place.
	 */
	private static final String FOREVER_TIME_TEXT = "2030-01-01 00:00:01";
	private static final long FOREVER_TIME_MILLIS = 1893427201000L;
	public SwitchButton openChooseSwitch, allowCommentSwitch,
			topendtimeSwitch, issuettimeSwitch, archivetimeSwitch,
			openCommentSwitch;
	public TextView topendtimeText, issuettimeText, archivetimeText;
	private RelativeLayout topendtimeLayout, issuettimeLayout,
			archivetimeLayout;
	/**
	 * Handed to the date picker with each request so the result can be tied back to this field.
	 */
	private String fieldKey = "";
	/**
	 * A value of 0 means the time is not set. setters show empty text for it, and getPostDataValue
	 * leaves the value blank or, for archivetime, drops the key.
	 */
	private long topendtime = 0, issuetime = 0, archivetime = 0;
	// 评论付和是否允许评论
	private String commentattr = "", publicattr = "";
	OnDataChangedListener changeListener;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public CheckBoxSpView(Context context, FieldInfo fieldInfo) {
		this(context, null, fieldInfo);
	}

	public CheckBoxSpView(Context context, AttributeSet attrs, FieldInfo fieldInfo) {
		super(context, attrs);
		fieldKey = fieldInfo.getKey();
		this.context = context;
		init(fieldInfo);
	}

	private void init(FieldInfo fieldInfo) {
		LayoutInflater.from(context).inflate(
				R.layout.createform_news_checkboxsp_ver2, this);
		findview();
		initViewByData(fieldInfo);
		setListener();
	}

	private void findview() {
		topendtimeLayout = (RelativeLayout) findViewById(R.id.layTopendtime);
		topendtimeSwitch = (SwitchButton) findViewById(R.id.slbtnTopendtime);
		topendtimeText = (TextView) findViewById(R.id.tvTopendtime);
		allowCommentSwitch = (SwitchButton) findViewById(R.id.slbtnAllowComment);
		openCommentSwitch = (SwitchButton) findViewById(R.id.slbtnOpenComment);
		openChooseSwitch = (SwitchButton) findViewById(R.id.slbtnOpenChoose);
		issuettimeLayout = (RelativeLayout) findViewById(R.id.layIssuettime);
		issuettimeSwitch = (SwitchButton) findViewById(R.id.slbtnIssuettime);
		issuettimeText = (TextView) findViewById(R.id.tvIssuettime);
		archivetimeLayout = (RelativeLayout) findViewById(R.id.layArchivetime);
		archivetimeSwitch = (SwitchButton) findViewById(R.id.slbtnArchivetime);
		archivetimeText = (TextView) findViewById(R.id.tvArchivetime);
	}

	/**
	 * An empty string gives 0. A value containing a space is parsed with the full date-time
	 * pattern; any other value must be a plain number. A non-numeric value throws
	 * NumberFormatException, which initViewByData's JSONException catch does not handle.
	 */
	private long getTimeFromDate(String date) {
		if (TextUtils.isEmpty(date))
			return 0;
		if (date.contains(" "))
			return DateUtils.getTime(date, "yyyy-MM-dd HH:mm:ss");
		else
			return Long.parseLong(date);
	}
	
	/**
	 * Same parsing as getTimeFromDate, but the result is scaled toward milliseconds: a pattern
	 * date is multiplied by 1000, and a 10-character numeric string such as "1234567890" becomes
	 * 1234567890000. A 13-digit value is kept as is.
	 */
	private long getTopTimeFromDate(String date) {
		if (TextUtils.isEmpty(date))
			return 0;
		if (date.contains(" "))
			return DateUtils.getTime(date, "yyyy-MM-dd HH:mm:ss")*1000;
		else{
			long dateTime = Long.parseLong(date);
			if(date.length()==10)
				dateTime = dateTime*1000;
			return dateTime;
		}
	}

	/**
	 * Does nothing when the field value is empty. Otherwise each time is restored only when its
	 * JSON entry is non-empty, and its switch is turned on and its row shown. The field value is
	 * then rewritten from getPostDataValue, so it ends up in the same normalized form this view
	 * posts.
	 */
	private void initViewByData(FieldInfo fieldInfo) {
		if (!TextUtils.isEmpty(fieldInfo.getValue())) {
			try {
				CheckBoxInfo data = JSONUtils.fromJson(fieldInfo.getValue(),
						CheckBoxInfo.class);
				if (data != null) {
					if (!TextUtils.isEmpty(data.getTopendtime())) {
						topendtime = getTopTimeFromDate(data.getTopendtime());
						topendtimeSwitch.setChecked(true);
						topendtimeLayout.setVisibility(View.VISIBLE);
						setTopendtime(topendtime);
					}
					if (!TextUtils.isEmpty(data.getIssuettime())) {
						issuetime = getTimeFromDate(data.getIssuettime());
						issuettimeSwitch.setChecked(true);
						issuettimeLayout.setVisibility(View.VISIBLE);
						setIssuettime(issuetime);
					}
					// The archive time is restored only when StringUtil.getLong, with default 0,
					// yields a positive number for the entry.
					if (!TextUtils.isEmpty(data.getArchivetime()) && StringUtil.getLong(data.getArchivetime(),0) > 0) {
						archivetime = getTimeFromDate(data.getArchivetime());
						archivetimeSwitch.setChecked(true);
						archivetimeLayout.setVisibility(View.VISIBLE);
						setArchivetime(archivetime);
					}
					// "1000" turns on only the allow-comment switch; "1001" turns on both comment
					// switches. Any other code leaves both off.
					if ("1000".equals(data.getCommentattr())) {
						allowCommentSwitch.setChecked(true);
					} else if ("1001".equals(data.getCommentattr())) {
						openCommentSwitch.setChecked(true);
						allowCommentSwitch.setChecked(true);
					}
					openChooseSwitch.setChecked("100".equals(data
							.getPublicattr()));
					// The switch listeners are not set yet, so the restored flags are kept here.
					commentattr = "1000".equals(data.getCommentattr()) || "1001".equals(data.getCommentattr()) ? data.getCommentattr() : "";
					publicattr = "100".equals(data.getPublicattr()) ? "100" : "";
				}
				// Runs even when parsing returned null, in which case all fields are still at
				// their defaults.
				fieldInfo.setValue(getPostDataValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every listener calls changeListener.onChange() without a null check, so setOnCheckedChanged
	 * must be called before the user toggles any switch or a setter changes a switch.
	 */
	private void setListener() {
		openChooseSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							publicattr = "100";
						} else {
							publicattr = "";
						}
						changeListener.onChange();
					}
				});
		allowCommentSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With open-comment already on, the code becomes "1001". Turning
						// allow-comment off first unchecks open-comment; that switch's listener
						// writes "" before this branch writes "" again.
						if (isChecked) {
							commentattr = openCommentSwitch.isChecked() ? "1001"
									: "1000";
						} else {
							if (openCommentSwitch.isChecked()) {
								openCommentSwitch.setChecked(false);
							}
							commentattr = "";
						}
						changeListener.onChange();
					}
				});
		openCommentSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking allow-comment here runs its listener, which sees open-comment
						// checked and sets "1001" before this line sets it too.
						if (isChecked) {
							if (!allowCommentSwitch.isChecked()) {
								allowCommentSwitch.setChecked(true);
							}
							commentattr = "1001";
						} else {
							commentattr = allowCommentSwitch.isChecked() ? "1000"
									: "";
						}
						changeListener.onChange();
					}
				});
		// issuettime,archivetime,topendtime
		topendtimeSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the switch on always resets the time to the FOREVER sentinel, so
						// a previously picked end time is discarded.
						if (isChecked) {
							topendtime = FOREVER_TIME_MILLIS;
							setTopendtime(topendtime);
							topendtimeLayout.setVisibility(View.VISIBLE);
						} else {
							topendtime = 0;
							topendtimeLayout.setVisibility(View.GONE);
						}
						changeListener.onChange();
					}
				});
		issuettimeSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Re-enabling shows whatever issuetime holds. After a previous off it is
						// 0, so the row shows empty text until a date is picked.
						if (isChecked) {
							issuettimeLayout.setVisibility(View.VISIBLE);
							setIssuettime(issuetime);
						} else {
							issuetime = 0;
							issuettimeLayout.setVisibility(View.GONE);
						}
						changeListener.onChange();
					}
				});
		archivetimeSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							archivetimeLayout.setVisibility(View.VISIBLE);
							setArchivetime(archivetime);
						} else {
							archivetime = 0;
							archivetimeLayout.setVisibility(View.GONE);
						}
						changeListener.onChange();
					}
				});

		// The top-end time opens the picker only from its text view, while the issue and archive
		// times use their whole rows.
		topendtimeText.setOnClickListener(this);
		issuettimeLayout.setOnClickListener(this);
		archivetimeLayout.setOnClickListener(this);
	}

	public long getArchivetime() {
		return archivetime;
	}

	public String getCommentattr() {
		return commentattr;
	}

	public long getIssuettime() {
		return issuetime;
	}

	/**
	 * Hand-built JSON. For example, with archivetime 0, commentattr "1000", issuetime 0,
	 * publicattr "" and the FOREVER top end, it gives
	 * {"commentattr":"1000","issuettime":"","publicattr":"","topendtime":"2030-01-01 00:00:01"}.
	 */
	public String getPostDataValue() {
		String endTime="";
		// Any other top end time is written in seconds, so 1234567890000 is posted as
		// "1234567890".
		if(topendtime!=0){
			if(topendtime==FOREVER_TIME_MILLIS)
				endTime=FOREVER_TIME_TEXT;
			else
				endTime=topendtime/1000+"";
		}
		// The archivetime key is left out entirely when it is 0. Every other key is always present
		// and gets "" when unset.
		return "{\""
				+ (archivetime == 0 ? "" : (ARCHIVETIME_KEY + "\":\""
						+ archivetime + "\",\""))
				+ COMMENTATTR_KEY
				+ "\":\""
				+ commentattr
				+ "\",\""
				+ (ISSUETTIME_KEY
						+ "\":\""
						+ (issuetime == 0 ? "" : issuetime)
						+ "\",\""
						+ PUBLICATTR_KEY
						+ "\":\""
						+ publicattr + "\",\""
						+ TOPENDTIME_KEY
						+ "\":\""
						+ (topendtime == 0 ? "" : endTime)) + "\"}";
	}

	public String getPublicattr() {
		return publicattr;
	}

	public long getTopendtime() {
		return topendtime;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tvTopendtime) {
			// For the FOREVER sentinel, the picker is seeded with the current time instead. The
			// issue and archive times are multiplied by 1000 before they are passed.
			UIHelper.startSelectDateActivity((ActivityBase) context, fieldKey,
					0, 0, topendtime==FOREVER_TIME_MILLIS?System.currentTimeMillis():topendtime, 0, TOP_END_TIME_REQUEST);
		} else if (viewId == R.id.layIssuettime) {
			UIHelper.startSelectDateActivity((ActivityBase) context, fieldKey,
					0, 0, issuetime * 1000, 0, ISSUE_TIME_REQUEST);
		} else if (viewId == R.id.layArchivetime) {
			UIHelper.startSelectDateActivity((ActivityBase) context, fieldKey,
					0, 0, archivetime * 1000, 0, ARCHIVE_TIME_REQUEST);
		}

	}

	public void setArchivetime(long archivetime) {
		this.archivetime = archivetime;
		// Formatted through DateUtil with its pattern f. A value of 0 clears the text.
		String archiveTimeText = archivetime == 0 ? "" : DateUtil
				.getStringByFormat(archivetime, DateUtil.f);
		archivetimeText.setText(archiveTimeText);
	}

	/**
	 * After setListener, each setChecked here also runs the switch listeners, which recompute
	 * commentattr and call changeListener. For "1001", allow-comment first yields "1000", and then
	 * open-comment yields "1001". Codes other than "", "1000" and "1001" are stored but leave the
	 * switches unchanged.
	 */
	public void setCommentattr(String commentattr) {
		this.commentattr = commentattr;
		if (TextUtils.isEmpty(commentattr)) {
			allowCommentSwitch.setChecked(false);
			openCommentSwitch.setChecked(false);
		} else {
			if (TextUtils.equals(commentattr, "1001")) {
				allowCommentSwitch.setChecked(true);
				openCommentSwitch.setChecked(true);
			} else if (TextUtils.equals(commentattr, "1000")) {
				allowCommentSwitch.setChecked(true);
				openCommentSwitch.setChecked(false);
			}
		}
	}

	public void setIssuettime(long issuetime) {
		this.issuetime = issuetime;
		String issueText = issuetime == 0 ? "" : DateUtil.getStringByFormat(
				issuetime, DateUtil.f);
		issuettimeText.setText(issueText);
	}

	public void setOnCheckedChanged(OnDataChangedListener listener) {
		this.changeListener = listener;
	}

	/**
	 * An empty value unchecks the switch, whose listener sets publicattr to "". Only "100" checks
	 * it, and any other non-empty value is stored with the switch unchanged.
	 */
	public void setPublicattr(String publicattr) {
		this.publicattr = publicattr;
		if (TextUtils.isEmpty(publicattr)) {
			openChooseSwitch.setChecked(false);
		} else {
			if (TextUtils.equals(publicattr, "100")) {
				openChooseSwitch.setChecked(true);
			}
		}
	}

	public void setTopendtime(long topendtime) {
		this.topendtime = topendtime;
		// Both 0 and the FOREVER sentinel show empty text; any other value is formatted with
		// DateUtil's pattern f.
		String timeText = topendtime == 0 || topendtime == FOREVER_TIME_MILLIS ? "" : DateUtil
				.getStringByFormat(topendtime, DateUtil.f);
		topendtimeText.setText(timeText);
	}

	/**
	 * Called after every switch change so the host can re-read getPostDataValue or the getters.
	 */
	public interface OnDataChangedListener {
		public void onChange();
	}

}

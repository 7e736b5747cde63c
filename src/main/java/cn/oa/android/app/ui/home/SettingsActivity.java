/*
 * Settings screen for push notifications, gesture-pattern login, cache, map vendor, theme and
 * colleague-record reset. gestureListenerEnabled guards the gesture switch, so code that syncs the
 * switch to AppContextBase's verify-pattern flag does not start a flow. Turning the switch off
 * sets currentMode to gesture reset and shows the gesture lock; after a successful verify,
 * verifyPatternSuccess sends the change to the server and clears the flag. The push row starts
 * registration plus a one-second Timer counting down from 60, and the PushEvent handler stops it
 * on success or reports failure once the count runs out.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.types.event.PushEvent;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ACache;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;
import cn.oa.android.support.app.user.PageStatistics;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能：设置页面
 */
public class SettingsActivity extends ActivityBase implements View.OnClickListener{
	/**
	 * 程序Activity
	 */
	private Activity activity;

	/**
	 * 保持推送switch按钮
	 */
	private SwitchButton keepPushSwitch;
	/**
	 * 手势switch按钮
	 */
	private SwitchButton gestureSwitch;

    /**
     * The map row passes 0 and the theme row passes 1 to goChooseTypeActivity, the same values as
     * MAP_SELECT_REQUEST and RESTART_MAIN_REQUEST.
     */
    private static final int MAP_SELECT_REQUEST = 0;
	private static final int RESTART_MAIN_REQUEST = 1;
	/**
	 * Request code for the pattern screen; its result is handled whatever the result code, so
	 * leaving that screen without a change still re-syncs the views.
	 */
	private static final int MODIFY_PATTERN_REQUEST = 1111;

	/**
	 * 修改手势区域
	 */
	private RelativeLayout gestureLayout;
	/**
	 * 手势分割线
	 */
	private View gestureLine;
	/**
	 * 切换皮肤
	 */
	private RelativeLayout themeLayout;
	/**
	 * 清空缓存
	 */
	private RelativeLayout clearCacheLayout;
	/**
	 * 清空缓存显示
	 */
	private TextView cacheSizeView;
	/**
	 * 地图选择区域
	 */
	private RelativeLayout mapLayout;
	/**
	 * 地图类型显示
	 */
	private TextView mapView;

	/** 重置同事记录 */
	private RelativeLayout resetRecordLayout;
    /** 缓存 */
    private ACache cache;
	
	/**
	 * Text from FileUtil.getTotalCacheSize, filled by the task in onPostLoad and then shown.
	 */
	private String cacheSize;
	/** 手机推送 */
	private RelativeLayout pushLayout;
	/**
	 * Created anew on each push-row tap and cancelled on success, on timeout failure or in
	 * onDestroy.
	 */
	private Timer pushTimer;
	/** 推送倒计时 */
	private int pushCountdown;
	/**手势面板监听是否开启*/
	private boolean gestureListenerEnabled = true;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == MODIFY_PATTERN_REQUEST) {
			// The row, divider and switch all follow verify-pattern == 1, whether a pattern was
			// set or the screen was left.
			gestureLine.setVisibility(AppContextBase.getInstance().getVerifyPattern()==1?View.VISIBLE:View.GONE);
			gestureSwitch.setChecked(AppContextBase.getInstance().getVerifyPattern()==1);
			gestureLayout.setVisibility(AppContextBase.getInstance().getVerifyPattern()==1?View.VISIBLE:View.GONE);
		}

		// After an OK result, a FinishActivityEvent is posted so listening activities close, and
		// then Main is started again with no animation.
		if (requestCode == RESTART_MAIN_REQUEST && resultCode == RESULT_OK) {
			Intent intent = UIHelper.getIntent("cn.oa.android.app.Main");
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent());
			startActivity(intent);
		}
        if (requestCode == MAP_SELECT_REQUEST) {
            if (LoginConfig.getMapType(this).value() == AppData.MapVendor.Baidu.value()) {
                mapView.setText(R.string.map_baidu);
            } else {
                mapView.setText(R.string.map_amap);
            }
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(null != pushTimer) {
			pushTimer.cancel();
		}
	}

	/**
	 * 注册EventBus回调方法
	 *
	 * @param event
	 */
	public void onEventMainThread(PushEvent event) {
		switch (event.what) {
		case 71625:
			// The timer posts 71625 when the count reaches 0; this check means failure is
			// reported, the dialog removed and the timer stopped only once the countdown is over.
			if(pushCountdown <= 0) {
				removeProgressDialog();
				if(null != pushTimer) {
					pushTimer.cancel();
				}
				showToast(cn.oa.android.app.v3.R.string.update_push_fail);
			}
			break;
		case 71624:
			// 71624 ends the wait at once: the dialog is removed, a success toast is shown and the
			// timer is cancelled.
			removeProgressDialog();
			showToast(cn.oa.android.app.v3.R.string.update_push_success);
			if(null != pushTimer) {
				pushTimer.cancel();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty; each click shown on this screen is handled by a per-view listener set in
	 * onSetListensers.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onFindViews() {
		activity = this;
		keepPushSwitch = (SwitchButton) findViewById(cn.oa.android.app.v3.R.id.sbColse);
		clearCacheLayout = (RelativeLayout) findViewById(cn.oa.android.app.v3.R.id.layClearCache);
        cacheSizeView = (TextView)findViewById(cn.oa.android.app.v3.R.id.tvCacheSize);
        mapLayout = (RelativeLayout) findViewById(cn.oa.android.app.v3.R.id.laySelectMap);
		gestureSwitch = (SwitchButton) findViewById(cn.oa.android.app.v3.R.id.sbModifyGesture);
		gestureLayout = (RelativeLayout) findViewById(cn.oa.android.app.v3.R.id.btnModifyGesture);
		themeLayout = (RelativeLayout) findViewById(cn.oa.android.app.v3.R.id.laySelectTheme);
		resetRecordLayout = (RelativeLayout) findViewById(cn.oa.android.app.v3.R.id.layResetColleaguRecord);
		pushLayout = (RelativeLayout) findViewById(cn.oa.android.app.v3.R.id.layPush);
        gestureLine = findViewById(cn.oa.android.app.v3.R.id.viewPswLine);
        mapView = (TextView)findViewById(cn.oa.android.app.v3.R.id.tvMapSelect);

        // Any map vendor other than Baidu is shown with the amap text; onActivityResult repeats
        // this after the map screen returns.
        if (LoginConfig.getMapType(this).value() == AppData.MapVendor.Baidu.value()) {
            mapView.setText(R.string.map_baidu);
        } else {
            mapView.setText(R.string.map_amap);
        }

	}
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			PageStatistics.onPause(this);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is switched off around setChecked, so re-syncing the switch with the stored
		// flag does not open the pattern screen or start the reset flow.
		gestureListenerEnabled = false;
		gestureSwitch.setChecked(AppContextBase.getInstance().getVerifyPattern()==1);
		gestureListenerEnabled = true;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
			PageStatistics.onResume(this);
		}
	}

	@Override
	public void onPostLoad() {
		//默认保持推送通知
		if (!getSharedPreferences(LoginConfig.PREFS_NAME, MODE_PRIVATE).contains("keep_push")) {
			LoginConfig.setKeepPushService(activity, true);
		}
		cache = getAppContext().getACache();
		// get fills cacheSize and update puts it in the text view; if getTotalCacheSize throws,
		// the exception is only printed and cacheSize keeps its previous value.
		MyTaskItem task = new MyTaskItem();
		task.listener = new MyTaskListener() {
			public void get() {
				try {
					cacheSize = FileUtil.getTotalCacheSize(SettingsActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void update() {
				cacheSizeView.setText(cacheSize);
			}
		};
		new MyTask().execute(task);
		//恢复保持推送开关状态
		if(LoginConfig.isKeepPushService(this)) {
			// Keep-push defaults to true at the start of this method until the user turns it off,
			// so the switch starts checked unless they did.
			keepPushSwitch.setChecked(true);
		}
		//设置标题栏背景
		Tools.setTitleBg(activity, getTitleBar());
	}

	@Override
	public void onPreLoad() {

	}
	
	/**
	 * currentMode becomes modeGestureReset when the user turns the gesture switch off, and
	 * verifyPatternSuccess acts only in that mode; onStart of the server call sets it back to
	 * modeNormal.
	 */
	private final int modeNormal = 3001;
	private final int modeGestureReset = 3002;
	private int currentMode = modeNormal;
	
	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_settings);
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.tab_item_setting);
	}

	@Override
	public void onSetListensers() {
		
		keepPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean checked) {
				//保持推送服务通知
				LoginConfig.setKeepPushService(activity, checked);
			}
		});
		
		// This setChecked(true) runs before the gesture listener is attached below, so the initial
		// state does not open the pattern screen.
		if(AppContextBase.getInstance().getVerifyPattern()==1) {
			gestureLayout.setVisibility(View.VISIBLE);
			gestureSwitch.setChecked(true);
			gestureLine.setVisibility(View.VISIBLE);
		} else {
			gestureLayout.setVisibility(View.GONE);
			gestureLine.setVisibility(View.GONE);
		}
		
		gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!gestureListenerEnabled) {
					return;
				}
				// Checked opens the pattern screen to set a pattern. Unchecked with a pattern
				// active hides the content and shows the gesture lock, so the current pattern must
				// be verified before it is removed.
				if(isChecked) {
					cn.oa.android.app.util.UIHelper.pushModifyPatternActivity(SettingsActivity.this, true, MODIFY_PATTERN_REQUEST);
				} else {
					//检查当前是否开启了手势登录
					if(AppContextBase.getInstance().getVerifyPattern() == 1) {
						currentMode = modeGestureReset;
						getDecorChild().setVisibility(View.GONE);
						getGesturelock().setVisibility(View.VISIBLE);
					}
					
				}
				
			}
		});
		
		clearCacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows "0M" straight after clearing instead of measuring again.
				FileUtil.clearAllCache(SettingsActivity.this);
				cacheSizeView.setText("0M");
			}
		});
        mapLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UIHelper.goChooseTypeActivity(activity, 1, 0);
            }
        });
		gestureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cn.oa.android.app.util.UIHelper.pushModifyPatternActivity(SettingsActivity.this, true, MODIFY_PATTERN_REQUEST);
			}
		});
		themeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 UIHelper.goChooseTypeActivity(activity, 2, 1);
			}
		});

		resetRecordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(
						getString(R.string.oa_reset_colleague_record), getString(R.string.oa_reset_colleague_dialogcontent),
					getString(R.string.ok),
					getString(cn.oa.android.app.v3.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//设置默认更新时间
								PreferenceModel.getInstance().setOwnUpdateTimeDefault();
								//重新同步同事
								ColleagueModel.getInstance().syncColleagueJob(PhoneTools.getVersionName(SettingsActivity.this),true);
								// Closes the settings screen right after starting the sync,
								// without waiting for it.
								finish();
							}
						}, null);
			}
		});
		
		pushLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//开启消息推送
				showProgressDialog();
				XGPushServiceHelper.registerPushService(getApplicationContext());
				//60s倒计时
				pushCountdown = 60;
				// The task runs every 1000 ms starting at once: the run at 0 s makes 59, and the
				// run at 59 s makes 0 and posts 71625. The count keeps falling below 0 until a
				// handler cancels the timer.
				pushTimer = new Timer();
				pushTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						pushCountdown--;
						if(pushCountdown == 0) {
							PushEvent event = new PushEvent(71625);
							AppContextBase.getInstance().getEventBus().post(event);
						}
					}
				}, 0, 1000);
			}
		});
	}
	
	@Override
	protected void verifyPatternSuccess() {
		super.verifyPatternSuccess();
		// Acts only after the switch-off flow set modeGestureReset; a verify in any other mode
		// runs only the base behaviour.
		if(currentMode == modeGestureReset) {
			AppClient.getInstance().patternModify("", new HttpCallBack() {
				@Override
				public void onFailure(Throwable throwable) {
					throwable.printStackTrace();
					// On failure the switch and row are set back from the stored flag with the
					// listener off, so turning the switch back on does not open the pattern
					// screen.
					gestureListenerEnabled = false;
					gestureSwitch.setChecked(AppContextBase.getInstance().getVerifyPattern()==1);
					gestureLayout.setVisibility(AppContextBase.getInstance().getVerifyPattern()==1?View.VISIBLE:View.GONE);
					gestureListenerEnabled = true;
					removeProgressDialog();
				}

				@Override
				public void onStart() {
					showProgressDialog();
					currentMode = modeNormal;
				}
				
				@Override
				public void onSuccess(Object object) {
					removeProgressDialog();
					ResultInfo result = (ResultInfo) object;
					// Success clears the gesture view, hides the row and divider and sets
					// verify-pattern to 0; a non-success result goes through onFailure. The server
					// message is shown as a toast in both cases.
					if(result.isSuccess()) {
						resetGesturePasswordView();
						gestureLayout.setVisibility(View.GONE);
						gestureLine.setVisibility(View.GONE);
						AppContextBase.getInstance().setVerifyPattern(0);
					} else {
						onFailure(new Throwable("request is succeeded, but return code is 1001"));
					}
					showToast(result.getMessage());
				}
			});
		}
	}
	
}

/*
 * Base activity for the app's screens: onCreate styles the title bar from theme attributes, loads
 * the logged-in user into the shared AppContextBase and registers on its event bus. It then runs
 * the subclass hooks in a fixed order. Around them it wraps the window's decor content in a
 * FrameLayout with a hidden gesture-password overlay, and finally stacks a NetworkView above the
 * content. The overlay and the original decor child are toggled against each other by
 * showPatternVerify, by the verify callbacks and by GesturePasswordEvent messages. Pattern checks
 * go through AppClient HTTP calls, while password entry and account switching are only posted as
 * events for other subscribers. The rest are helpers for alert dialogs, bottom sheets, a loading
 * dialog and title-bar right views.
 */
package cn.oa.android.support.app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.activity.BaseFragmentActivity;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.MobiClick;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.event.GesturePasswordEvent;
import cn.oa.android.support.app.job.event.ActivityResultEvent;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.ResourceUtil;
import cn.oa.android.support.app.view.ActionSheet;
import cn.oa.android.support.app.view.ChrysanthemumLoadingDialog;
import cn.oa.android.support.app.view.MaterialLockView;
import cn.oa.android.support.app.view.NetworkView;
import cn.oa.android.support.app.view.OaSheetActionDialog;

import java.util.List;

/**
 * Subclasses must implement the five on* hooks; onCreate calls them in the order onSetContentView,
 * onPreLoad, onFindViews, onSetListensers, onPostLoad, with the lock overlay built right after
 * onSetContentView.
 */
public abstract class ActivityBase extends BaseFragmentActivity {
	/** 无类型 */
	public static final int TYPE_NONE = 0;
	/** 评论类型 */
	public static final int TYPE_COMMENT = 1;
	/** 添加类型 */
	public static final int TYPE_ADD = 2;
	/** 底部弹出菜单 */
	protected ActionSheet actionSheet;
	/**
	 * Created lazily in addNetWorkErrorView and reused; onDestroy forwards to its onDestroy when
	 * it exists.
	 */
	private NetworkView networkView;
	protected MobiClick mobiClick;

	public static final String TAG = "ActivityBase";
	public final static int REQUEST_CODE_A = 101;
	public final static int REQUEST_CODE_B = 102;
	public final static int REQUEST_CODE_C = 103;

	public Logger logger;
	private AppContextBase appContext;
	protected LayoutInflater inflater;

	/**
	 * Bundle handed to onCreate, kept for subclasses through getSavedInstanceState; null on a
	 * fresh launch.
	 */
	private Bundle savedState;

	/**
	 * Created on the first showLoadDialog call; dismissLoadDialog is a no-op until then.
	 */
	private ChrysanthemumLoadingDialog loadingDialog;
	/**
	 * Built on the first showSheetActionDialog(View, boolean) call and reused, so the style picked
	 * on that first call stays for later calls.
	 */
	private Dialog sheetDialog;

	/**
	 * Ordinal of AppData.ATransition read from the "atransition" intent extra (default 0); finish
	 * uses it to pick the exit animation.
	 */
	private int transitionType;

	protected View rightView;

	/**
	 * Original first child of the window decor view, captured by initPatterLock; stays null until
	 * then, which is why the lock-toggling methods check it first.
	 */
	private ViewGroup decorChild;

	/**
	 * Inflated lock overlay, GONE until showPatternVerify decides a check is due.
	 */
	private RelativeLayout gestureLockLayout;
	private MaterialLockView patternLockView;

	/** 为true时忽略手势锁界面上的“忘记密码”和“切换账号” */
	protected boolean inputLocked = false;

	public boolean enabled = true;

	/**
	 * Set when the slide-out in forgotViewAnimation starts and cleared when it ends, so a repeated
	 * click or back press during the 300 ms slide does not start a second one.
	 */
	private boolean forgotAnimationRunning = false;
	/**
	 * Handle network exception
	 */
	private void addNetWorkErrorView() {
		// Only the first child of contentFrame is kept; removeAllViews detaches it so it can be
		// re-parented into the wrapper, because a view that still has a parent cannot be added to
		// another one.
		View contentView = contentFrame.getChildAt(0);
		contentFrame.removeAllViews();
		LinearLayout wrapper = new LinearLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		wrapper.setLayoutParams(layoutParams);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		if (networkView == null) {
			networkView = new NetworkView(this);
		}

		// The network view takes only the height it needs at the top of the vertical wrapper.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		networkView.setLayoutParams(lParams);
		networkView.setId(View.NO_ID);
		wrapper.addView(networkView);
		// Null when the subclass set no content, in which case the wrapper holds only the network
		// view.
		if (contentView != null) {
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// MATCH_PARENT makes the content take all the height left below the network view.
			contentView.setLayoutParams(lp);
			wrapper.addView(contentView);
		}
		contentFrame.addView(wrapper);
	}

	/**
	 * Wires every control of the inflated overlay and stores patternLockView; it needs
	 * gestureLockLayout to exist, so initPatterLock calls it right after inflating.
	 */
	private void bindEvent() {
		final RelativeLayout regularLayout = (RelativeLayout) gestureLockLayout
				.findViewById(R.id.regularLay);
		final LinearLayout forgottenLayout = (LinearLayout) gestureLockLayout
				.findViewById(R.id.forgottenLay);
		patternLockView = (MaterialLockView) gestureLockLayout
				.findViewById(R.id.pv_patternview);
		
		Button subTitle = (Button) gestureLockLayout.findViewById(R.id.btnSubmit);
		final EditText passwordEdit = (EditText) gestureLockLayout.findViewById(R.id.etPassword);
		subTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty password shows a toast and refocuses the field instead of posting
				// anything.
				if(TextUtils.isEmpty(passwordEdit.getText())){
					showToast(R.string.login_password_empty);
					ViewUtil.editActive(passwordEdit);
					return;
				}
				// Without a network connection the click ends here and nothing is posted.
				if(!PhoneTools.isNetAvailable(ActivityBase.this)){
					return;
				}
				// verifyPassWord only posts a type-2 event carrying the EditText; the check itself
				// is done by whichever subscriber handles that event.
				verifyPassWord(passwordEdit);
			}
		});
		
		gestureLockLayout.findViewById(R.id.tv_forgot).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// inputLocked makes "forgot password" and "switch account" ignore taps.
						if (inputLocked) {
							return;
						}
						// Slides the forgotten panel along x from the regular panel's measured
						// width to its x; for example width 1080 and x 0 start it 1080 px to the
						// right and end at 0. When the slide ends the regular panel is hidden and
						// the password field focused.
						TranslateAnimation animation = new TranslateAnimation(
								regularLayout.getMeasuredWidth(), regularLayout.getX(), 
								0, 0);
						animation.setDuration(300);
						animation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										regularLayout.setVisibility(View.GONE);
										ViewUtil.editActive(passwordEdit);
									}
								});
						forgottenLayout.setAnimation(animation);
						forgottenLayout.setVisibility(View.VISIBLE);

					}
				});

		// The back button on the forgotten panel slides it out again and reveals the regular
		// panel.
		gestureLockLayout.findViewById(R.id.btnLeft_forgot).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						forgotViewAnimation(forgottenLayout, regularLayout);
					}
				});

		gestureLockLayout.findViewById(R.id.tv_switchAccount).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (inputLocked) {
							return;
						}
						// Type-1 event carrying this activity; the account switch itself happens
						// in whatever subscribes to it.
						GesturePasswordEvent event = new GesturePasswordEvent(1);
						event.data = ActivityBase.this;
						AppContextBase.getInstance().getEventBus().post(event);
					}
				});

		patternLockView
				.setOnPatternListener(new MaterialLockView.OnPatternListener() {

					@Override
					public void onPatternDetected(
							List<MaterialLockView.Cell> pattern, String secert) {
						// The drawn pattern's secret goes to the server; onStart shows the
						// progress dialog and both onSuccess and onFailure remove it.
						AppClient.getInstance().patternVerify(secert,
								new HttpCallBack() {

									@Override
									public void onSuccess(Object obj) {
										removeProgressDialog();
										ResultInfo info = (ResultInfo) obj;
										if (info.isSuccess()) {
											// In the response data "result" equal to 1 means
											// verified. Otherwise "chances" holds the tries left,
											// and "tips" is read only when no chances remain. For
											// example result 0 with chances 2 calls
											// verifyPatternFaliure(true, 2, "").
											int code = JSONUtils.getInt(
														info.getResData(),
														"result", 0);
											if (code == 1) {
												verifyPatternSuccess();
											} else {
												int count = JSONUtils.getInt(
															info.getResData(),
															"chances", 0);
												String tip = "";
												if(count <= 0){
													tip = JSONUtils.getString(info.getResData(), "tips", "");
												}
												verifyPatternFaliure(true,count,tip);
											}
										} else {
											// When the request itself reports failure, the pattern
											// is cleared after 300 ms and the server message is
											// toasted; input is not disabled on this path.
											patternLockView
													.postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	patternLockView
																			.clearPattern();
																}
															}, 300);
											ActivityBase.this
													.showToast(info
															.getMessage());
										}
									}

									@Override
									public void onFailure(Throwable t) {
										removeProgressDialog();
										// A transport failure is only logged; the overlay stays as
										// it is.
										t.printStackTrace();
									}

									@Override
									public void onStart() {
										showProgressDialog();
									}

								});

					}
				});
	}

	/**
	 * A lock is due when patternLockView holds a nonzero update time that is strictly earlier than
	 * now. For example stored 1000 and now 5000 give diff 4000, so true. A stored 0 gives false,
	 * and so does any exception, such as patternLockView still being null before initPatterLock,
	 * because it is caught here.
	 */
	private boolean isGesturelock(){
		boolean isGesturelock = false;
		try{
			long lastUpdateTime = patternLockView.getUpdateTime();
			if (lastUpdateTime == 0) {
				isGesturelock = false;
				Logger.getLogger().e("isGesturelock mPatternPasswordView.getUpdateTime()!!!!!!! " + patternLockView.getUpdateTime());
				return isGesturelock;
			}
			long curentTime = System.currentTimeMillis();
			Logger.getLogger().e("isGusturelock#curent#update#", curentTime,
					lastUpdateTime);
			long diff = curentTime - lastUpdateTime;
			if (diff > 0) {
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isGesturelock;
	}
	
	/**
	 * Stamps the current time as the last verification; it is called from initPatterLock, onPause
	 * and verifyPatternSuccess.
	 */
	private void setUpdateTime(){
		setPatternLastVerifyTime(System.currentTimeMillis());
	}
	public void dismissLoadDialog() {
		if(loadingDialog !=null){
			loadingDialog.dismiss();
		}
	}

	/**
	 * 去除底边方法栏
	 */
	public void dismissSheetActionDialog() {
		// Clearing the field lets onKeyDown and the next showSheetActionDialog see that no sheet
		// is open.
		if (actionSheet == null) {
			return;
		}
		actionSheet.dismiss();
		actionSheet = null;
	}

	@Override
	public void finish() {
		// overridePendingTransition has to follow super.finish() to affect this exit; a
		// transitionType that matches none of the three ordinals keeps the platform's default
		// animation.
		super.finish();
		if (transitionType == AppData.ATransition.LeftLeft.ordinal())
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		else if (transitionType == AppData.ATransition.RightRight.ordinal())
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		else if (transitionType == AppData.ATransition.BottomBottom.ordinal())
			overridePendingTransition(R.anim.slide_none, R.anim.slide_bottom_out);
	}
	
	@SuppressWarnings("deprecation")
	public void forgotViewAnimation(final View fromView, final View toView){
		// Ignored while a previous slide is running. It slides fromView from its x out to its
		// measured width, shows toView at once underneath, and when the slide ends hides the
		// keyboard and fromView.
		if(forgotAnimationRunning == false){
		TranslateAnimation animation = new TranslateAnimation(fromView.getX(), fromView.getMeasuredWidth(), 0, 0);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				forgotAnimationRunning = true;
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				ViewUtil.hideInputMethod(ActivityBase.this);
				fromView.setVisibility(View.GONE);
				forgotAnimationRunning = false;
			}
		});
		fromView.setAnimation(animation);
		toView.setVisibility(View.VISIBLE);
		
		}}

	/**
	 * Reads the singleton each time rather than the appContext field; both come from
	 * AppContextBase.getInstance().
	 */
	public AppContextBase getAppContext(){
		return AppContextBase.getInstance();
	}
	public ViewGroup getDecorChild() {
		return decorChild;
	}

	/**
	 * Empty or null button texts fall back to oa_ok and oa_cancel. The positive listener is passed
	 * through as given. The negative button runs cancelListener when there is one and then always
	 * dismisses. The dialog is already showing when returned.
	 */
	public OaAlertDialog getDialog(String title, String msg,
			String okText, String cancelText,final DialogInterface.OnClickListener okListener,
			final DialogInterface.OnClickListener cancelListener) {
		if(TextUtils.isEmpty(okText)){
			okText = getString(R.string.oa_ok);
		}
		if(TextUtils.isEmpty(cancelText)){
			cancelText = getString(R.string.oa_cancel);
		}
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(okText
				,  okListener);
		builder.setNegativeButton(cancelText,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(cancelListener!=null){
							cancelListener.onClick(dialog, which);
						}
						dialog.dismiss();
					}
				});
		OaAlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public RelativeLayout getGesturelock() {
		return gestureLockLayout;
	}

	/**
	 * 公用job队列，具体的Activity可以从这里提交代码
	 * 
	 * */
	private MyTaskQueue taskQueue = null;

	/**
	 * Lazy fallback; onCreate normally fills this field already.
	 */
	public MyTaskQueue getMyTaskQueue() {
		if (taskQueue == null) {
			taskQueue = MyTaskQueue.getInstance();
		}
		return taskQueue;
	}

	@Override
	public Resources getResources() {
		// Runs on every resource lookup. When the system font scale is not 1 (say 1.3), the
		// resources are updated with a default Configuration whose fontScale is 1, so text sizes
		// ignore the user's font-size setting.
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// 设置缩放为1也就是默认字体大小
		if (config.fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	public View getRightView() {
		return rightView;
	}

	protected Bundle getSavedInstanceState() {
		return savedState;
	}

	/**
	 * 在内容视图之上叠加手势密码验证界面
	 */
	public void initPatterLock() {
		// Needs onSetContentView to have run so the decor view already has its child. That child
		// is detached, put as the first child of a new FrameLayout, and the overlay is added
		// second so it draws on top. The FrameLayout then goes back into the decor, bindEvent
		// wires the overlay, and the time stamp starts the lock clock at creation.
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		decor.removeView(decorChild = (ViewGroup) decor.getChildAt(0));

		FrameLayout containerChild = new FrameLayout(this);
		containerChild.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		containerChild.addView(decorChild);
		gestureLockLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.oa_pattern_lock_verify, null);
		gestureLockLayout.setVisibility(View.GONE);
		containerChild.addView(gestureLockLayout);
		decor.addView(containerChild);
		bindEvent();
		setUpdateTime();
	}

	/**
	 * False until initPatterLock has built the overlay.
	 */
	protected boolean isGusturelockShowing() {
		return gestureLockLayout != null
				&& gestureLockLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		// Re-posts every activity result as an ActivityResultEvent so bus subscribers get it as
		// well as this activity.
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		getAppContext().getEventBus().post(
				new ActivityResultEvent(requestCode, resultCode,
						imageReturnIntent));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources first resets a non-default font scale before the superclass handles
		// the new configuration.
		if (newConfig.fontScale != 1)// 非默认值
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		inflater = layoutInflater;
		appContext = AppContextBase.getInstance();
		taskQueue = MyTaskQueue.getInstance();
		mobiClick = appContext.getMobiClick();
		logger = appContext.getLogger();
		// The indexes 0..2 below follow the order of this array; getResourceId returns 0 when the
		// theme does not define an attribute, and the checks below then keep the title bar's
		// defaults.
		int[] attr = { R.attr.headBg, R.attr.headTitleTextAppearance,R.attr.headSubTitleTextAppearance };
		TypedArray a = this.obtainStyledAttributes(attr);
		int headBg = a.getResourceId(0, 0);
		int headTitleText = a.getResourceId(1, 0);
		int headSubTitleText = a.getResourceId(2, 0);
		a.recycle();
		getTitleBar().setTitleText(PhoneTools.getAppName(this));
		if (headBg != 0)
			getTitleBar().setTitleBarBackground(headBg);
		if (headTitleText != 0) {
			getTitleBar().getTitleTextButton().setTextAppearance(this, headTitleText);
		}
		if(headSubTitleText !=0){
			getTitleBar().getTitleSmallTextButton().setTextAppearance(this,headSubTitleText);
		}
		getTitleBar().getTitleTextButton()
				.setEllipsize(TextUtils.TruncateAt.END);
		// Left padding of 10 dp, converted to pixels for this screen.
		getTitleBar()
				.getTitleTextLayout()
				.setPadding(ViewUtil.dip2px(this, 10), 0, 0,
						0);
		transitionType = getIntent().getIntExtra("atransition", 0);
		// Type 1 puts the theme's back icon on the left of the title bar; subclasses can call
		// setLeftView again to change it.
		setLeftView(1);

		// If the stored user cannot be loaded, the error is logged and the activity keeps
		// starting.
		try {
			UserInfo user = LoginConfig.getUser(this);
			appContext.setUserInfo(user);
			appContext.setEnterpriseNo(LoginConfig.getEnterpriseNo(this));
		} catch (Exception e) {
			e.printStackTrace();
			logger.e(TAG, e.getMessage());
		}

		// Registered before the hooks below start their loads, so an answer that comes back before
		// onCreate returns is not lost. Guards against registering twice. onDestroy unregisters.
		if(!getAppContext().getEventBus().isRegistered(this)){
			getAppContext().getEventBus().register(this); 
		}

		// Hook order: content, lock wrapper, data setup, view lookup, listeners, data loading,
		// then the network wrapper. An exception in any step skips the rest and is only logged, so
		// the screen stays open with whatever was built. The network wrapper re-parents the same
		// content view objects, so references taken in onFindViews stay valid.
		try {
			onSetContentView();
			initPatterLock();
			onPreLoad();
			onFindViews();
			onSetListensers();
			onPostLoad();
			addNetWorkErrorView();
		} catch (Exception e) {
			e.printStackTrace();
			logger.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		getAppContext().getEventBus().unregister(this);
		if(networkView!=null){
			networkView.onDestroy();
		}
	}

	/**
	 * Every ActivityBase registered on the bus receives this event, so one post finishes all of
	 * them.
	 */
	public void onEventMainThread(FinishActivityEvent event) { 
		finish();
	}
	
	/**
	 * 同步联系人事件
	 * **/
	public void onEventMainThread(SyncColleagueEvent event){
		// Only codes 2 and 10 reload the colleague logo map into the app context; other codes are
		// ignored.
		switch(event.what){
		case 2:
		case 10:
			getAppContext().setLogoList( ColleagueModel.getInstance().loadLogoMap());
			break;
		}
	}

	/**
	 * 设置内容区
	 * 
	 */
	public abstract void onSetContentView();

	/**
	 * 检索子view
	 * 
	 */
	public abstract void onFindViews();

	/**
	 * 设置控件倾听器
	 * 
	 */
	public abstract void onSetListensers();

	/**
	 * 数据初始化区，初始化用户信息等
	 * 
	 */
	public abstract void onPreLoad();

	/**
	 * 初始化完成后，接着加载数据或刷新界面
	 * 
	 */
	public abstract void onPostLoad();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the lock is showing, back never leaves the screen: it only slides the
			// forgotten panel away when that panel is open, and is consumed either way.
			if (isGusturelockShowing()) {
				View regularLayout = gestureLockLayout
						.findViewById(R.id.regularLay);
				View forgottenLayout = gestureLockLayout
						.findViewById(R.id.forgottenLay);
				if (forgottenLayout.getVisibility() == View.VISIBLE) {
					forgotViewAnimation(forgottenLayout, regularLayout);
				}
				return true;
			}

			// An open action sheet is closed before back reaches the superclass.
			if (actionSheet != null && actionSheet.isShowing()) {
				dismissSheetActionDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stamping on pause means isGesturelock measures from the moment the user left this
		// screen.
		setUpdateTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dismisses but keeps the instance for reuse by showSheetActionDialog; exceptions from dismiss
	 * are logged and ignored.
	 */
	public void removeActionSheetDialog() {
		if (sheetDialog == null)
			return;
		try {
			sheetDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the overlay back to its start state: default title color and text, input on, pattern
	 * and password cleared, regular panel shown and forgotten panel hidden. Calls it only after
	 * initPatterLock, since it reads gestureLockLayout and patternLockView.
	 */
	public void resetGesturePasswordView() {
		TextView tvTitle = (TextView) gestureLockLayout
				.findViewById(R.id.tv_title);
		tvTitle.setTextColor(getResources().getColor(
				R.color.text_1));
		tvTitle.setText(getResources().getString(
				R.string.oa_input_pattern_password));

		patternLockView.enableInput();
		patternLockView.clearPattern();

		EditText passwordText = (EditText) gestureLockLayout
				.findViewById(R.id.etPassword);
		passwordText.setText("");

		gestureLockLayout.findViewById(R.id.regularLay).setVisibility(
				View.VISIBLE);
		gestureLockLayout.findViewById(R.id.forgottenLay).setVisibility(
				View.GONE);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void setCustormTheme() {
		setTheme(LoginConfig.getTheme(this));
	}

	/**
	 * Type 0 hides the logo, 1 shows the theme's back icon and 2 its menu icon; any other value
	 * changes nothing. An icon resource is 0 when the theme lacks the attribute.
	 */
	public void setLeftView(int type) {
		int[] attr = { R.attr.headLeftBackSelector,R.attr.headLeftMenuSelector};
		TypedArray a = this.obtainStyledAttributes(attr);
		int leftBackRes = a.getResourceId(0, 0);
		int leftMenuRes=a.getResourceId(1, 0);
		
		a.recycle();
		switch (type) {
		case 0:
			getTitleBar().getLogoView().setVisibility(View.GONE);
			break;
		case 1:
			getTitleBar().setLogo(leftBackRes);
			break;
		case 2:
			getTitleBar().setLogo(leftMenuRes);
			break;
		}
	}

	/**
	 * 设置手势时间
	 * 
	 * @param timeStamp
	 */
	protected void setPatternLastVerifyTime(long timeStamp) {
		// Exceptions such as patternLockView still being null are printed and ignored.
		try {
			Logger.getLogger().d(
					"setPatternLastVerifyTime " + timeStamp);
			patternLockView.setUpdateTime(timeStamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRightView(int viewId) {
		View v = layoutInflater.inflate(viewId, null);
		setRightView(v);
	}

	/**
	 * Replaces whatever right view the title bar had; rightView holds the latest one.
	 */
	public void setRightView(View view) {
		getTitleBar().clearRightView();
		getTitleBar().addRightView(view);
		rightView = view;
	}

	public void setRightViewForNewButton(String forumId, View.OnClickListener clicker) {
		// TYPE_ADD + 1 (3) is the text-button layout; here forumId becomes the shown text and "3"
		// the tag.
		setRightView(forumId, "3", TYPE_ADD + 1, 0, clicker);
	}
	
	public void setRightViewForNewButton(String forumName, String forumId, View.OnClickListener clicker) {
		// Shows forumName as the text and tags the view with forumId.
		setRightView(forumName, forumId, TYPE_ADD + 1, 0, clicker);
	}

	public void setRightViewForAddButton(String circleId, View.OnClickListener clicker) {
		setRightView(circleId, "2", TYPE_ADD, 0, clicker);
	}

	public void setRightViewForCommentButton(String num, int isLatestComment,
			View.OnClickListener clicker) {
		// num must parse as an integer, because the comment branch calls Integer.valueOf on it.
		setRightView(num, "1", TYPE_COMMENT, isLatestComment, clicker);
	}
		
	@SuppressWarnings("deprecation")
	public void setRightViewForCreateButton(View.OnClickListener clicker) {
		// Centered wrap-content button whose background comes from headRightAddSelector when the
		// theme defines it.
		final Button addBtn = new Button(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addBtn.setLayoutParams(lp);
		
		int[] attr = { R.attr.headRightAddSelector};
		TypedArray a = this.obtainStyledAttributes(attr);
		int headRightIconBg = a.getResourceId(0, 0);
		if (headRightIconBg != 0) {
			addBtn.setBackgroundResource(headRightIconBg);
		}
		addBtn.setOnClickListener(clicker);
		a.recycle();
		setRightView(addBtn);
	}

	public void showActionSheetDialog(View sheet) {
		showSheetActionDialog(sheet, true);
	}

	public OaAlertDialog showDialogOnlyConfirm(String title, String msg,
			DialogInterface.OnClickListener okListener) {
		// Reads the positive button background from the dialog style; 0 when it is not set, and
		// setBackgroundResource(0) then removes the button's background.
		TypedArray a = obtainStyledAttributes(null, R.styleable.OaAlertDialogStyle,
				R.attr.oaDailogStyle, 0);
		int rightBtnBg = a.getResourceId(R.styleable.OaAlertDialogStyle_rightButtonBg, 0);
		a.recycle();

		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		// An empty or null title leaves the dialog without a title.
		if (!TextUtils.isEmpty(title))
			builder.setTitle(title);

		builder.setMessage(msg);
		builder.setPositiveButton(getString(R.string.oa_ok), okListener);

		OaAlertDialog dialog = builder.create();
		dialog.show();

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(
				rightBtnBg);
		return dialog;
	}

	/**
	 * Returns false when the dialog is already showing or showing it throws; otherwise it returns
	 * what showMyProgressDialog reports.
	 */
	public boolean showLoadDialog(Object obj) {
		if(loadingDialog==null){
			loadingDialog=new ChrysanthemumLoadingDialog(this);
		}
		try {
			if(loadingDialog.isShowing()){
				return false;
			}
			return loadingDialog.showMyProgressDialog(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void showPatternVerify() {
		// Does nothing before initPatterLock has captured decorChild.
		if (decorChild == null)
			return;
		// The lock shows only when the app-wide verify flag is 1 and isGesturelock finds a past
		// stamp. A second call while the overlay is already up sends no new request. When no check
		// is due, the content is shown and the overlay hidden.
		if (AppContextBase.getInstance().getVerifyPattern() == 1
				&& isGesturelock()) {
			if (!isGusturelockShowing()) {
				decorChild.setVisibility(View.GONE);
				gestureLockLayout.setVisibility(View.VISIBLE);
				// Asks the server for the current lock state: result 1 unlocks at once, otherwise
				// verifyPatternFaliure runs with showPop false, so the title gets no red text or
				// count.
				AppClient.getInstance().patternState(new HttpCallBack() {

					@Override
					public void onSuccess(Object obj) {
						removeProgressDialog();
						ResultInfo info = (ResultInfo) obj;
						if (info.isSuccess()) {
							int code = JSONUtils.getInt(
									info.getResData(), "result", 0);
							if (code == 1) {
								verifyPatternSuccess();
							} else {
								int count = JSONUtils.getInt(
										info.getResData(), "chances", 0);
								String tip = "";
								if(count <= 0){
									tip = JSONUtils.getString(info.getResData(), "tips", "");
								}
								verifyPatternFaliure(false,count,tip);
							}
						}
					}

					@Override
					public void onFailure(Throwable t) {
						removeProgressDialog();
						t.printStackTrace();
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

				});
			}
		} else {
			decorChild.setVisibility(View.VISIBLE);
			gestureLockLayout.setVisibility(View.GONE);
		}
	}

	public void showSheetActionDialog(View sheetContent,
			boolean layoutWithSheetSytle) {
		// The style flag matters only on the first call; later calls reuse the dialog built then.
		if(sheetDialog==null){
			if(layoutWithSheetSytle){
				sheetDialog = new OaSheetActionDialog(this, ResourceUtil.resolveTheme(this, R.attr.oaDialogQuickCommentStyle, 0));
			}else{
				sheetDialog = new OaAlertDialog.Builder(this).create();
			}
		}
		// The window is adjusted after show(): it is pinned to the bottom at full width, its
		// content replaced, and the two focus flags cleared so fields in the sheet can take the
		// soft keyboard, which SOFT_INPUT_STATE_VISIBLE asks to show.
		sheetDialog.show();
		Window window = sheetDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(sheetContent);
		window.setWindowAnimations(android.R.style.Animation_InputMethod);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	public void verifyPassWord(EditText passwordEdit) {
		// Type 2 with the EditText as data; this class does not check the password itself.
		GesturePasswordEvent event = new GesturePasswordEvent(2);
		event.data = passwordEdit;
		AppContextBase.getInstance().getEventBus().post(event);
	}

	/**
	 * 校验手势密码失败
	 * @param showPop 是否弹窗提示
	 * @param count：密码可输入次数
	 * @param tip：密码错误提示
	 */
	protected void verifyPatternFaliure(boolean showPop,int count,String tip) {
		TextView tvTitle = (TextView) gestureLockLayout
				.findViewById(R.id.tv_title);
		int resId=0;
		// Only exactly 0 takes the lockout branch: input stays disabled and the title shows the
		// tip, with its color unchanged. Any other count, negative included, takes the retry
		// branch.
		if(count == 0){
			patternLockView.disableInput();
			patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
			patternLockView.postDelayed(new Runnable() {
				@Override
				public void run() {
					patternLockView.clearPattern();
				}
			}, 300);
			tvTitle.setText(tip);
		}else{
			// With showPop the title turns red and reads the tries left, for example count 2 gives
			// "输入错误,您还可以输入2次". Without it the title keeps its text in the default color.
			if (showPop) {
				resId = R.color.oa_pattern_red;
			}
			tvTitle.setTextColor(getResources().getColor(resId==0?R.color.text_1:resId));
			if(showPop){
				tvTitle.setText("输入错误,您还可以输入" + count +"次");
			}
			patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Wrong);
			patternLockView.disableInput();
			// Input is disabled right away and re-enabled together with the clear after 300 ms, so
			// the wrong pattern stays visible for that long.
			patternLockView.postDelayed(new Runnable() {
				@Override
				public void run() {
					patternLockView.clearPattern();
					patternLockView.enableInput();
				}
			}, 300);
		}
	}

	/**
	 * Shows the content, hides the overlay, restarts the lock clock and restores the title. The
	 * type-4 event makes every registered ActivityBase hide its overlay too. The pattern is
	 * cleared 300 ms later so the Correct state stays visible briefly.
	 */
	protected void verifyPatternSuccess() {
		TextView tvTitle = (TextView) gestureLockLayout
				.findViewById(R.id.tv_title);
		patternLockView.setDisplayMode(MaterialLockView.DisplayMode.Correct);
		decorChild.setVisibility(View.VISIBLE);
		gestureLockLayout.setVisibility(View.GONE);
		setUpdateTime();
		tvTitle.setText(getResources().getString(
				R.string.oa_input_pattern_password));
		AppContextBase.getInstance().getEventBus()
				.post(new GesturePasswordEvent(4));
		patternLockView.postDelayed(new Runnable() {
			@Override
			public void run() {
				patternLockView.clearPattern();
			}
		}, 300);
	}
	
	private void setRightView(String forumName, Object forumId, int type,int isLatestComment, View.OnClickListener clicker) {
		// Inflates a fresh title-bar layout on each call; type picks which of its children is made
		// visible, clickable and tagged.
		View v = layoutInflater.inflate(R.layout.oa_titlebar_text, null);
		switch (type) {
		case TYPE_COMMENT:
			RelativeLayout layout = (RelativeLayout) v
					.findViewById(R.id.layComment);
			TextView tvNum=(TextView) v.findViewById(R.id.tvMsgCount);
			View tvPointer = v.findViewById(R.id.tvPointer);
			layout.setOnClickListener(clicker);
			layout.setVisibility(View.VISIBLE);
			layout.setTag(forumId);
			// A non-numeric count throws NumberFormatException here. Counts above 99 are shown as
			// "99+", for example 150 gives "99+". Zero or less hides the count and uses the other
			// background attribute.
			final int n = Integer.valueOf(forumName);
			if (n > 0) {
				tvNum.setVisibility(View.VISIBLE);
				TypedValue value = new TypedValue();
				getTheme().resolveAttribute(R.attr.headRightCommentEmptyBg, value, true);
				layout.setBackgroundResource(value.resourceId);			
				if (n > 99) {
					forumName = "99+";
				}
			} else {
				tvNum.setVisibility(View.GONE);
				TypedValue value = new TypedValue();
				getTheme().resolveAttribute(R.attr.headRightCommentTextBg, value, true);
				layout.setBackgroundResource(value.resourceId);
				tvNum.setVisibility(View.GONE);
			}
			// isLatestComment above 0 shows the pointer mark.
			if (isLatestComment > 0) {
				tvPointer.setVisibility(View.VISIBLE);
			} else {
				tvPointer.setVisibility(View.GONE);
			}
			tvNum.setText(forumName);
			break;
		case TYPE_ADD:
			Button addBtn = (Button) v.findViewById(R.id.btnAdd);
			addBtn.setOnClickListener(clicker);
			addBtn.setVisibility(View.VISIBLE);
			addBtn.setTag(forumId);
			break;
		case TYPE_ADD + 1:
			TextView tvText= (TextView) v.findViewById(R.id.tvText);
			tvText.setOnClickListener(clicker);
			tvText.setVisibility(View.VISIBLE);
			tvText.setText(forumName);
			tvText.setTag(forumId);
			break;
		}

		setRightView(v);
	}
	
	public void onEventMainThread(GesturePasswordEvent event) {
		// Type 3 resets the overlay and then unlocks; type 4 only unlocks. Both are skipped when
		// the lock was never built, and other types are ignored here.
		switch (event.type) {
		case 3:
			if (decorChild == null)
				return;
			resetGesturePasswordView();
			decorChild.setVisibility(View.VISIBLE);
			gestureLockLayout.setVisibility(View.GONE);
			break;
		case 4:
			if (decorChild == null)
				return;
			decorChild.setVisibility(View.VISIBLE);
			gestureLockLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void showDialog(String title, String msg,
			DialogInterface.OnClickListener okListener) {
		// Delegates to the six-argument form with the default button texts and no cancel listener.
		showDialog(title, msg, getString(R.string.oa_ok), getString(R.string.oa_cancel), okListener, null);
	}

	@Override
	public void showDialog(String title, String msg, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// The dialog getDialog returns is not passed on by this overload.
		getDialog(title, msg, okText, cancelText, okListener, cancelListener);
		
	}

	@Override
	public OaAlertDialog showDialog(String title, View view,DialogInterface.OnClickListener okListener) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton(getString(R.string.oa_ok),okListener);
		builder.setNegativeButton(getString(R.string.oa_cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cancel button toggles the soft keyboard with HIDE_NOT_ALWAYS before
						// dismissing.
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.dismiss();
					}
				});
		OaAlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public void showDialog(String title, String msg, String okText,
			String cancelText, String neutralText,
			final DialogInterface.OnClickListener okListener,
			final DialogInterface.OnClickListener cancelListener,
			final DialogInterface.OnClickListener neutralListener) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		// All three texts must be non-null, because equals is called on them; an empty text leaves
		// that button out, and a null listener makes its button do nothing extra.
		if (!okText.equals("")) {
			builder.setPositiveButton(okText,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (okListener != null) {
								okListener.onClick(dialog, which);
							}
						}
					});
		}
		if (!cancelText.equals("")) {
			builder.setNegativeButton(cancelText,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (cancelListener != null) {
								cancelListener.onClick(dialog, which);
							}
						}
					});
		}
		if (!neutralText.equals("")) {
			builder.setNeutralButton(neutralText,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (neutralListener != null) {
								neutralListener.onClick(dialog, which);
							}
						}
					});
		}
		builder.show();
	}

	/**
	 * @param msg 提示的信息体
	 */
	public void showDialog(String title, String msg,boolean autoDismiss) {
		// When autoDismiss is false this falls back to the plain showDialog(title, msg), which has
		// no buttons.
		if(!autoDismiss){
			showDialog(title,msg);
			return;
		}
		// Builds a notice layout with the icon hidden and hands it to the inherited
		// showDialog(int, View).
		View v = layoutInflater.inflate(R.layout.oa_dialog_notice, null);
		View iv = v.findViewById(R.id.icon);
		iv.setVisibility(View.GONE);
		TextView tv = (TextView)v.findViewById(R.id.alertTitle);
		tv.setText(title);
		TextView tv2=(TextView)v.findViewById(R.id.message);
		tv2.setText(msg);
		showDialog(3, v);
	}

	@Override
	public OaAlertDialog showDialog(String title, String msg) {
		// The dialog has no buttons and is already showing when returned.
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		OaAlertDialog dialog = builder.create();
		dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	@Override
	public OaAlertDialog showDialog(String title, View layout) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(layout);
		OaAlertDialog dialog = builder.create();
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Receives EventBase events and does nothing; subclasses can override it to handle them.
	 */
	public void onEventMainThread(EventBase event) {
	}


	public void showSheetActionDialog(String[] buttons,ActionSheet.ActionSheetListener listener) {
		// Any sheet already open is dismissed first, so at most one ActionSheet is tracked; the
		// new one has a cancel button and closes on an outside touch.
		if (actionSheet != null) {
			actionSheet.dismiss();
			actionSheet = null;
		}
		actionSheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getString(R.string.oa_cancel))
				.setOtherButtonTitles(buttons).setCancelableOnTouchOutside(true).setListener(listener).show();
	}
}

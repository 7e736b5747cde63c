/*
 * Base fragment that ties its lifecycle to the hosting ActivityBase and the shared app context.
 * onAttach captures the host activity, task queue, analytics helper and logger. onCreate loads the
 * stored user and enterprise number into the app context and registers with the event bus, and
 * onDestroy unregisters it. onCreateView runs the subclass hooks in a fixed order and returns the
 * view built by setMainContentView; onPostLoad runs later, from onActivityCreated. The dialog and
 * toast helpers forward to the host activity and catch any exception it throws.
 */
package cn.oa.android.support.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.MobiClick;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.job.event.ActivityResultEvent;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.user.LoginConfig;

public abstract class FragmentBase extends Fragment {
	public final static String  TAG = "FragmentBase";
	/**
	 * Set in onAttach, where a host that is not an ActivityBase makes the cast throw
	 * ClassCastException; the helpers below check it for null before forwarding.
	 */
	private ActivityBase activityBase;
	private LayoutInflater inflater;

	private ViewGroup rootContainer;
	private View mainView;
	protected MobiClick mobiClick;
	/**
	 * Filled in onAttach; getMyTaskQueue also fills it lazily if it is read earlier.
	 */
	private MyTaskQueue myTaskQueue =  null;
	
	/**
	 * 获得引用该Fragment的Activity
	 */
	public ActivityBase getActivityBase() {
		return activityBase;
	}
	
	/**
	 * 获取ApplicationContext
	 * @return ApplicationContext
	 */
	public AppContextBase getAppContext() {
		return  AppContextBase.getInstance();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// Runs after onCreateView, so subclasses can rely on the views found in onFindViews;
			// an exception is logged rather than propagated to the host.
			onPostLoad();
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.logError(TAG,ex.getMessage());
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//获取引用该Fragment的Activity
		activityBase = (ActivityBase) activity;
		myTaskQueue = MyTaskQueue.getInstance();
		mobiClick = getAppContext().getMobiClick();
		// Must be assigned here, before onCreate and onCreateView, because their catch blocks call
		// logger.logError.
		logger = getAppContext().getLogger();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Reads from activityBase, so it relies on onAttach having run first, which the
			// fragment lifecycle ensures.
			UserInfo userinfo = LoginConfig.getUser(activityBase);
			getAppContext().setUserInfo(userinfo);
			getAppContext().setEnterpriseNo(LoginConfig.getEnterpriseNo(activityBase));
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.logError(TAG,ex.getMessage());
		}
        // The isRegistered check stops this instance from being registered twice on the same bus.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)){
        	AppContextBase.getInstance().getEventBus()
        	.register(this);
        }
	}
	
	/**
	 * 创建Fragment时
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		this.inflater = inflater;
		this.rootContainer = container;
		// Order matters: onSetContentView must inflate mainView before onFindViews searches it. If
		// any step throws, the later steps are skipped and the returned view may be null or only
		// partly set up.
		try {
			// 第一步：设置Fragment的根视图
			onSetContentView();
			// 第二步：加载应用程序的一些数据
			onPreLoad();
			// 第三步：寻找视图控件
			onFindViews();
			// 设置监听器
			onSetListensers();
		} catch (Exception e) {
			e.printStackTrace();
			logger.logError(TAG,e.getMessage());
		}
		// Null if the subclass never called setMainContentView.
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppContextBase.getInstance().getEventBus()
		.unregister(this);
	}

	public void onEventMainThread(EventBase event){}
	 
	/**
	 * Activity results reach fragments as ActivityResultEvent on the event bus and are replayed
	 * into the standard onActivityResult callback.
	 */
	public void onEventMainThread(ActivityResultEvent event){
		onActivityResult(event.requestCode, event.resultCode,
				event.data);
	}
	
	/**
	 * findViewById
	 */
	public View findViewById(int resourceId) {
		// Returns null instead of failing when called before the main view is inflated.
		if (mainView == null)
			return null;
		return mainView.findViewById(resourceId);
	}

	/**
	 * 获取Fragment 的 LayoutInflater
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * 获取Fragment的主视图
	 */
	public View getMainView() {
		return mainView;
	}
	/**
	 * 返回一个Fragment的实例
	 *
	 */
	public static <T> T newInstance(
			Context context,Class<T> clazz) {
		return newInstance(context, clazz, null);
	}

	/**
	 * 返回一个Fragment的实例
	 */
	public static <T> T newInstance(Context context,
			Class<T> clazz, Bundle args) {
		// A null Bundle is replaced by an empty one, so every fragment built here has arguments;
		// clazz must name a Fragment subclass with a public no-argument constructor, as
		// Fragment.instantiate requires.
		if (args == null)
			args = new Bundle();
		return (T) Fragment.instantiate(context, clazz.getName(),
				args);
	}
	
	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * 寻找Fragment的视图控件
	 */
	public abstract void onFindViews();

	/**
	 * 初始化动作成功完成后调用
	 */
	public abstract void onPostLoad();

	/**
	 * 初始化动作调用前调用
	 */
	public abstract void onPreLoad();

	/**
	 * 初始化Fragment的根视图
	 */
	public abstract void onSetContentView();

	/**
	 * 设置视图控件的监听器
	 */
	public abstract void onSetListensers();

	/**
	 * 设置主视图
	 */
	protected void setMainContentView(int layoutResId) {
		// Must be called from onSetContentView, after onCreateView has stored the inflater. The
		// view is inflated without a parent, and the framework attaches it to the container when
		// onCreateView returns it.
		mainView = inflater.inflate(layoutResId, null);
	}

	/**
	 * 获取Fragment所在的ViewGroup
	 */
	public ViewGroup getRootContainer() {
		return rootContainer;
	}

	/**
	 * 显示Loading框
	 */
	public boolean showLoadDialog(Object param1) {
		// Returns false both when no host is attached and when the host throws.
		if (activityBase == null)
			return false;
		try {
			return activityBase.showLoadDialog(param1);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 关闭Loading框
	 */
	public void dismissLoadDialog() {
		if (activityBase == null)
			return;
		try {
			activityBase.dismissLoadDialog();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示ProgressDialog对话框
	 */
	public void showProgressDialog(String msg) {
		if (activityBase == null)
			return;
		try {
			activityBase.showProgressDialog(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 移除ProgressDialog对话框
	 */
	public void removeProgressDialog() {
		if (activityBase == null)
			return;
		try {
			activityBase.removeProgressDialog();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 显示Toast信息
	 */
	public void showToast(String msg) {
		if (activityBase == null)
			return;
		try {
			activityBase.showToast(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 子线程显示Toast信息
	 */
	public  void showToastInThread(String msg) {
		if (activityBase == null)
			return;
		try {
			activityBase.showToastInThread(msg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Assigned in onAttach from the app context.
	 */
	protected Logger logger;

	public MyTaskQueue getMyTaskQueue() {
		if(myTaskQueue == null){
			myTaskQueue = MyTaskQueue.getInstance();
		}
		return myTaskQueue;
	}
	
	/**
	 * 设置tabitem显示
	 * @param atext   atext - text to show in tabitem
	 * @param index index of tabtitem
	 */
	public void setTabItemViewText(String atext, int index){

	} 
	
	/**
	 * 根据状态刷新listview
	 * @param state
	 */
	public void refreshByState(int state){
		
	} 
	
	 /**
	  * 根据参数刷新listview
	  * @param param
	  */
	 public void refreshByByParam(String param){
		
	}
}

package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.AppCountInfo;
import cn.oa.android.api.types.ModuleCountInfo;
import cn.oa.android.app.base.BaseFragment;
import cn.oa.android.app.ui.home.widget.AppFragmentGridAdapter;
import cn.oa.android.app.ui.home.widget.DragGridView;
import cn.oa.android.app.ui.home.widget.DragGridViewAdapterHelp;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AppFragment extends BaseFragment implements DragGridViewAdapterHelp {

	/**
	 * Passed as the request code only when the launched module's code contains "CheckIn". Every
	 * other launch uses 0.
	 */
	public static final int CHECK_IN_REQUEST_CODE = 159;
	private final String pageName = AppFragment.class.getSimpleName();

	private DragGridView gridView;
	private AppFragmentGridAdapter gridAdapter;
	private int hiddenViewPosition;

	private HashMap<String, String> valueMap;
	private NotificationManager notificationManager;
	private Notification downloadNotification;
	private Notification uploadNotification;

	private ArrayList<ModuleInfo> modules = new ArrayList<ModuleInfo>();
	ArrayList<String> tempNames = new ArrayList<String>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics are reported only above API level 7.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mobiClick.onPageStart(pageName);
		}
		// The unread-count refresh runs 500 ms after resume, as message 0 on refreshHandler.
		refreshHandler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mobiClick.onPageEnd(pageName);
		}
	}

	/**
	 * Refreshes each module's badge with its unread count from the server.
	 */
	public void getAppNumTask() {
		AfinalClient.getInstance().getCountList(new HttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				ModuleCountInfo info = (ModuleCountInfo) t;
				if (info == null || info.getList() == null || !isAdded()) {
					return;
				}
				for (AppCountInfo count : info.getList()) {
					for (ModuleInfo module : modules) {
						if (module.getModuleid() == count.getModuleid()) {
							setUnreadNum(module.getMcode(), 0);
							setUnreadNum(module.getMcode(), count.getCount());
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {
				Logger.getLogger().d("getAppNumTask#" + t.getMessage());
			}
		});
	}



	@Override
	public void onStop() {
		super.onStop();
		gridView.removeView();
	}

	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getAppNumTask();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps a download cid to its notification id, so later progress for the same download updates
	 * one notification.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Long, Integer> notifyIdMap = new HashMap<Long, Integer>();
	// download notification ids cycle through 301..315
	private int nextNotifyId = 301;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPreLoad() {

		valueMap = new HashMap<String, String>();
		notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onPostLoad() {
		loadData();
	}

	/**
	 * modules is the list the adapter holds, so it is cleared and refilled in place rather than
	 * replaced. The grid is refreshed only while the fragment is visible.
	 */
	private void loadData() {
		MyTaskItem task = new MyTaskItem();
		task.listener = new MyTaskListener() {

			private List<ModuleInfo> moduleList;

			@Override
			public void get() {
				moduleList = ModuleModel.getInstance().getModuleList(
						AppContextBase.getInstance().getEnterpriseNo());
			}

			@Override
			public void update() {
				// the grid's list changes on the main thread only
				modules.clear();
				if (moduleList != null && moduleList.size() > 0) {
					modules.addAll(moduleList);
				}
				if (isVisible()) {
					gridAdapter.notifyDataSetChanged();
				}
			}
		};
		new MyTask().execute(task);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.frame_main_app);
	}

	@Override
	public void onFindViews() {
		gridView = (DragGridView) getMainView().findViewById(cn.oa.android.app.im.R.id.gridview);
		gridView.init(this);
		Resources resource = getResources();
		Drawable drawable = resource.getDrawable(R.drawable.gridview_selector);
		gridView.setSelector(drawable);
	}

	@Override
	public void onSetListensers() {
		gridAdapter = new AppFragmentGridAdapter(getActivity(), modules);
		gridView.setAdapter(gridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				goPluginApp(position);
			}
		});
	}

	private void goPluginApp(int position) {
		if (position >= modules.size()) {
			return;
		}

		ModuleInfo moduleInfo = modules.get(position);
		// Modules whose code contains "Process", and the photo module, only show an in-development
		// toast.
		if (moduleInfo.getMcode().contains("Process")
				|| moduleInfo.getModuleid() == AppModule.ModuleCode.TAKEPHOTO.value()) {
			showToast("app 开发中");
			return;
		}

		Intent intent = new Intent();
		// The action is built from the lower-cased module code. For example, "CheckIn" gives
		// "cn.oa.android.app.checkin.ui.HomeAction". Any "Meeting" code maps to the meeting
		// action, and a name containing "系统" overrides both.
		String actionClass = "cn.oa.android.app." + moduleInfo.getMcode().toLowerCase() + ".ui.HomeAction";
		int requestCode = 0;
		if (moduleInfo.getMcode().contains("Meeting")) {
			actionClass = "cn.oa.android.app.meeting.ui.HomeAction";
		} else {
			if (moduleInfo.getMcode().contains("CheckIn")) {
				requestCode = CHECK_IN_REQUEST_CODE;
			}
		}
		if (moduleInfo.getMname().contains("系统")) {
			actionClass = "cn.oa.android.app.sys.ui.HomeAction";
		}
		// Opening a module clears its badge.
		setUnreadNum(moduleInfo.getMcode(), 0);

		Logger.getLogger().d("goPluginApp#", actionClass);
		intent.putExtra("moduleid", moduleInfo.getModuleid());
		intent.setAction(actionClass);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		UIHelper.pushActivityForResult(getActivity(), intent, requestCode);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(EventBase event) {
		if (event instanceof PostedDataEvent) {
			PostDataModel postDataModel = PostDataModel.getInstance();
			PostedDataEvent res = (PostedDataEvent) event;
			PostDataInfo info = postDataModel.loadInfobyCid(res.firstId);
			ResultInfo result = res.result;
			// These three result codes end here without an upload notification.
			if (result != null
					&& ("20153011".equals(result.getResData()) || "20153012".equals(result.getResData()) || "20153010"
							.equals(result.getResData()))) {
				return;
			}
			postNotify(res, info);
		} else if (event instanceof DownloadedEvent) {
			String msg = "";
			// 4 is progress, 3 is failure and 2 is completion. Completion forces progress to 100
			// so downNotify treats it as finished. Any other value shows nothing.
			switch (event.what) {
			case 4:
				msg = ((DownloadedEvent) event).progress + "%";
				break;
			case 3:
				msg = "下载失败";
				break;
			case 2:
				((DownloadedEvent) event).progress = 100;
				msg = "下载完成";
				break;
			default:
				return;
			}

			DownloadedEvent res = (DownloadedEvent) event;
			downNotify(res, res.fileName, msg);
		}
	}


	/**
	 * Synchronized because every download shares one Notification object and the id counter.
	 */
	private synchronized void downNotify(DownloadedEvent event, String fileName, String msg) {
		if (!event.visible) {
			return;
		}
		// Built once and reused for every download. Its content is rewritten before each notify,
		// which carries the download's own id.
		if (downloadNotification == null) {
			bulidDownloadNotify();
		}
		if (!notifyIdMap.containsKey(event.cid)) {
			notifyIdMap.put(event.cid, nextNotifyId);
			nextNotifyId++;

			// Ids wrap after 15 downloads. The 16th gets 301 again and replaces that notification.
			if (nextNotifyId > 315) {
				nextNotifyId = 301;
			}
		}

		downloadNotification.contentView.setTextViewText(R.id.tvTitle, fileName);
		downloadNotification.contentView.setTextViewText(cn.oa.android.app.im.R.id.tvMsg, msg);
		downloadNotification.contentView.setProgressBar(cn.oa.android.app.im.R.id.progress, 100, (int) event.progress, false);

		Intent intent = new Intent();
		// While a download runs, tapping opens an empty intent and the bar stays visible. Once it
		// is finished or failed, tapping opens the attachment detail action.
		if (event.progress != 100 && event.what != 2
				&& event.what != 3) {
			downloadNotification.contentIntent = PendingIntent.getActivity(getAppContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			downloadNotification.contentView.setViewVisibility(cn.oa.android.app.im.R.id.progress, View.VISIBLE);
		} else {
			intent.putExtra("is_down", true);
			// Yields "cn.oa.android.app.component.ui.AttDetailAction".
			intent.setAction(String.format("%sAction", "cn.oa.android.app.component.ui.AttDetail"));
			AttachmentInfo info = AttachmentModel.getInstance().loadInfoByCid(event.cid);
			intent.putExtra("att", info);
			// The module and object ids are stored as strings. Long.valueOf throws
			// NumberFormatException if they are not numeric.
			intent.putExtra("moduleid", Long.valueOf(info.getModules()));
			intent.putExtra("objid", Long.valueOf(info.getObjids()));
			downloadNotification.contentView.setViewVisibility(cn.oa.android.app.im.R.id.progress, View.GONE);
			downloadNotification.contentIntent = PendingIntent.getActivity(getAppContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notificationManager.notify(notifyIdMap.get(event.cid), downloadNotification);
	}

	/**
	 * Only failed uploads (what 3) of records that are not downloads produce a notification.
	 */
	private void postNotify(PostedDataEvent event, PostDataInfo info) {
		if (event.what != 3) {
			return;
		}
		if (info.getIsdown()) {
			return;
		}
		String title = "";
		String msg = "";
		if (TextUtils.isEmpty(info.getTitle())) {
			title = "";
		} else {
			title = info.getTitle();
		}
		// The tap intent is fixed by the first failure. Later failures reuse this notification and
		// change only its text.
		if (uploadNotification == null) {
			Intent intent = new Intent();
			intent.setAction("cn.oa.android.support.app.component.updown.HomeAction");
			intent.putExtra("is_down", info.getIsdown());
			buildUploadNotify(intent);
		}
		uploadNotification.contentView.setTextViewText(R.id.tvTitle, title);
		msg = "上传失败";
		uploadNotification.contentView.setTextViewText(cn.oa.android.app.im.R.id.tvMsg, msg);

		// All upload failures share the Integer.MIN_VALUE id, so only the latest one shows. This
		// id is outside the 301..315 download range.
		notificationManager.notify(Integer.MIN_VALUE, uploadNotification);
	}

	private void buildUploadNotify(Intent intent) {
		PendingIntent contentIntent = PendingIntent.getActivity(getAppContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getAppContext());
		mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
				.setSmallIcon(cn.oa.android.app.im.R.drawable.logo).setContentIntent(contentIntent)
				.setContent(new RemoteViews(getActivity().getPackageName(), R.layout.custom_notification_view));
		uploadNotification = mBuilder.build();
		// Upload notifications never show the progress bar.
		uploadNotification.contentView.setViewVisibility(cn.oa.android.app.im.R.id.progress, View.GONE);
	}

	private void bulidDownloadNotify() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getAppContext());
		mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
				.setSmallIcon(cn.oa.android.app.im.R.drawable.logo)
				.setContent(new RemoteViews(getActivity().getPackageName(), R.layout.custom_notification_view));
		downloadNotification = mBuilder.build();
	}


	@Override
	public void hideView(int pos) {
		gridAdapter.hideView(pos);
		hiddenViewPosition = pos;

	}

	@Override
	public void swapView(int draggedPos, int destPos) {
		gridAdapter.swapView(draggedPos,destPos);
	}

	@Override
	public void showHideView() {
		gridAdapter.showHideView();
	}

	/**
	 * A num of 0 resets the badge. Any other value is added, and the total is capped at 99, so 98
	 * plus 5 shows 99. Only the first module whose trimmed code matches is changed, and the grid
	 * is refreshed even when nothing matched.
	 */
	public void setUnreadNum(String mcode, int num) {
		if (StringUtil.isEmpty(mcode)) {
			return;
		}
		for (ModuleInfo moduleInfo : modules) {
			if (mcode.trim().equals((moduleInfo.getMcode().trim()))) {
				if (num == 0) {
					moduleInfo.setNum(0);
				} else {
					int dbNum = moduleInfo.getNum();
					dbNum = dbNum + num;
					if (dbNum > 99) {
						moduleInfo.setNum(99);
					} else {
						moduleInfo.setNum(dbNum);
					}
				}
				break;
			}
		}
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Each of these three IM events adds one to the "im" badge.
	 */
	public void onEventMainThread(UnreadEvent ev) {
		switch (ev.event) {
		case UNREAD_MSG_RECEIVED:
		case SESSION_READED_UNREAD_MSG:
		case UNREAD_MSG_LIST_OK:
			setUnreadNum("im", 1);
			break;
		default:
			break;
		}
	}

	/**
	 * The onEventMainThread name follows the event-bus convention for delivery on the main thread.
	 */
	public void onEventMainThread(PostedDataEvent res) {
		showNotification(res);
	}

	public void onEventMainThread(DownloadedEvent res) {
		showNotification(res);
	}

}

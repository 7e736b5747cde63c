/*
 * Hosts one chat session, either one-to-one or a group, keyed by the "chat_session_key" intent
 * extra. It shows, sends and updates messages through an IMService and a ChatAdapter. onPreLoad
 * reads the extras, registers with the event bus and binds the IM service; the bind callback calls
 * initData, which resolves the peer, sets the title and the buttons, requests a first history page
 * and starts a 30-second state check. Incoming messages, send acknowledgements, history batches,
 * withdrawals and group changes arrive as bus events and are applied to the adapter's row list.
 * Text, voice, image, file, location and video messages are built locally, added to the list and
 * handed to the message manager. An EditTextWatcher and ChatEvent codes keep @-mentions of group
 * members in step with the input text.
 */
package cn.oa.android.app.im.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.types.event.ChatEvent;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.api.event.TranspondMsgEvent;
import cn.oa.android.app.im.api.types.IndexInfo;
import cn.oa.android.app.im.ui.adapter.ChatAdapter;
import cn.oa.android.app.im.ui.helper.AudioPlayerHandler;
import cn.oa.android.app.im.ui.helper.AudioRecordHandler;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.IMJobQueue;
import com.path.android.jobqueue.JobManager;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ImageInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.InnerUploadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.AudioMessage;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.PeerInfo;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.entity.StatusNotifyInfo;
import cn.oa.android.support.app.im.entity.TextMessage;
import cn.oa.android.support.app.im.entity.TextMessage2;
import cn.oa.android.support.app.im.entity.UnreadEntity;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.event.GroupEvent;
import cn.oa.android.support.app.im.event.LoginEvent;
import cn.oa.android.support.app.im.event.MessageEvent;
import cn.oa.android.support.app.im.event.MsgWithdrawEvent;
import cn.oa.android.support.app.im.event.PriorityEvent;
import cn.oa.android.support.app.im.event.RequestEvent;
import cn.oa.android.support.app.im.event.StatusNotifyEvent;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMSessionInfo;
import cn.oa.android.support.app.im.manager.IMGroupManager;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.manager.IMSocketManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.im.service.IMServiceConnector;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;
import cn.oa.android.support.app.im.utils.Tools;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.PhoneTools;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class ChatActivity extends ActivityBase implements SensorEventListener {

	private Logger logger2 = Logger.getLogger(ChatActivity.class);

	/**
	 * REQUEST_TAKE_PHOTO, REQUEST_ALBUM_PICK, REQUEST_LOCATION_PICK and REQUEST_FILE_PICK are
	 * given to the bottom-bar tools in onPostLoad and come back as the requestCode of
	 * onActivityResult, which routes each one to its handle...Data method; REQUEST_SELECT_USER is
	 * matched there but does nothing.
	 */
	public static final int REQUEST_TAKE_PHOTO = 3023;
	public static final int REQUEST_FILE_PICK = 4;
	public static final int REQUEST_ALBUM_PICK = 5;
	public static final int REQUEST_LOCATION_PICK = 6;
	public static final int REQUEST_SELECT_USER = 1001;
	private PullListView messageListView = null;

	private ImageView volumeImageView = null;
	private LinearLayout volumeBackgroundView = null;

	// where the current voice recording is saved
	private String audioPath = null;
	/**
	 * Replaced by a new instance on every ACTION_DOWN of the voice button; ACTION_UP and
	 * doFinishRecordAudio read the current one, so it is null until the first press.
	 */
	private AudioRecordHandler audioRecordHandler = null;
	private LinearLayout newMsgTipLayout = null;
	/**
	 * newMsgCountView counts messages that arrived while the list was not at its end;
	 * unreadCountView sits inside newMsgTipLayout and shows the unread count the session had when
	 * it was opened.
	 */
	private TextView newMsgCountView, unreadCountView;

	private ChatAdapter chatAdapter = null;

	/**
	 * Set in onPause and cleared in onResume; a history batch that arrives while this is true is
	 * dropped before any UI change.
	 */
	private boolean isPaused;
	/**
	 * Starts from the "ishistory" extra; the first history batch then calls loadHistory, which
	 * clears it, so only that batch scrolls to targetMsgId.
	 */
	private boolean isHistoryMode;
	private Thread recordThread = null;
	private Dialog volumeDialog = null;
	/**
	 * Static, so it is shared by every instance of this activity: each onPreLoad replaces it, and
	 * getUiHandler returns whichever was created last. Recording results and received messages
	 * both reach the UI thread through it.
	 */
	private static Handler uiHandler = null;
	private SensorManager sensorManager = null;
	private Sensor proximitySensor = null;
	private boolean isGroupChat;
	private ArrayList<MemberInfo> memberList;
	/**
	 * Reset to 0 by every scrollToBottomListItem and raised by onMsgRecv while the user is reading
	 * older rows.
	 */
	private int unreadNewCount;
	private ChatBottomLay chatBottomLay;

	private String takePhotoPath = "";
	private boolean hasPendingFlag;
	/**
	 * Set by a RELOGIN_SUCCESS event; the next HISTORY_MSG_OBTAIN batch clears the adapter and the
	 * session's unread state before loading, then resets this flag.
	 */
	private boolean needReloadHistory;
	/**
	 * Supplies the latest message id and time used to anchor the first history request and the
	 * unread count for the jump-to-unread tip; onPreLoad builds one when the intent has none.
	 */
	private RecentInfo recentInfo;
	private IMService imService;
	private String sessionKey;
	/**
	 * Page index passed to the message manager; pull-to-refresh raises it by one per load, and
	 * initData, onResume, onNewIntent and onDestroy reset it to 0.
	 */
	private int historyPage = 0;
	/**
	 * Built in initData from the logged-in user's number and name, and passed as the sender into
	 * every buildForSend call.
	 */
	private MemberInfo selfMember;
	/**
	 * Found from the session key in initData; its peer type chooses the group or single layout,
	 * and its peer id and type address each outgoing message.
	 */
	private PeerInfo peerInfo;

	/**
	 * The vertical distance from touchDownY to touchCurrentY decides the voice gesture: more than
	 * 180 pixels upward means the recording is cancelled.
	 */
	private float touchDownY = 0;
	private float touchDownX = 0;
	private float touchCurrentY = 0;
	private float touchLastX = 0;
	private String titleText = "";

	/**
	 * Row index chosen by loadHistory; kept as a field because a posted Runnable reads it after
	 * the method returns.
	 */
	private int scrollPosition = 0;
	// message to scroll to when the chat is opened from the history
	private long targetMsgId;
	/**
	 * Batch size compared against in the HISTORY_MSG_OBTAIN handling.
	 */
	private int historyPageSize = 20;
	/**
	 * Set only for one-to-one sessions; status events are applied to the title only while it is
	 * non-null.
	 */
	private MemberInfo singlePeerMember;
	/**
	 * Comma-separated member ids of the current group, refreshed on group updates; the @ chooser
	 * lists these minus the current user.
	 */
	private String groupUserList;
	/**
	 * Ids of members picked through the @ chooser, in pick order; sendMessage joins them into the
	 * TextMessage2 and then clears them.
	 */
	private ArrayList<Long> atUserIds;
	/**
	 * Mentions in the input, keyed by the index of the mention's last character, which lets a
	 * deletion at that index find and remove the whole mention.
	 */
	private HashMap<Integer, IndexInfo> atIndexMap;
	private Toast toast;
	/**
	 * Mention text taken from copied content by the watcher; sendMessage uses it only when no
	 * member was picked through the chooser, and it is reset after every send.
	 */
	private String atContent;
	/**
	 * True only while checkMsgState walks the rows; since every call runs on the UI thread, calls
	 * do not overlap.
	 */
	private boolean isCheckingMsgState;
	private java.util.Timer checkStateTimer;

	/**
	 * Sessions opened with at least 15 unread messages show the jump-to-unread tip.
	 */
	private static final int UNREAD_MSG_THRESHOLD = 15;

	private static final int REQUEST_CHOOSE_MEMBER = 3121;

	/**
	 * Its connect callback is the only place, besides a new session key in onNewIntent, that
	 * starts initData, so nothing reaches imService before the bind completes.
	 */
	private IMServiceConnector imServiceConnector = new IMServiceConnector() {
		@Override
		public void onIMServiceConnected() {
			IMServiceConnector.logger.d("message_activity#onIMServiceConnected");
			imService = imServiceConnector.getIMService();
			initData();
		}

		@Override
		public void onServiceDisconnected() {
		}
	};

	/**
	 * Queues a background IMJobQueue job for the group id under imQueueGroupKey; it does nothing
	 * for one-to-one chats or when the peer carries no group object.
	 */
	private void checkGroupState() {
		if (isGroupChat) {
			IMGroupInfo imGroupInfo = (IMGroupInfo) peerInfo.getPeer();
			if (imGroupInfo != null) {
				JobManager jobManager = AppContextBase.getInstance()
						.getJobManager();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(AppData.imGroupIdKey, imGroupInfo.getGroupid() + "");
				jobManager.addJobInBackground(new IMJobQueue(
						AppData.imQueueGroupKey, params));
			}
		}
	}

	/**
	 * Walks every row of the adapter; each MessageBase in state 2 whose uptime
	 * DateUtil.getTimeRange accepts is serialised to JSON and queued again as an IMJobQueue job
	 * under imQueueMsgKey. Time headers and other non-message rows are skipped.
	 */
	private void checkMsgState() {
		// re-queue messages that are still in the sending state
		if (null != chatAdapter) {
			if (chatAdapter.getCount() > 0) {
				// The flag is raised on the first pass and lowered on the last, so a call that
				// finds it raised skips the whole walk.
				if (isCheckingMsgState == false) {
					List<Object> msgInfos = chatAdapter.getMsgObjectList();
					int msgCount = msgInfos.size();
					for (int i = 0; i < msgCount; i++) {
						isCheckingMsgState = true;
						if (i == msgCount - 1) {
							isCheckingMsgState = false;
						}
						Object obj = msgInfos.get(i);
						if (obj instanceof MessageBase) {
							IMMessageInfo messageInfo = (MessageBase) obj;
							if (messageInfo.getState() == 2) {
								if (DateUtil.getTimeRange(messageInfo
										.getUptime())) {
									JobManager jobManager = AppContextBase
											.getInstance().getJobManager();
									HashMap<String, String> params = new HashMap<String, String>();
									params.put(AppData.imSendMsgKey,
											JSONUtils.toJson(messageInfo));
									jobManager.addJobInBackground(new IMJobQueue(
											AppData.imQueueMsgKey, params));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each call cancels the Timer of the previous call and starts a new one whose first run is
	 * immediate (delay 0) and then repeats every 30000 ms. Its work runs on the timer thread, except
	 * the message check, which is posted to the UI thread, and both checks are skipped while the
	 * network or the socket is down. initData calls this on each
	 * bind and on each new session key; onDestroy cancels the Timer.
	 */
	private void checkState() {
		// every 30 s while online
		if (checkStateTimer != null) {
			checkStateTimer.cancel();
		}
		checkStateTimer = new java.util.Timer();
		checkStateTimer.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				Logger.getLogger().d("chat_checkMsgState");
				if (!(PhoneTools.isNetAvailable(ChatActivity.this) && IMSocketManager
						.getInstance().isSocketConnect())) {
					return;
				}
				checkGroupState();
				// the walk of the rows runs on the UI thread, which adds and removes them
				messageListView.post(new Runnable() {
					@Override
					public void run() {
						checkMsgState();
					}
				});
			}
		}, 0, 30 * 1000);
	}

	/**
	 * Lets other classes post recording or message events to the UI thread of the activity created
	 * last.
	 */
	public static Handler getUiHandler() {
		return uiHandler;
	}

	/**
	 * Stops the recording and sends it with the maximum length.
	 */
	public void doFinishRecordAudio() {

		try {
			// ACTION_UP sends only recordings below 60 seconds, so a recording that reaches the
			// limit is sent here instead, with its length fixed at 60.
			if (audioRecordHandler.isRecording()) {
				audioRecordHandler.setRecording(false);
			}
			if (volumeDialog.isShowing()) {
				volumeDialog.dismiss();
			}

			audioRecordHandler.setRecordTime(60);
			onRecordVoiceEnd(60);
		} catch (Exception e) {
		}
	}

	protected void initAudioHandler() {
		// Codes handled: 1 sends a voice message with the Float length in obj, 3 takes an Integer
		// volume for the dialog image, 4 forces the recording to finish, and 5 adds a received
		// MessageBase. Any other code is ignored.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1: // send the recorded voice
					float recordTime = (Float) msg.obj;
					onRecordVoiceEnd(recordTime);
					break;
				case 3: // update the volume level
					int volumeValue = (Integer) msg.obj;
					onReceiveMaxVolume(volumeValue);
					break;
				case 4: // force the recording to finish
					doFinishRecordAudio();
					break;
				case 5: // new message received
					MessageBase entity = (MessageBase) msg.obj;
					onMsgRecv(entity);
					break;
				}
			}
		};
	}

	/**
	 * Loads the members for the given ids through MyTask; update() then appends them to
	 * memberList, the same list object the title-bar buttons hold, so their listeners see the
	 * members once loading ends. A null result appends nothing.
	 */
	private void loadMembers(final List<Long> userIds) {

		MyTask myTask = new MyTask();
		MyTaskItem getItem = new MyTaskItem();
		getItem.listener = new MyTaskListener() {

			ArrayList<MemberInfo> as;

			@Override
			public void get() {
				as = (ArrayList<MemberInfo>) ColleagueModel.getInstance()
						.loadMemberListByUsers(userIds, true, false);

			}

			@Override
			public void update() {
				if (as == null) {
					as = new ArrayList<MemberInfo>();
				}
				memberList.addAll(as);
			}
		};
		myTask.execute(getItem);
	}

	public void cancelToast() {
		if (null != toast) {
			toast.cancel();
		}
	}

	@Override
	public void showToast(int resid) {
		String content = getResources().getString(resid);
		if (null == toast) {
			toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Appends one message row through the adapter; the list form merges a batch as history through
	 * loadHistoryList.
	 */
	public void pushList(MessageBase entity) {
		logger2.d("chat#pushList msgInfo:%s", entity);
		chatAdapter.addItem(entity);
	}

	public void pushList(List<MessageBase> entityList) {
		logger2.d("chat#pushList list:%d", entityList.size());
		chatAdapter.loadHistoryList(entityList);
	}

	@Override
	public void onBackPressed() {
		// Cancels the shared toast so it does not stay on screen after the chat is closed.
		cancelToast();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		logger2.d("chat_currentSessionKey#onNewIntent:%s", this);
		super.onNewIntent(intent);
		setIntent(intent);
		historyPage = 0;
		if (intent == null) {
			return;
		}
		String newSessionKey = getIntent()
				.getStringExtra("chat_session_key");
		if (newSessionKey == null) {
			return;
		}

		logger2.d("chat_currentSessionKey#newSessionInfo:%s",
				newSessionKey);

		if (!newSessionKey.equals(sessionKey)) {
			this.sessionKey = newSessionKey;
			Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
			// recentInfo is refreshed from the last stored session message so the first history
			// request of the new session is anchored on that message.
			IMSessionInfo session = IMModel.getInstance()
					.findLastSessionMessage(sessionKey);
			if (null != recentInfo && session != null) {
				recentInfo.setLatestMsgId(session.getLatestmsgid());
				recentInfo.setUpdateTime(cn.oa.android.support.app.util.StringUtil.getInt(
						session.getUptime(), 0));
				recentInfo.setPeerId(session.getPeerid());
			}

			initData();
		}
	}

	@Override
	protected void onPause() {
		logger2.d("message_activity#onPause:%s", this);
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		// imService is null until the first bind; that case is covered by initData, so unread
		// handling here only runs on later resumes.
		logger2.d("chat_currentSessionKey#onresume:%s", this);
		super.onResume();
		historyPage = 0;
		if (imService != null) {
			handleUnreadMsgs();
		}
		isPaused = false;
	}

	/**
	 * When the session has unread messages, their notifications are cleared and the list is
	 * refreshed and moved to its end; no entry or a zero count changes nothing.
	 */
	private void handleUnreadMsgs() {
		logger2.d("messageacitivity#handleUnreadMsgs sessionId:%s",
				sessionKey);
		UnreadEntity unreadEntity = imService.getUnReadMsgManager()
				.findUnread(sessionKey);
		Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
		if (unreadEntity == null) {
			return;
		}

		if (unreadEntity.getUnReadCnt() > 0) {
			imService.getNotificationManager().cancelSessionNotifications(
					sessionKey);
			Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
			chatAdapter.notifyDataSetChanged();
			scrollToBottomListItem();
		}
	}

	@Override
	protected void onStop() {
		logger2.d("message_activity#onStop:%s", this);
		AudioPlayerHandler.getInstance().clear();
		super.onStop();

	}

	@Override
	protected void onStart() {
		logger2.d("message_activity#onStart:%s", this);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		logger2.d("chat_currentSessionKey#onDestroy:%s", this);
		historyPage = 0;
		imServiceConnector.disconnect(this);

		AppContextBase.getInstance().getEventBus().unregister(this);

		chatAdapter.clearItem();
		chatAdapter.onDestroy();
		if (checkStateTimer != null) {
			checkStateTimer.cancel();
		}
		sensorManager.unregisterListener(this, proximitySensor);
		super.onDestroy();
		cn.oa.android.app.im.utils.Tools.setIsChangeNotify(false);
	}

	/**
	 * Incoming messages of the current session are handed to the UI thread.
	 * 
	 * @param event
	 */
	public void onEvent(PriorityEvent event) {
		switch (event.type) {
		case MSG_RECEIVED_MESSAGE:
			IMMessageInfo entity = (MessageBase) event.payload;
			Logger.getLogger().d(
					"chat_currentSessionKey" + sessionKey + "--"
							+ entity.getSessionkey());
			if (sessionKey.equals(entity.getSessionkey())) {
				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = entity;
				uiHandler.sendMessage(msg);
				getAppContext().getEventBus().cancelEventDelivery(event);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_TAKE_PHOTO:
			try {
				handleTakePhotoData(data);
			} catch (Exception e) {
			}
			break;
		case REQUEST_FILE_PICK:
			try {
				logger2.d("pic#REQ_FILE_BACK_DATA");
				handleFilePickData(data);
			} catch (Exception e) {
			}
			break;
		case REQUEST_ALBUM_PICK:
			try {
				logger2.d("pic#ALBUM_BACK_DATA");
				handleImagePickData(data);
			} catch (Exception e) {
			}
			break;
		case REQUEST_LOCATION_PICK:
			try {
				logger2.d("select#REQ_LOCATION_BACK_DATA");
				handleLocationPickData(data);
			} catch (Exception e) {
			}
			break;

		case REQUEST_SELECT_USER:
			try {
				logger2.d("select#REQ_SELECT_USER");

			} catch (Exception e) {
			}
			break;
		// Closes the chat when the launched screen returns the same code, 1099, as its result.
		case 1099:
			try {
				if (resultCode == 1099) {
					finish();
				}
			} catch (Exception e) {
			}
			break;
		// 0x6e is 110 and 0x63 below is 99, so each of these cases passes its own request code
		// back as this activity's result before finishing.
		case 110:
			try {
				if (resultCode == RESULT_OK) {
					setResult(0x6e);
					finish();
				}
			} catch (Exception e) {
			}
			break;
		case 99:
			try {
				if (resultCode == 99) {
					setResult(0x63);
					finish();
				}
			} catch (Exception e) {
			}
			break;
		// Request 131 returns a recorded video whose path is in the "video_path" extra.
		case 131:
			try {
				handleVideoData(data);
			} catch (Exception e) {
			}
			break;
		// Adds the member picked for an @-mention: the first member stored under the returned
		// "database_key" is appended to the input with a trailing space, its id goes to atUserIds,
		// and an IndexInfo keyed by its last character goes to atIndexMap.
		case REQUEST_CHOOSE_MEMBER:
			try {
				String isSource = "";
				if (data != null) {
					String temp = data.getStringExtra("database_key");
					if (!TextUtils.isEmpty(temp)) {
						isSource = temp;
					}
				}
				ChooseMemberModel inde = ChooseMemberModel.getInstance();
				List<MemberInfo> absc = inde.loadMemberListByCondition(0l, 0,
						Integer.MAX_VALUE, 5, false, true, isSource);
				if (absc != null && absc.size() > 0) {
					String names = absc.get(0).getProfname();
					atUserIds.add(absc.get(0).getUserid());
					String old = chatBottomLay.getEtInput().getText().toString()
							.trim();
					// The input is trimmed and expected to end with the typed "@". Example: "hi @"
					// has length 4, so start is 3; after adding "abc " the text "hi @abc " has
					// length 8, so the end and the map key are 7.
					int start = old.length() - 1;
					chatBottomLay.getEtInput().setText(
							old + names.concat(" "));
					chatBottomLay.getEtInput().setSelection(
							chatBottomLay.getEtInput().getText().length());
					int progress = chatBottomLay.getEtInput().getText()
							.length() - 1;
					IndexInfo indexInfo = new IndexInfo();
					indexInfo.setStartIndex(start);
					indexInfo.setEndIndex(progress);
					indexInfo.setUserid(absc.get(0).getUserid());
					atIndexMap.put(progress, indexInfo);
					Logger.getLogger().d(
							"chat_text_input#" + start + "--" + progress);
				}

			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Send acknowledgements, history results and send-state updates.
	 * 
	 * @param event
	 */
	public void onEventMainThread(MessageEvent event) {
		Logger.getLogger().d(
				"chat_currentSessionKey#onEventMainThread->type:"
						+ event.getEvent());
		switch (event.getEvent()) {
		case ACK_SEND_MESSAGE_OK:
			MessageBase entity = event.getMessageEntity();
			onMsgAck(entity);
			break;
		// No break: a failure shows the toast and then updates the row exactly as a timeout does.
		case ACK_SEND_MESSAGE_FAILURE:
			showToast(R.string.message_send_failed);
		case ACK_SEND_MESSAGE_TIME_OUT:
			MessageBase entity2 = event.getMessageEntity();
			onMsgUnAckTimeoutOrFailure(entity2);
			break;

		case HISTORY_MSG_OBTAIN:
			// The batch is dropped while paused.
			if (isPaused) {
				return;
			}
			dismissLoadDialog();
			ArrayList entitys = event.getMsgList();
			// Pull-to-refresh is turned off when the batch comes back empty.
			if (entitys.size() == 0 && entitys.size() < historyPageSize) {
				messageListView.setPullRefreshEnable(false);
			}
			Logger.getLogger().d(
					"chat_currentSessionKey#onEventMainThread->msg size:"
							+ entitys.size());
			// Row count before the batch is merged; the else branch uses it to keep the reader's
			// place.
			int lastIndex = messageListView.getCount();

			// After a relogin the list and the session's unread state are reset so the new batch
			// replaces the old rows instead of merging into them.
			if (needReloadHistory) {
				needReloadHistory = false;
				chatAdapter.cleanHashMap();
				chatAdapter.clearItem();
				imService.getUnReadMsgManager().readUnreadSession(sessionKey,
						true);

			}
			// First batch of a session: the session's latest message, or else the target message
			// from the history screen, is added when the batch lacks it, so the row the chat opens
			// on is present.
			if (chatAdapter.getCount() == 0) {
				MessageBase messageInfo = null;

				if (null != recentInfo
						&& recentInfo.getSessionKey().equals(sessionKey)) {
					messageInfo = IMModel.getInstance().loadMessageInfoById(
							recentInfo.getLatestMsgId());
				} else if (targetMsgId != 0) {
					messageInfo = IMModel.getInstance().loadMessageInfoById(
							targetMsgId);
				}

				if (messageInfo != null) {
					if (!entitys.contains(messageInfo)) {
						entitys.add(messageInfo);
					}
				}

				chatAdapter.loadHistoryList(entitys);

				// History mode jumps to the target message; otherwise the first batch ends at the
				// newest row.
				if (isHistoryMode) {
					loadHistory();
					return;
				}
				scrollToBottomListItem(false);

			} else {
				// Older rows are merged at the top. Example: 25 rows before and 45 after gives
				// setSelection(20), so the row that was on top stays in view.
				chatAdapter.loadHistoryList(entitys);
				if (isHistoryMode) {
					loadHistory();
					return;
				}

				int currentLastIndex = messageListView.getCount();
				messageListView.setSelection(currentLastIndex - lastIndex);
				logger2.d("\u5c55\u793a\u4f4d\u7f6e\u4e3a\u8fd9\u6b21\u6d88\u606f\u7684\u6700\u672b\u5c3e"
						+ (currentLastIndex - lastIndex));
			}

			break;
		case HANDLER_IMAGE_UPLOAD_FAILD:
			logger2.d("pic#onUploadImageFaild");
			chatAdapter.updateItemState(event.getMessageEntity());
			showToast(R.string.message_send_failed);
			break;

		case HANDLER_IMAGE_UPLOAD_SUCCESS:
			Logger.getLogger().d(
					"chat_currentSessionKey#onEventMainThread->entity:"
							+ JSONUtils.toJson(event.getMessageEntity()));
			chatAdapter.updateItemState(event.getMessageEntity());
			break;

		case CLEAR_MESSAGE:
			chatAdapter.clearItem();
			chatAdapter.notifyDataSetChanged();
			break;

		case MSG_SEND_STATE_NOTIFY:

			Logger.getLogger().d("ChatActivity_\u83b7\u53d6\u53d1\u9001\u4fe1\u606f\u72b6\u6001");
			// Searches from the newest row backwards and stops at the first message whose id
			// equals the local or the server id, then sets state 3 and takes the server id.
			ArrayList<Object> list = chatAdapter.getMsgObjectList();
			if (list.size() > 0) {
				for (int i = list.size() - 1; i > 0; i--) {
					Object obj = list.get(i);
					if (obj instanceof MessageBase) {
						IMMessageInfo messageInfo = (MessageBase) obj;
						if (messageInfo.getMsgid() == event.getLocalMsgid()
								|| messageInfo.getMsgid() == event
										.getServiceMsgid()) {
							messageInfo.setState(3);
							messageInfo.setMsgid(event.getServiceMsgid());
							break;
						}
					}
				}
				chatAdapter.notifyDataSetChanged();
			}
			break;

		}
	}

	/**
	 * Reloads the history after a successful relogin.
	 * 
	 * @param event
	 */
	public void onEventMainThread(LoginEvent event) {
		switch (event) {
		case RELOGIN_SUCCESS:
			needReloadHistory = true;
			reqHistoryMsg(false);
			break;
		default:
			break;
		}
	}

	/**
	 * The update() callback is empty, so the loaded messages do not come back through this task;
	 * the list changes only when a history batch event arrives.
	 */
	private void reqHistoryMsg(boolean isShowLoad) {
		Logger.getLogger().d(
				"reqHistoryMsg-\u300bchat_currentSessionKey:" + sessionKey
						+ ",isShowLoad:" + isShowLoad);

		if (isShowLoad) {
			showLoadDialog(getString(R.string.loading));
		}
		MyTaskListener myTaskListener = new MyTaskListener() {

			@Override
			public void get() {
				// The anchor defaults to the target message and a date of 10; the first
				// MessageBase row, the top of the list, overrides both, and with an empty list the
				// session's latest message is used.
				long lastMsgId = targetMsgId;
				long lastMsgDate = 10;

				if (chatAdapter.getCount() != 0) {
					for (int i = 0; i < chatAdapter.getCount(); i++) {
						Object obj = chatAdapter.getItem(i);
						if (obj instanceof MessageBase) {
							IMMessageInfo msg = (MessageBase) chatAdapter
									.getItem(i);
							lastMsgId = msg.getMsgid();
							lastMsgDate = msg.getCrtime();
							break;
						}
					}

				} else if (null != recentInfo) {
					lastMsgId = recentInfo.getLatestMsgId();
					lastMsgDate = recentInfo.getUpdateTime();
				}

				Logger.getLogger().d(
						"reqHistoryMsg-\u300bchat_currentSessionKey:" + sessionKey
								+ ",lastMsgId:" + lastMsgId + ",lastMsgDate:"
								+ lastMsgDate + ",isHistory:" + isHistoryMode);

				// The last boolean is passed as true on every request from this method.
				imService.getMessageManager().loadHistoryMsg(
						historyPage,
						sessionKey,
						peerInfo, lastMsgId,
						lastMsgDate, isHistoryMode, true);

				Logger.getLogger().d(
						"chat_currentSessionKey" + sessionKey);
			}

			@Override
			public void update() {
			}
		};

		MyTaskItem itemTaskItem = new MyTaskItem(myTaskListener);

		MyTask myTask = new MyTask();
		myTask.execute(itemTaskItem);
	}

	/**
	 * Updates the row that the upload key identifies, with the message id turned into an int and 0
	 * when it cannot be converted.
	 */
	public void onEventMainThread(InnerUploadedEvent emevent) {
		Logger.getLogger().d(
				"splitAndUpload#" + emevent.key, emevent.filePath, emevent.offset,
				emevent.length, emevent.msgId);
		int msgId = cn.oa.android.support.app.util.StringUtil.getInt(Long.valueOf(emevent.msgId), 0);
		chatAdapter.updateItemState(emevent.key, msgId);

	}

	/**
	 * Group changes: requests the group detail again or refreshes the title.
	 * 
	 * @param event
	 */
	public void onEventMainThread(GroupEvent event) {
		switch (event.getEvent()) {
		case GROUP_STATE_NOTIFY:
			Logger.getLogger().d("chat#_\u7fa4\u4fe1\u606f\u6709\u53d8\u52a8");
			// A state change of the open group asks the group manager for its details again; the
			// title is rebuilt when the updated group event arrives.
			if (isGroupChat) {
				IMGroupInfo groupEntity = (IMGroupInfo) peerInfo.getPeer();
				if (groupEntity.getGroupid() == event.getGroupId()) {
					IMGroupManager.getInstance().reqGroupDetailInfo(
							groupEntity.getGroupid());
				}
			}
			break;

		case GROUP_INFO_UPDATED:
			Logger.getLogger().d("chat#_\u7fa4\u4fe1\u606f\u66f4\u6539,\u66f4\u65b0title");
			if (isGroupChat) {
				IMGroupInfo groupEntity = (IMGroupInfo) peerInfo.getPeer();
				// The group is loaded again from the local model so the title uses the stored,
				// updated name and members.
				groupEntity = IMModel.getInstance().loadGroupById(
						groupEntity.getGroupid());
				List<Long> ids = cn.oa.android.support.app.util.StringUtil.splitIds(groupEntity.getUserlist());
				String title = groupEntity.getName();
				if (StringUtil.isEmpty(title)) {
					title = Tools.getGroupName(ids);
				} else {
					title = groupEntity.getName() + "(" + ids.size() + ")";
				}
				getTitleBar().setTitleText(title);
			}
			break;
		case UPDATE_GROUP_OK:
			// With recentInfo the group id is compared to its peer id; without it, a session key
			// is built from the group's peer id and the GROUP session type and compared to the
			// open key.
			IMGroupInfo groupEntity = event.getGroupEntity();
			if (null != recentInfo) {
				if (groupEntity.getGroupid() == recentInfo.getPeerId()) {
					List<Long> ids = cn.oa.android.support.app.util.StringUtil.splitIds(groupEntity
							.getUserlist());
					String title = groupEntity.getName();
					if (StringUtil.isEmpty(title)) {
						title = Tools.getGroupName(ids);
					} else {
						title = groupEntity.getName() + "(" + ids.size() + ")";
					}
					getTitleBar().setTitleText(title);
				}
			} else {
				if (EntityChangeEngine.getSessionKey(groupEntity.getPeerid(),
						SysConstant.SessionType.GROUP.value()).equals(
						sessionKey)) {
					List<Long> ids = cn.oa.android.support.app.util.StringUtil.splitIds(groupEntity
							.getUserlist());
					String title = groupEntity.getName();
					if (StringUtil.isEmpty(title)) {
						title = Tools.getGroupName(ids);
					} else {
						title = groupEntity.getName() + "(" + ids.size() + ")";
					}
					getTitleBar().setTitleText(title);
				}
			}

			// The member list used by the @ chooser is refreshed even when the update belongs to
			// another group.
			groupUserList = event.getGroupEntity().getUserlist();

			break;
		case CHANGE_GROUP_MEMBER_SUCCESS_NOTIFY:
			// Set on every member-change event and reset to false in onDestroy.
			cn.oa.android.app.im.utils.Tools.setIsChangeNotify(true);
			groupEntity = event.getGroupEntity();
			if (groupEntity != null && EntityChangeEngine.getSessionKey(groupEntity.getGroupid(),
					SysConstant.SessionType.GROUP.value()).equals(sessionKey)) {
				groupUserList = groupEntity.getUserlist();
				List<Long> ids = cn.oa.android.support.app.util.StringUtil
						.splitIds(groupEntity.getUserlist());
				// If the current user is still a member, the title shows the new count; if not, a
				// dialog is shown and the chat closes when it is dismissed.
				if (ids.contains(getAppContext().getUserNo())) {
					List<Long> ids2 = cn.oa.android.support.app.util.StringUtil.splitIds(groupEntity
							.getUserlist());
					String title = groupEntity.getName();
					if (StringUtil.isEmpty(title)) {
						title = Tools.getGroupName(ids2);
					} else {
						title = groupEntity.getName() + "(" + ids2.size() + ")";
					}
					getTitleBar().setTitleText(title);
				} else {
					// removed from the group: tell the user and close the chat
					cn.oa.android.app.im.utils.Tools.showDialog(this,
							getString(R.string.prompt),
							getString(R.string.exit_group_member),
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});
				}
			}
			break;
		}
	}

	/**
	 * Online state of the contact.
	 * 
	 * @param event
	 */
	public void onEventMainThread(StatusNotifyEvent event) {
		switch (event.event) {
		case STATUSNOTIFY:
			if (singlePeerMember != null) {
				setStatusNotify(titleText, singlePeerMember,
						event.statusNotifyList);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hands the acknowledged message to the adapter, which updates the matching row.
	 */
	private void onMsgAck(MessageBase entity) {
		logger2.d("message_activity#onMsgAck");
		long msgId = entity.getMsgid();
		logger2.d("chat#onMsgAck, msgId:%d", msgId);
		long localId = entity.getLocalid();
		chatAdapter.updateItemState(entity);
	}

	/**
	 * A failed request closes the loading dialog and shows a toast; other request events are
	 * ignored.
	 */
	public void onEventMainThread(RequestEvent event) {
		switch (event.event) {
		case FAILD:
			dismissLoadDialog();
			showToast(R.string.operation_faild);
			break;

		default:
			break;
		}
	}

	/**
	 * Withdraw and remove results.
	 * 
	 * @param event
	 */
	public void onEventMainThread(MsgWithdrawEvent event) {
		MessageBase message = event.getMessage();
		ArrayList<Object> msgObjectList = chatAdapter.getMsgObjectList();
		chatAdapter.getTimeList();
		switch (event.what) {
		case 1330:
			chatAdapter.updateItemState(message);
			break;
		case 1331:
			chatAdapter.updateItemState(message);
			break;
		case 1332: {
			ArrayList<Object> removeList = new ArrayList<Object>();
			for (int i = 0; i < msgObjectList.size(); i++) {
				Object obj = msgObjectList.get(i);
				if (obj instanceof MessageBase) {
					IMMessageInfo messageInfo = (MessageBase) obj;
					if (messageInfo.getMsgid() == message.getMsgid()) {
						removeList.add(messageInfo);
						// the time header goes too when no message stays under it
						if (i + 1 < msgObjectList.size()
								&& msgObjectList.get(i + 1) instanceof Integer) {
							if (i - 1 >= 0 && msgObjectList.get(i - 1) instanceof Integer) {
								removeList.add(msgObjectList.get(i - 1));
							}
						} else if (i == msgObjectList.size() - 1) {
							if (i - 1 >= 0 && msgObjectList.get(i - 1) instanceof Integer) {
								removeList.add(msgObjectList.get(i - 1));
							}
						}
					}
				}
			}
			// Example: in [T1, m1, T2, m2], removing m1 also takes T1 because T2 follows it;
			// removing m2 also takes T2 because it is last; in [T1, m1, m2], removing m1 keeps T1.
			msgObjectList.removeAll(removeList);
			chatAdapter.notifyDataSetChanged();
			break;
		}
		case 1333: {
			ArrayList<Object> removeList = new ArrayList<Object>();
			for (int i = 0; i < msgObjectList.size(); i++) {
				Object obj = msgObjectList.get(i);
				if (obj instanceof MessageBase) {
					IMMessageInfo messageInfo = (MessageBase) obj;
					if (messageInfo.getMsgid() == message.getMsgid()) {
						removeList.add(messageInfo);
						if (i + 1 < msgObjectList.size()
								&& msgObjectList.get(i + 1) instanceof Integer) {
							if (i - 1 >= 0 && msgObjectList.get(i - 1) instanceof Integer) {
								removeList.add(msgObjectList.get(i - 1));
							}
						} else if (i == msgObjectList.size() - 1) {
							if (i - 1 >= 0 && msgObjectList.get(i - 1) instanceof Integer) {
								removeList.add(msgObjectList.get(i - 1));
							}
						}
					}
				}
			}
			msgObjectList.removeAll(removeList);
			chatAdapter.notifyDataSetChanged();
			break;
		}
		// Single-button dialog; tapping the submit text closes it.
		case 1334: {
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.oa_single_button_dialog_view, null);
			final OaAlertDialog alertDialog = showDialog(
					getString(R.string.prompt), dialogView);
			((TextView) dialogView.findViewById(R.id.tvContent))
					.setText(R.string.im_withdraw_fail);
			((TextView) dialogView.findViewById(R.id.tvSubmit))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.dismiss();
						}
					});
			break;
		}
		case 1335:
			showToast(R.string.im_remove_fail);
			break;
		case 1336:
			showToast(R.string.im_remove_fail);
			break;
		// The batch is a JSON array of MessageBase stored under BATCH_REMOVE_MSG_KEY. Every row
		// whose id matches is removed with its lone time header, and for each match an
		// IMMessageInfo holding only msgid, cid and localid is collected for deleting from the
		// local store.
		case 1337: {
			String removedJson = (String) SharedPreferencesUtils.getParam(
					this, SharedPreferencesUtils.BATCH_REMOVE_MSG_KEY, "");
			logger2.d("chatactivirt#batch_remove_msg_success" + removedJson);
			if (!StringUtil.isEmpty(removedJson)) {
				try {
					List removedList = (List) JSONUtils.fromJson(removedJson,
							new TypeToken<ArrayList<MessageBase>>() {
							}.getType());
					ArrayList<Object> removeList = new ArrayList<Object>();
					List<IMMessageInfo> deleteInfos = new ArrayList<IMMessageInfo>();
					for (int i = 0; i < msgObjectList.size(); i++) {
						Object obj = msgObjectList.get(i);
						if (obj instanceof MessageBase) {
							IMMessageInfo messageInfo = (MessageBase) obj;
							Iterator iterator = removedList.iterator();
							while (iterator.hasNext()) {
								IMMessageInfo removed = (MessageBase) iterator.next();
								if (messageInfo.getMsgid() == removed.getMsgid()) {
									IMMessageInfo deleteInfo = new IMMessageInfo();
									deleteInfo.setMsgid(removed.getMsgid());
									deleteInfo.setCid(removed.getCid());
									deleteInfo.setLocalid(removed.getLocalid());
									deleteInfos.add(deleteInfo);
									removeList.add(messageInfo);
									if (i + 1 < msgObjectList.size()
											&& msgObjectList.get(i + 1) instanceof Integer) {
										if (i - 1 >= 0 && msgObjectList.get(i - 1) instanceof Integer) {
											removeList.add(msgObjectList.get(i - 1));
										}
										// Continues with the next removed entry; the header rule
										// is the same as for single removals.
										continue;
									}
									if (i == msgObjectList.size() - 1) {
										if (i - 1 >= 0 && msgObjectList.get(i - 1) instanceof Integer) {
											removeList.add(msgObjectList.get(i - 1));
										}
									}
								}
							}
						}
					}
					msgObjectList.removeAll(removeList);
					chatAdapter.notifyDataSetChanged();
					Logger.getLogger().d("chatactivity-removeList#" + removeList.size());
					Logger.getLogger().d("chatactivity-messageInfos#" + deleteInfos.size());
					// Rows are removed from the list first, then the collected entries are deleted
					// from storage in one call.
					IMModel.getInstance().batchDeleteMessage(deleteInfos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The message is acknowledged as read and added. When the last visible row is before the
	 * adapter's end, the list is left where it is and the badge count goes up; otherwise the list
	 * moves to its end. Example: 30 rows with the last visible at 25 raises the badge.
	 */
	private void onMsgRecv(MessageBase entity) {
		logger2.d("message_activity#onMsgRecv");
		imService.getUnReadMsgManager().ackReadMsg(entity);
		logger2.d("chat#start pushList");
		pushList(entity);
		if (messageListView != null) {
			if (messageListView.getLastVisiblePosition() < chatAdapter
					.getCount()) {
				unreadNewCount++;
				if (unreadNewCount > 0) {
					newMsgCountView.setVisibility(View.VISIBLE);
					newMsgCountView.setText("" + unreadNewCount);
				}
			} else {
				scrollToBottomListItem();
			}
		}
	}

	private void onMsgUnAckTimeoutOrFailure(MessageBase entity) {
		logger2.d("chat#onMsgUnAckTimeoutOrFailure, msgId:%s",
				entity.getMsgid());
		chatAdapter.updateItemState(entity);
	}

	/**
	 * Sends a text, with mentioned members when there are any.
	 */
	private void sendMessage(String contentStr) {
		logger2.d("chat_activity#chat content:" + contentStr);

		// A big-expression name is always sent as a plain TextMessage, even when mentions are
		// pending.
		if (ExpressionData.isBigExpressionName(contentStr)) {
			TextMessage textMessage = TextMessage.buildForSend(contentStr,
					selfMember, peerInfo.getPeerid(), peerInfo.getPeerType());
			pushList(textMessage);
			imService.getMessageManager().sendText(textMessage);
		} else {
			// Members picked through the chooser are sent as a TextMessage2 with their ids joined
			// by commas, e.g. [5, 9] gives "5,9"; both mention collections are then cleared.
			if (atUserIds.size() > 0) {
				String atUserIds2 = "";
				for (int i = 0; i < atUserIds.size(); i++) {
					Long id = atUserIds.get(i);
					if (i == atUserIds.size() - 1 || atUserIds.size() == 1) {
						atUserIds2 = atUserIds2 + id;
					} else {
						atUserIds2 = atUserIds2 + id + ",";
					}
				}
				Logger.getLogger().d("chat_activity_send_ids#" + atUserIds2);
				TextMessage2 textMessage2 = TextMessage2.buildForSend(contentStr, selfMember,
						peerInfo.getPeerid(), peerInfo.getPeerType(),
						atUserIds2);

				pushList(textMessage2);

				imService.getMessageManager().sendText(textMessage2);
				atUserIds.clear();
				atIndexMap.clear();
			} else if (!StringUtil.isEmpty(atContent)) {
				HashMap<String, Object> resultHashMap = cn.oa.android.support.app.util.StringUtil
						.parserArg(atContent);
				String atUserIds3 = "";
				if (resultHashMap.containsKey("at")) {
					atUserIds3 = (String) resultHashMap.get("at");

				}
				String contentStr2 = "";
				if (resultHashMap.containsKey("text")) {
					contentStr2 = (String) resultHashMap.get("text");

				}
				TextMessage2 textMessage3 = TextMessage2.buildForSend(contentStr2, selfMember,
						peerInfo.getPeerid(), peerInfo.getPeerType(),
						atUserIds3);

				pushList(textMessage3);

				imService.getMessageManager().sendText(textMessage3);
			} else {
				TextMessage textMessage = TextMessage.buildForSend(contentStr,
						selfMember, peerInfo.getPeerid(), peerInfo.getPeerType());
				pushList(textMessage);
				imService.getMessageManager().sendText(textMessage);
			}

		}
		// Cleared after any send so the next message does not reuse parsed @ content.
		atContent = null;

		scrollToBottomListItem();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (!AudioPlayerHandler.getInstance().isPlaying()) {
				return;
			}
			float range = event.values[0];
			if (proximitySensor != null
					&& range == proximitySensor.getMaximumRange()) {
				AudioPlayerHandler.getInstance().setAudioMode(
						AudioManager.MODE_NORMAL, this);
			} else {
				AudioPlayerHandler.getInstance().setAudioMode(
						AudioManager.MODE_IN_CALL, this);
			}
		} catch (Exception e) {
			logger2.error(e);
		}
	}

	/**
	 * The listener stays registered for the activity's lifetime; onDestroy unregisters it.
	 */
	private void initAudioSensor() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sensorManager.registerListener(this, proximitySensor,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Sets up the recording volume dialog.
	 * 
	 * @return void
	 */
	private void initSoundVolumeDlg() {
		volumeDialog = new Dialog(this, R.style.SoundVolumeStyle);
		volumeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		volumeDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		volumeDialog.setContentView(R.layout.im_sound_volume_dialog);
		volumeDialog.setCanceledOnTouchOutside(true);
		volumeImageView = (ImageView) volumeDialog.findViewById(R.id.sound_volume_img);
		volumeBackgroundView = (LinearLayout) volumeDialog.findViewById(R.id.sound_volume_bk);
	}

	/**
	 * Uses the path of the latest recording, so it must run before the next ACTION_DOWN replaces
	 * audioPath. The message is sent before it is added to the list.
	 */
	private void onRecordVoiceEnd(float recordTime) {
		logger2.d("message_activity#chat#audio#onRecordVoiceEnd audioLen:%f",
				recordTime);
		AudioMessage audioMessage = AudioMessage.buildForSend(recordTime,
				audioPath, selfMember, peerInfo.getPeerid(),
				peerInfo.getPeerType());
		imService.getMessageManager().sendVoice(audioMessage);
		pushList(audioMessage);
	}

	/**
	 * Maps the reported level to one of seven images. Example: 700 falls between 600 and 1200 and
	 * shows level 03.
	 */
	private void onReceiveMaxVolume(int decibel) {

		if (decibel < 200) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_01);
		} else if (decibel > 200 && decibel < 600) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_02);
		} else if (decibel > 600 && decibel < 1200) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_03);
		} else if (decibel > 1200 && decibel < 2400) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_04);
		} else if (decibel > 2400 && decibel < 10000) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_05);
		} else if (decibel > 10000
				&& decibel < 28000) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_06);
		} else if (decibel > 28000) {
			volumeImageView.setImageResource(R.drawable.im_sound_volume_07);
		}

	}

	@Override
	public void onPreLoad() {
		sessionKey = getIntent().getStringExtra("chat_session_key");
		Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
		recentInfo = (RecentInfo) getIntent().getSerializableExtra(
				"recent_info");
		isHistoryMode = getIntent().getBooleanExtra("ishistory", false);
		targetMsgId = getIntent().getLongExtra("msgId", 0);
		initAudioHandler();
		initAudioSensor();
		initSoundVolumeDlg();
		imServiceConnector.connect(this);

		// Unregistering first keeps the activity from being registered twice when this runs again.
		AppContextBase.getInstance().getEventBus().unregister(this);

		AppContextBase
				.getInstance()
				.getEventBus()
				.register(this,
						SysConstant.EventPriority.MESSAGE.value());
		logger2.d("message_activity#register im service and eventBus");

		memberList = new ArrayList<MemberInfo>();
		atUserIds = new ArrayList<Long>();
		atIndexMap = new HashMap<Integer, IndexInfo>();
		isPaused = false;

		// build the recent info from the last session message
		if (recentInfo == null) {
			recentInfo = new RecentInfo();
			recentInfo.setSessionKey(sessionKey);
			IMSessionInfo imSessionInfo = IMModel.getInstance()
					.findLastSessionMessage(sessionKey);
			if (null != recentInfo && imSessionInfo != null) {
				recentInfo.setLatestMsgId(imSessionInfo.getLatestmsgid());
				recentInfo.setSessionKey(sessionKey);
				recentInfo.setSessionType(cn.oa.android.support.app.util.StringUtil.getInt(
						EntityChangeEngine.spiltSessionKey(sessionKey)[0], 0));
				recentInfo.setUpdateTime(cn.oa.android.support.app.util.StringUtil.getInt(
						imSessionInfo.getUptime(), 0));
				recentInfo.setPeerId(imSessionInfo.getPeerid());
			}

			Logger.getLogger().d(
					"chat_currentSessionKey:" + sessionKey + ",lastmsgid:"
							+ recentInfo.getLatestMsgId() + ",updatetime:"
							+ recentInfo.getUpdateTime() + ",peerid:"
							+ recentInfo.getPeerId());
		}
	}

	@Override
	public void onFindViews() {

		messageListView = (PullListView) findViewById(R.id.message_list);

		newMsgTipLayout = (LinearLayout) findViewById(R.id.im_new_msg_tip);
		newMsgCountView = (TextView) findViewById(R.id.tvNewMsgCount);
		chatBottomLay = (ChatBottomLay) findViewById(R.id.chatBottomLay);
		unreadCountView = (TextView) findViewById(R.id.tvUnredMsgCount);
	}

	private void scrollToBottomListItem() {
		scrollToBottomListItem(true);
	}

	/**
	 * count + 1 selects the position after the last row. The new-message counter is reset in every
	 * case, even when the list view is missing.
	 */
	private void scrollToBottomListItem(boolean needClean) {
		logger2.d("scrollToBottomListItem#");
		if (messageListView != null) {
			messageListView.setSelection(chatAdapter.getCount() + 1);
		}
		unreadNewCount = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (chatBottomLay.isExpanded()) {
				chatBottomLay.justLeaveInput();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drives a press-to-talk recording: a press starts a recording thread on a new audio path, a
	 * move shows the cancel or the normal background, and a release stops the recording and either
	 * discards it, sends it through uiHandler, or shows a too-short tip.
	 */
	private class VoiceOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Button voiceBtn = (Button) view;
			// Every touch on the voice button moves the list to its end and resets the new-message
			// counter.
			scrollToBottomListItem();
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (AudioPlayerHandler.getInstance().isPlaying()) {
					AudioPlayerHandler.getInstance().stopPlayer();
				}
				touchDownY = motionEvent.getY();
				voiceBtn.setText(getResources().getString(R.string.release_to_send_voice));
				volumeImageView.setImageResource(R.drawable.im_sound_volume_01);
				volumeImageView.setVisibility(View.VISIBLE);
				volumeBackgroundView.setBackgroundResource(R.drawable.im_sound_volume_default_bk);
				volumeDialog.show();

				audioPath = cn.oa.android.support.app.im.protocol.helper.FileUtil.getAudioSavePath(IMLoginManager
						.getInstance().getLoginId());

				audioRecordHandler = new AudioRecordHandler(audioPath);
				recordThread = new Thread(audioRecordHandler);
				// The flag is set before the thread starts so the handler's run loop sees it as
				// recording from the start.
				audioRecordHandler.setRecording(true);
				logger2.d("message_activity#audio#audio record thread starts");
				recordThread.start();

			} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				touchCurrentY = motionEvent.getY();
				// The Y coordinate grows downward, so a positive difference means the finger moved
				// up; past 180 pixels the cancel background shows.
				if ((touchDownY - touchCurrentY) > 180) {
					volumeImageView.setVisibility(View.GONE);
					volumeBackgroundView.setBackgroundResource(R.drawable.im_sound_volume_cancel_bk);
				} else {
					volumeImageView.setVisibility(View.VISIBLE);
					volumeBackgroundView.setBackgroundResource(R.drawable.im_sound_volume_default_bk);
				}

			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				touchCurrentY = motionEvent.getY();
				if (audioRecordHandler.isRecording()) {
					audioRecordHandler.setRecording(false);
				}

				if (volumeDialog.isShowing()) {
					volumeDialog.dismiss();
				}
				voiceBtn.setText(getResources().getString(R.string.tip_for_voice_forward));
				if ((touchDownY - touchCurrentY) > 180) {
					// slid up: the recording is discarded
				} else {
					// Recordings from 0.5 seconds up to, but not including, 60 seconds are sent
					// here. Example: 3.2 seconds posts code 1 with 3.2f, while 0.3 seconds shows
					// the short tip.
					if (audioRecordHandler.getRecordTime() >= 0.5) {
						if (audioRecordHandler.getRecordTime() < 60) {
							Message msg = uiHandler.obtainMessage();
							msg.what = 1;
							msg.obj = audioRecordHandler.getRecordTime();
							uiHandler.sendMessage(msg);
						}
					} else {
						volumeImageView.setVisibility(View.GONE);
						volumeBackgroundView.setBackgroundResource(R.drawable.im_sound_volume_short_tip_bk);
						volumeDialog.show();
						// The short-recording tip is closed after 700 ms by a one-shot Timer that
						// cancels its own task.
						java.util.Timer timer = new java.util.Timer();
						timer.schedule(new java.util.TimerTask() {
							@Override
							public void run() {
								if (volumeDialog.isShowing()) {
									volumeDialog.dismiss();
								}
								cancel();
							}
						}, 700);
					}
				}

			}
			// Returning false leaves the event to the button's own handling.
			return false;
		}

	}

	@Override
	public void onSetListensers() {
		if (recentInfo != null
				&& recentInfo.getUnReadCnt() >= UNREAD_MSG_THRESHOLD) {
			newMsgTipLayout.setVisibility(View.VISIBLE);
			unreadCountView.setText(String.format(
					getString(R.string.unread_msg_count),
					recentInfo.getUnReadCnt() + ""));
		}
		chatAdapter = new ChatAdapter(ChatActivity.this);
		messageListView.setAdapter(chatAdapter);
		messageListView.setPullLoadEnable(false);
		messageListView.getHeaderView().getTipsTextview()
				.setText(getString(R.string.load_history));
		messageListView.getHeaderView().getHeaderTimeView()
				.setVisibility(View.GONE);
		messageListView.setAbOnListViewListener(new OnListViewListener() {

			@Override
			public void onRefresh() {
				// Older messages before the top row are loaded synchronously, and the selection is
				// shifted by the number of new rows so the view does not jump. Example: 20 rows
				// growing to 40 selects 20.
				int lastIndex = messageListView.getCount();
				MessageBase baseEntity = chatAdapter.getTopMsgEntity();
				if (baseEntity != null) {
					List<MessageBase> entities = imService
							.getMessageManager().loadHistoryMsg(baseEntity,
									historyPage);
					historyPage += 1;
					chatAdapter.loadHistoryList(entities);
				}
				int currentLastIndex = messageListView.getCount();
				messageListView.setSelection(currentLastIndex - lastIndex);
				messageListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});

		// Touching the list collapses the input area; returning false still lets the list scroll.
		messageListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				chatBottomLay.justLeaveInput();
				return false;
			}
		});

		chatBottomLay.setSentListener(new ChatBottomLay.SentListener() {

			@Override
			public void sent(String content) {
				try {
					sendMessage(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		newMsgCountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scrollToBottomListItem();
				newMsgCountView.setVisibility(View.GONE);
			}
		});

		newMsgTipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first unread row is the adapter count minus the unread count. Example: 40
				// rows with 15 unread gives 25, selected after the list has laid out.
				final int position = chatAdapter.getCount()
						- recentInfo.getUnReadCnt();
				messageListView.post(new Runnable() {
					@Override
					public void run() {
						messageListView.setSelection(position);
					}
				});
				newMsgTipLayout.setVisibility(View.GONE);
			}
		});

		messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int firstVisiblePosition = messageListView
							.getFirstVisiblePosition();
					int lastVisiblePosition = messageListView
							.getLastVisiblePosition();
					if (recentInfo != null) {
						logger2.d("onScrollStateChanged");
						// The tip hides once the first visible row reaches the first unread row,
						// and the badge hides when the last row is in view.
						if (firstVisiblePosition <= (chatAdapter.getCount() - recentInfo
								.getUnReadCnt())) {
							newMsgTipLayout.setVisibility(View.GONE);
						}
					}
					if (lastVisiblePosition == messageListView.getCount() - 1) {
						newMsgCountView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		chatBottomLay.getEtInput().addTextChangedListener(
				new EditTextWatcher());
	}
	
	/**
	 * A null list, or one whose JSON holds no occurrence of the peer's id, shows the off-line
	 * suffix. Otherwise each entry with the peer's id sets the suffix: only the off-line text when
	 * off line, else "(" + device + status + ")", where WIN clients count as computer and all
	 * others as phone.
	 */
	private void setStatusNotify(String titleText, MemberInfo singlePeerMember, List<StatusNotifyInfo> statusNotifyList) {
		if (null != statusNotifyList) {
			if (JSONUtils.toJson(statusNotifyList).contains(
					singlePeerMember.getUserid() + "")) {
				for (StatusNotifyInfo statusNotifyInfo : statusNotifyList) {

					if (statusNotifyInfo.getUserid() == singlePeerMember
							.getUserid()) {
						
						String userType="";
						if ((SysConstant.ClientType.valueOf(statusNotifyInfo
								.getClientType()) == SysConstant.ClientType.WIN)) {
							userType=getString(R.string.status_notift_computer);

						}else{
							userType=getString(R.string.status_notift_phone);
						}
						String userStatus="";
						switch (SysConstant.StatusType.valueOf(statusNotifyInfo.getState())){
						case LINE:
							userStatus=getString(R.string.status_notift_on_line);
							break;
						case OFF_LINE:
							userStatus=getString(R.string.status_notift_off_line);
							break;
						case LEAVE:
							userStatus=getString(R.string.status_notift_leave);
							break;
						}
						if((SysConstant.StatusType.valueOf(statusNotifyInfo
								.getState()) == SysConstant.StatusType.OFF_LINE)){
							getTitleBar().getTitleTextButton()
							.setText(setTextSize(titleText, getString(R.string.status_notift_off_line)));
						}else{
						getTitleBar().getTitleTextButton()
								.setText(setTextSize(titleText, "("+userType+userStatus+")"));
						}
					}
				}
			} else {
				getTitleBar().getTitleTextButton()
						.setText(setTextSize(titleText, getString(R.string.status_notift_off_line)));
			}

		} else {
			getTitleBar().getTitleTextButton().setText(setTextSize(titleText, getString(R.string.status_notift_off_line)));
		}

	}

	/**
	 * Title text at 20dp followed by the status text at 13dp.
	 */
	private SpannableString setTextSize(String issuedmsg1, String issuedmsg2) {
		SpannableString ms = new SpannableString(issuedmsg1 + issuedmsg2);
		if (issuedmsg1.length()>0) {
			ms.setSpan(new AbsoluteSizeSpan(20, true), 0,
					issuedmsg1.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		ms.setSpan(
				new AbsoluteSizeSpan(13, true),
				issuedmsg1.length(),
				(issuedmsg1 + issuedmsg2).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ms;

	}

	/**
	 * GROUP sessions set isGroupChat, take the title from the group, warn when the current user is
	 * not in the user list and load the members asynchronously; SINGLE sessions take the peer's
	 * name and add its presence. Other types leave the title unchanged. Both need selfMember and
	 * peerInfo set, which initData does first.
	 */
	private void setTitleByUser() {
		int sessionType = peerInfo.getPeerType();
		long peerId = 0;
		long creater = 0;
		isGroupChat = false;
		List<Long> userList = new ArrayList<Long>();
		switch (SysConstant.SessionType.valueOf(sessionType)) {
		case GROUP:
			isGroupChat = true;
			memberList.clear();
			IMGroupInfo groupEntity = (IMGroupInfo) peerInfo.getPeer();
			if (groupEntity != null) {
				peerId = groupEntity.getGroupid();
				creater = cn.oa.android.support.app.util.StringUtil.getLong(groupEntity.getCreator(), 0L);
				groupUserList = groupEntity.getUserlist();
				userList = cn.oa.android.support.app.util.StringUtil
						.splitIds(groupEntity.getUserlist());
				if (!userList.contains(this.selfMember.getUserid())) {
					showToast(R.string.no_group_member);
				}
				if (StringUtil.isEmpty(groupEntity.getName())) {
					titleText = Tools
							.getGroupName(cn.oa.android.support.app.util.StringUtil
									.splitIds(groupEntity
											.getUserlist()));
				} else {
					List<Long> ids = cn.oa.android.support.app.util.StringUtil
							.splitIds(groupEntity.getUserlist());
					titleText = groupEntity.getName() + "("
							+ ids.size() + ")";
				}
				loadMembers(userList);
			}
			getTitleBar().getTitleTextButton().setEllipsize(
					TextUtils.TruncateAt.MIDDLE);
			getTitleBar().setTitleText(titleText);
			break;
		case SINGLE:
			isGroupChat = false;
			memberList.clear();
			singlePeerMember = (MemberInfo) peerInfo.getPeer();
			if (singlePeerMember != null) {
				titleText = singlePeerMember.getProfname();
				memberList.add(singlePeerMember);
				peerId = singlePeerMember.getUserid();
			}
			try {
				String statusNotifyStr = (String) SharedPreferencesUtils
						.getParam(ChatActivity.this,
								SharedPreferencesUtils.STATUS_NOTIFY_KEY, "");
				List<StatusNotifyInfo> statusNotifyList = null;
				if (!StringUtil.isEmpty(statusNotifyStr)) {
					statusNotifyList = (List<StatusNotifyInfo>) JSONUtils.fromJson(
							statusNotifyStr,
							new TypeToken<ArrayList<StatusNotifyInfo>>() {
							}.getType());
				}
				setStatusNotify(titleText, singlePeerMember,
						statusNotifyList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		// memberList is passed as the same object, so members that loadMembers adds later reach
		// the button listeners.
		setRightView(isGroupChat, memberList, peerId, creater);

	}

	/**
	 * The single-chat button opens the peer's settings with the first member, or null when there
	 * is none; the member button loads the group and opens the temporary-group settings with the
	 * creator, or the regular group settings. The conference button is hidden when the enterprise
	 * lacks the teleconference module.
	 */
	private void setRightView(boolean isGroupChat, final ArrayList<MemberInfo> members, final long peerId, final long creater) {
		setRightView(R.layout.im_titlebar_button);
		ImageButton ibTele = (ImageButton) getTitleBar().findViewById(R.id.ibTele);
		ImageButton ibSingle = (ImageButton) getTitleBar().findViewById(R.id.ibSingle);
		Button btnMember = (Button) getTitleBar().findViewById(R.id.btnMember);
		if (isGroupChat) {
			ibSingle.setVisibility(View.GONE);
			btnMember.setVisibility(View.VISIBLE);
		} else {
			ibSingle.setVisibility(View.VISIBLE);
			btnMember.setVisibility(View.GONE);
		}
		if (ModuleModel.getInstance().loadModuleInfo(
				AppContextBase.getInstance().getEnterpriseNo(),
				AppModule.ModuleCode.TELCONFERENCE.value()) == null) {
			ibTele.setVisibility(View.GONE);
		}
		
		ibTele.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ArrayList<PeopleStateInfo> peopleStateInfos = new ArrayList<PeopleStateInfo>();
				for (MemberInfo memberInfo : members) {
					PeopleStateInfo peopleStateInfo = new PeopleStateInfo();
					peopleStateInfo.setUserid(memberInfo.getUserid() + "");
					peopleStateInfo.setUserName(memberInfo.getProfname());
					peopleStateInfo.setParticipant(memberInfo.getPhone());
					peopleStateInfos.add(peopleStateInfo);
				}
				UIHelper.pushTeleconFerenceActivity(ChatActivity.this,
						peopleStateInfos,
						"",
						"");
			}
			
		});

		ibSingle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberInfo memberInfo = null;
				if (members != null && members.size() > 0) {
					memberInfo = members.get(0);
				}
				cn.oa.android.app.im.utils.UIHelper.pushSingleSettingActivity(ChatActivity.this,
						memberInfo, peerId);
			}
		});

		btnMember.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IMGroupInfo groupEntity = IMModel.getInstance()
						.loadGroupById(peerId);
				if (groupEntity == null) {
					return;
				}
				int type = groupEntity.getType();
				if (SysConstant.GroupType.TEMP.value() == type) {
					cn.oa.android.app.im.utils.UIHelper.pushGroupTempSettingActivity(ChatActivity.this,
							members, peerId, creater);
				} else {
					cn.oa.android.app.im.utils.UIHelper.pushGroupSettingActivity(ChatActivity.this,
							members, peerId);
				}
			}
		});
   }

	private void reqHistoryMsg() {
		reqHistoryMsg(true);
	}

	/**
	 * Keeps atIndexMap in step with edits and turns typing "@" or deleting text into ChatEvent
	 * codes 24863 and 24862, handled in onEventMainThread(ChatEvent).
	 */
	private class EditTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String contentStr = s.toString().trim();
			Logger.getLogger().d("onTextChanged_im" + contentStr);
			// Any trimmed text holding "@" and longer than one character is checked for copied
			// mention content; a non-empty result becomes atContent.
			if (contentStr.contains("@") && contentStr.length() > 1) {
				String result = AppData.getCopyText(contentStr);
				if (!StringUtil.isEmpty(result)) {
					atContent = result;
				}

			}
			// For insertions the text from the change start on is kept, so typing "@" at the end
			// of "hi @" gives "@"; a lone character is kept as it is, and deletions give "".
			if (before == 0) {
				// a single character is checked as it is
				if (contentStr.length() > 1
						&& start < contentStr.length()) {
					contentStr = contentStr.substring(start);
				} else if (contentStr.length() != 1) {
					contentStr = "";
				}

			} else {
				contentStr = "";
			}

			// Mentions after the changed text move with it, so each stays keyed by its end.
			HashMap<Integer, IndexInfo> movedIndexMap = new HashMap<Integer, IndexInfo>();
			for (IndexInfo indexInfo : atIndexMap.values()) {
				if (indexInfo.getStartIndex() >= start + before) {
					indexInfo.setStartIndex(indexInfo.getStartIndex() + count - before);
					indexInfo.setEndIndex(indexInfo.getEndIndex() + count - before);
				}
				movedIndexMap.put(indexInfo.getEndIndex(), indexInfo);
			}
			atIndexMap = movedIndexMap;

			// Insertions ask for the chooser only when the inserted part reads "@"; any deletion
			// posts its start index, which the 24862 case compares against the mention ends.
			if (count > 0) {
				if ("@".equals(contentStr)) {
					ChatEvent event = new ChatEvent(24863);
					AppContextBase.getInstance().getEventBus().post(event);
				}
			} else if (count == 0) {
				ChatEvent event = new ChatEvent(24862);
				event.setDelectIndex(start);
				AppContextBase.getInstance().getEventBus().post(event);
			}

			Logger.getLogger().d(
					"chatBottomLay_onTextChanged#" + s.toString() + start + "-"
							+ before + "-" + count);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 24863 opens the member chooser for group chats only, and its pick returns in
	 * onActivityResult under REQUEST_CHOOSE_MEMBER; 24862 handles a deletion.
	 */
	public void onEventMainThread(ChatEvent event) {
		switch (event.what) {
		case 24863: // "@" typed: choose the member to mention
			if (isGroupChat) {
				ArrayList<Long> userIds;
				long userId = AppContextBase.getInstance().getUserNo();
				// The chooser lists every member but the current user, joined by commas. Example:
				// "1,2,3" with user 2 gives "1,3".
				userIds = cn.oa.android.support.app.util.StringUtil.splitIds(groupUserList);
				userIds.remove(Long.valueOf(userId));
				String memberIds = "";

				for (int i = 0; i < userIds.size(); i++) {
					if (i == userIds.size() - 1) {
						memberIds = memberIds + userIds.get(i);
					} else {
						memberIds = memberIds + userIds.get(i) + ",";
					}
				}
				ChooseMemberModel.getInstance().deleteByKey("");
				UIHelper.startSubcollectionActivity(ChatActivity.this, 1, 8,
						"\u9009\u62e9\u63d0\u9192\u7684\u4eba", 0, false, new ArrayList<>(),
						"", memberIds, REQUEST_CHOOSE_MEMBER);
			}
			break;
		// When the character deleted sits at a recorded mention end, the whole mention goes at
		// once. Example: the entry keyed 7 for "hi @abc ": deleting the space leaves "hi @abc",
		// then delete(3, 7) leaves "hi ". The entry and the user id in atUserIds are dropped as well.
		case 24862: // text deleted: drop a whole mention at once
			if (atIndexMap.containsKey(event.getDelectIndex())) {
				IndexInfo indexInfo = atIndexMap.remove(event.getDelectIndex());
				Logger.getLogger().d(
						"chat_text_delect#" + indexInfo.getStartIndex() + "--"
								+ event.getDelectIndex());
				// This deletion fires the watcher again with the mention's start index; that entry
				// was already removed, and the watcher shifts any later mentions back by the
				// deleted length.
				chatBottomLay
						.getEtInput()
						.getText()
						.delete(indexInfo.getStartIndex(),
								event.getDelectIndex());
				if (atUserIds.contains(indexInfo.getUserid())) {
					atUserIds.remove(Long.valueOf(indexInfo.getUserid()));
				}
			}
			break;
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_chat);
	}

	@Override
	public void onPostLoad() {
		// tools of the bottom bar
		ArrayList<ToolkitBean> lotkitBeans = new ArrayList<ToolkitBean>();
		lotkitBeans.add(new ToolkitBean(0, REQUEST_TAKE_PHOTO, false));
		lotkitBeans.add(new ToolkitBean(1, REQUEST_ALBUM_PICK, false));
		lotkitBeans.add(new ToolkitBean(3, REQUEST_LOCATION_PICK, false));
		lotkitBeans.add(new ToolkitBean(2, REQUEST_FILE_PICK, false));
		lotkitBeans.add(new ToolkitBean(5, REQUEST_FILE_PICK, false));
		chatBottomLay.setType(0);
		chatBottomLay.setVoiceOnTouchListener(new VoiceOnTouchListener());
		chatBottomLay.toolkitProducer.initTools(lotkitBeans);
	}

	public void onEventMainThread(TranspondMsgEvent event) {
		// Forwarded messages appear only when their peer id equals the open peer.
		if (event.getMessage().getPeerId(true) == peerInfo.getPeerid()) {
			pushList(event.getMessage());
			scrollToBottomListItem();
		}
	}

	/**
	 * Sends the picked images.
	 * 
	 * @param data
	 */
	private void handleImagePickData(Intent data) {
		List<AttachmentInfo> imageList = AttachmentUtil.selectPhoto(this,
				data);
		ArrayList<ImageMessage> imageMessageList = new ArrayList<ImageMessage>();
		for (AttachmentInfo info : imageList) {
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.displayName = info.getFilename();
			imageInfo.path = info.getFilepath();
			Logger.getLogger().d("handleImagePickData->path:" + imageInfo.path);
			ImageMessage imageMessage = ImageMessage.buildForSend(imageInfo,
					selfMember, peerInfo.getPeerid(), peerInfo.getPeerType());
			imageMessageList.add(imageMessage);
			pushList(imageMessage);
		}
		// Every picked image is added as a row first, then all are sent in one call.
		imService.getMessageManager().sendImages(imageMessageList);
	}

	/**
	 * Sends the photo just taken.
	 * 
	 * @param data
	 */
	private void handleTakePhotoData(Intent data) {
		List pickList = AttachmentUtil
				.takePhotoResult(this);
		// Only the first result is used, and nothing is sent unless the file exists and is not
		// empty.
		takePhotoPath = ((AttachmentInfo) pickList.get(0)).getFilepath();

		File file = new File(takePhotoPath);
		if (file.exists() && file.length() > 0) {
			ImageMessage messageInfo = ImageMessage.buildForSend(
					takePhotoPath, selfMember, peerInfo.getPeerid(),
					peerInfo.getPeerType());

			List<ImageMessage> imageMessageList = new ArrayList<ImageMessage>(
					1);
			imageMessageList.add(messageInfo);
			imService.getMessageManager().sendImages(imageMessageList);
			pushList(messageInfo);
		}
	}

	/**
	 * Sends the recorded video.
	 * 
	 * @param data
	 */
	private void handleVideoData(Intent data) {
		// A missing or empty file shows an error toast instead of sending.
		String videoPath = data.getStringExtra("video_path");
		File file = new File(videoPath);
		if (file.exists() && FileUtil.getFileSizes(file) > 0L) {
			VideoMessage videoMessage = VideoMessage.buildForSend(videoPath, selfMember, peerInfo.getPeerid(),
					peerInfo.getPeerType());
			pushList(videoMessage);
			imService.getMessageManager().sendVideo(videoMessage);
		} else {
			showToast("\u5f55\u5236\u89c6\u9891\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5");
		}
	}

	/**
	 * Sends the picked files.
	 * 
	 * @param data
	 */
	private void handleFilePickData(Intent data) {
		// Each file becomes its own FileMessage row, and all are sent together.
		List<AttachmentInfo> attchmentList = AttachmentUtil.selectFile(
				this, data);
		ArrayList<FileMessage> messageList = new ArrayList<FileMessage>();
		for (AttachmentInfo info : attchmentList) {
			Logger.getLogger().d("path:" + info.getFilepath());
			FileMessage messageInfo = FileMessage.buildForSend(info
					.getFilepath(), selfMember, peerInfo.getPeerid(),
					peerInfo.getPeerType());
			messageList.add(messageInfo);
			pushList(messageInfo);
		}
		imService.getMessageManager().sendFiles(messageList);
	}

	private void handleLocationPickData(Intent data) {

		if (data == null)
			return;

		String adr = data.getStringExtra("adr");
		double lat = data.getDoubleExtra("lat", 0);
		double lng = data.getDoubleExtra("lng", 0);
		String name = data.getStringExtra("name");

		// The coordinates pass through their string form into Float, which keeps about seven
		// significant digits.
		LocationMessage messageInfo = LocationMessage.buildForSend(
				Float.valueOf(String.valueOf(lng)),
				Float.valueOf(String.valueOf(lat)), adr, name, selfMember,
				peerInfo.getPeerid(), peerInfo.getPeerType());
		imService.getMessageManager().sendLocation(messageInfo);
		pushList(messageInfo);
	}

	/**
	 * Resets the page and the rows, then builds selfMember and resolves peerInfo before
	 * setTitleByUser and reqHistoryMsg, since both read them. The session is then marked read, its
	 * notifications cancelled and the periodic check restarted.
	 */
	private void initData() {
		historyPage = 0;
		chatAdapter.clearItem();
		chatAdapter.notifyDataSetChanged();
		ImageMessage.clearImageMessageList();
		selfMember = new MemberInfo();
		selfMember.setUserid(AppContextBase.getInstance().getUserNo());
		selfMember.setProfname(AppContextBase.getInstance().getUserInfo().getUsername());
		peerInfo = imService.getSessionManager().findPeerEntity(sessionKey);
		Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
		setTitleByUser();
		reqHistoryMsg();
		chatAdapter.setImService(imService, selfMember);
		// mark the session as opened
		imService.getUnReadMsgManager().readUnreadSession(sessionKey, true);
		Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
		imService.getNotificationManager().cancelSessionNotifications(
				sessionKey);
		Logger.getLogger().d("chat_currentSessionKey" + sessionKey);
		checkState();
	}

	/**
	 * Finds the row of targetMsgId, then selects the row after it unless it is the last. Example:
	 * target at 12 of 40 rows selects 13. When no row matches, the previous scrollPosition is
	 * used.
	 */
	private void loadHistory() {
		isHistoryMode = false;
		for (int i = 0; i < chatAdapter.getCount(); i++) {
			if (chatAdapter.getItem(i) instanceof MessageBase) {
				if (((MessageBase) chatAdapter.getItem(i)).getMsgid() == targetMsgId) {
					scrollPosition = i;
					break;
				}
			}
		}
		logger2.d("scrollTo-loadHistory#" + scrollPosition);
		if (scrollPosition < (chatAdapter.getCount() - 1)) {
			scrollPosition++;
		}
		// Posted so the selection runs after the list lays out the rows just merged.
		messageListView.post(new Runnable() {
			@Override
			public void run() {
				messageListView.setSelection(scrollPosition);
			}
		});

	}
}

/*
 * Shows the media, image and file messages of one chat session as a grid, and lets the user select
 * items to delete or forward. onPreLoad reads the session key and title flag from the intent.
 * onPostLoad loads the session history through a MyTask and turns each supported message into a
 * FileInfo in fileList, which backs the FileAdapter. Selection state lives in the adapter, and the
 * title button and bus events switch it on or off. A delete sends a batch-remove request, and the
 * selected items leave the grid only when the MsgWithdrawEvent handler runs.
 */
package cn.oa.android.app.im.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.event.IMFileEvent;
import cn.oa.android.app.im.api.types.FileInfo;
import cn.oa.android.app.im.ui.adapter.FileAdapter;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.event.MsgWithdrawEvent;
import cn.oa.android.support.app.im.manager.IMMessageManager;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.utils.SharedPreferencesUtils;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @category 文件
 * 
 */
public class FileActivity extends ActivityBase {

	private Button batchButton;
	private String flag;
	private String sessionKey;
	private Context context = this;
	/**
	 * One static flag for every instance: onCreate sets it and onDestroy clears it, so isRun
	 * reports whether an instance is between those two calls.
	 */
	private static boolean running;
	private RelativeLayout batchRemoveLayout;
	private TextView selectNumView;
	private ImageView deleteIconView;
	private ImageView transpondIconView;
	private EmptyLayout emptyLayout;
	public static boolean isRun() {
		return running;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		running = true;
	}

	/** 文件列表 */
	private GridView fileGrid;
	/**
	 * Built empty in onPreLoad and filled only in update(); the adapter is given this list, so
	 * removing items from it changes what the grid shows after notifyDataSetChanged.
	 */
	private ArrayList<FileInfo> fileList;
	/** 适配器 */
	private FileAdapter fileAdapter;

	private List<FileInfo> pendingFiles;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}

	/**
	 * Second half of a batch delete. The progress dialog shown by the delete click is dismissed
	 * only here, on code 1337. The handler then leaves select mode, resets the counter to 0 and
	 * drops the selected items from the grid.
	 */
	public void onEventMainThread(MsgWithdrawEvent wEvent) {
		if (wEvent.what == 1337) {
			Logger.getLogger().d(
					"fileactivity-BATCH_REMOVE_MSG_SUCCESS#");
			removeProgressDialog();
			batchButton.setText("选择");
			String selectText = String.format(getString(R.string.im_select_num), 0);
			selectNumView.setText(selectText);
			batchRemoveLayout.setVisibility(View.GONE);
			fileAdapter.setSelectMode(false);
			if (fileAdapter.getSelectList()!= null) {
				// removeAll matches the adapter's selected FileInfo objects against fileList by
				// equals, so the grid loses exactly the items that were sent for removal.
				fileList.removeAll(fileAdapter.getSelectList());
			}
			// A fresh empty map clears the selection, so the next select mode starts with nothing
			// chosen.
			fileAdapter.setSelectMap(new HashMap<>());
			fileAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onFindViews() {
		fileGrid = (GridView) findViewById(R.id.gridview_file);
		batchButton = (Button)this.getTitleBar().findViewById(R.id.btnRightBatch);
		batchRemoveLayout = (RelativeLayout)findViewById(R.id.layBatchRemove);
		selectNumView = (TextView)findViewById(R.id.tvSelectNum);
		deleteIconView = (ImageView)findViewById(R.id.ivDelete);
		transpondIconView = (ImageView)findViewById(R.id.ivTranspond);
		emptyLayout = (EmptyLayout)findViewById(R.id.layFileEmpty);
	}

	@Override
	public void onPostLoad() {
		// get() only loads the history into messages; update() reads that list and builds the
		// views, so it depends on get() having run first.
		MyTaskItem task = new MyTaskItem();
		task.listener = new MyTaskListener() {
			List<MessageBase> messages;
			@Override
			public void get() {
				messages = IMModel.getInstance().getHistoryMsg("", sessionKey);
			}
			@Override
			public void update() {
				// Messages of any other display type are skipped and never shown in the grid.
				for (MessageBase messageBase : messages) {
					FileInfo fileinfo = new FileInfo();
					// Each FileInfo gets a random int id rather than one derived from the message.
					fileinfo.setFileid(StringUtil.getIntUUID());
					fileinfo.setMessageBase(messageBase);
					// Video details come from key/value pairs parsed out of the message content,
					// and each field is copied only when its key is present.
					if (SysConstant.MsgDisplayType.valueOf(messageBase.getDisplaytype()) == SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE) {
						HashMap<String, Object> argsMap = StringUtil
								.parserArg(messageBase.getContent());
						if (argsMap.containsKey("size")) {
							fileinfo.setFileSize((String) argsMap.get("size"));
						}
						if (argsMap.containsKey("path")) {
							fileinfo.setFilePath((String) argsMap.get("path"));
						}
						if (argsMap.containsKey("id")) {
							fileinfo.setAttiId((String) argsMap.get("id"));
						}
						if (argsMap.containsKey("url")) {
							fileinfo.setUrl((String) argsMap.get("url"));
						}
						if (argsMap.containsKey("name")) {
							fileinfo.setFileName((String) argsMap.get("name"));
						}
						fileinfo.setVideo(true);
						fileinfo.setMsgDisplayType(SysConstant.MsgDisplayType.SHOW_VIDEO_TYPE.value());
						// A video is listed only when its size parses to a positive number, with 0
						// as the fallback. A size of "2048" is kept, while a missing or
						// unparseable size gives 0 and the item is dropped.
						if (StringUtil
								.getInt(fileinfo.getFileSize(), 0) > 0) {
							fileList.add(fileinfo);
						}
					} else if (SysConstant.MsgDisplayType.valueOf(messageBase
							.getDisplaytype()) == SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE) {
						// The cast assumes an image display type always comes with an
						// ImageMessage. The url is read from the message, and only the local path
						// comes from the parsed content.
						ImageMessage mImageMessage = (ImageMessage) messageBase;
						HashMap<String, Object> argsMap = StringUtil
								.parserArg(messageBase.getContent());
						if (argsMap.containsKey("path")) {
							fileinfo.setFilePath((String) argsMap.get("path"));
						}
						fileinfo.setUrl(mImageMessage.getUrl());
						fileinfo.setVideo(false);
						fileinfo.setMsgDisplayType(SysConstant.MsgDisplayType.SHOW_IMAGE_TYPE.value());
						fileList.add(fileinfo);
					} else if (SysConstant.MsgDisplayType.valueOf(messageBase
							.getDisplaytype()) == SysConstant.MsgDisplayType.SHOW_FILE_TYPE) {
						// File entries take url, name and attachment id straight from the
						// FileMessage, with no content parsing.
						FileMessage mFileMessage = (FileMessage) messageBase;
						fileinfo
								.setMsgDisplayType(SysConstant.MsgDisplayType.SHOW_FILE_TYPE.value());
						fileinfo.setUrl(mFileMessage.getUrl());
						fileinfo.setFileName(mFileMessage.getName());
						fileinfo.setAttiId(mFileMessage.getAttId());
						fileList.add(fileinfo);
					}
				}
				// With nothing to show, no adapter is created and the batch button is hidden, so
				// no selection can start.
				if (fileList.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					fileGrid.setVisibility(View.GONE);
					emptyLayout.setErrorType(3);
					batchButton.setVisibility(View.GONE);
				}else {
					emptyLayout.setVisibility(View.GONE);
					fileGrid.setVisibility(View.VISIBLE);
					// The adapter is created only on this branch, so fileAdapter stays null when
					// the history has no listed items.
					fileAdapter = new FileAdapter(FileActivity.this,
							fileList, sessionKey);
					fileGrid.setAdapter(fileAdapter);
				}
			}
		};
		new MyTask().execute(task);
	}

	@Override
	public void onPreLoad() {
		// flag must be read before onSetContentView, which picks the title from it, and sessionKey
		// before onPostLoad loads the history.
		flag = getIntent().getStringExtra("flag");
		sessionKey = getIntent().getStringExtra("sessionKey");
		fileList = new ArrayList<FileInfo>();
		pendingFiles = new ArrayList<FileInfo>();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_file);
		String flagString;
		// Only the exact value "group" selects the group-file title; any other value or a missing
		// extra gives the recent-file title.
		if ("group".equals(flag)) {
			flagString = getString(R.string.group_file);
		} else {
			flagString = getString(R.string.lately_file);
		}
		getTitleBar().setTitleText(flagString);
		getTitleBar().addRightView(R.layout.im_view_rigth_batch);
	}

	@Override
	public void onSetListensers() {
		batchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Branches on the mode before it is flipped. Leaving restores the label and hides
				// the bottom bar; entering shows the bar with the forward icon hidden.
				if (fileAdapter.isSelectMode()) {
					batchButton.setText("选择");
					batchRemoveLayout.setVisibility(View.GONE);
				} else {
					batchButton.setText(R.string.cancel);
					batchRemoveLayout.setVisibility(View.VISIBLE);
					transpondIconView.setVisibility(View.GONE);
					// The icons are drawn enabled only if items are already selected, so that an
					// earlier selection still shows as active.
					if (fileAdapter.getSelectList() != null && fileAdapter.getSelectList().size() > 0) {
						deleteIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_delete));
						transpondIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_transpond));
					} else {
						deleteIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_delete_false));
						transpondIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_transpond_false));
					}
				}
				// The flip comes after the view changes, because the branch above reads the old
				// mode.
				fileAdapter.setSelectMode(!fileAdapter.isSelectMode());
				fileAdapter.notifyDataSetChanged();
			}

		});
		deleteIconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<FileInfo> selectList = fileAdapter.getSelectList();
				// An empty selection does nothing, so no dialog is left open with no removal
				// pending.
				if (selectList != null && selectList.size() > 0) {
					showProgressDialog();
					/** 加上正在加载 */
					List<MessageBase> removeList = new ArrayList<MessageBase>();
					for (FileInfo fileInfo : selectList) {
						removeList.add(fileInfo.getMessageBase());
						Logger.getLogger().d("fileactivity-msgid#"+fileInfo.getMessageBase().getMsgid());
					}
					// The list sent for removal is also saved as JSON in shared preferences under
					// the batch-remove key. The grid is updated only later, by the
					// MsgWithdrawEvent handler.
					IMMessageManager.getInstance().sendMsgBatchRemove(removeList);
					SharedPreferencesUtils.setParam(context, SharedPreferencesUtils.BATCH_REMOVE_MSG_KEY, JSONUtils.toJson(removeList));
				}
			}
		});
		transpondIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<FileInfo> selectList = fileAdapter.getSelectList();
				// The selected messages are handed to the forward screen, and the selection is not
				// cleared here.
				if (selectList != null && selectList.size() > 0) {
					List<MessageBase> transpondList = new ArrayList<MessageBase>();
					for (FileInfo fileInfo : selectList) {
						transpondList.add(fileInfo.getMessageBase());
						Logger.getLogger().d("fileactivity-msgid#"+fileInfo.getMessageBase().getMsgid());
					}
					UIHelper.pushTranspondActivity(FileActivity.this, transpondList);
				}
			}
		});
	}
	
	/**
	 * Bus events from the grid that keep the bottom bar in step with the adapter's selection
	 * state.
	 */
	public void onEventMainThread(IMFileEvent iMFileEvent) {
		
		// Refreshes the counter and icons from the current selection. With 3 items selected, the
		// count text is formatted with 3 and both icons are enabled; with none, it shows 0 and the
		// disabled icons.
		if (iMFileEvent.what == 5321) {
			List<FileInfo> selectList = fileAdapter.getSelectList();
			Logger.getLogger().d("fileactivity-selectnum#"+selectList.size());
			transpondIconView.setVisibility(View.GONE);
			if (selectList.size() > 0) {
				deleteIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_delete));
				transpondIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_transpond));
				String selectText = String.format(getString(R.string.im_select_num), selectList.size());
				selectNumView.setText(selectText);
			}else {
				deleteIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_delete_false));
				transpondIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_transpond_false));
				String selectText = String.format(getString(R.string.im_select_num), 0);
				selectNumView.setText(selectText);
			}
		} else if (iMFileEvent.what == 5322) {
			// Cancels select mode without deleting anything, clearing the selection both on each
			// item and in the adapter's map.
			batchButton.setText("选择");
			String selectText = String.format(getString(R.string.im_select_num), 0);
			selectNumView.setText(selectText);
			batchRemoveLayout.setVisibility(View.GONE);
			fileAdapter.setSelectMode(false);
			if (fileAdapter.getSelectList()!= null) {
				for (FileInfo fileInfo : fileAdapter.getSelectList()) {
					// Each FileInfo's own flag is reset as well as the map, because the items stay
					// in fileList and would otherwise keep their selected state.
					fileInfo.setSelct(false);
				}
			}
			fileAdapter.setSelectMap(new HashMap<>());
			fileAdapter.notifyDataSetChanged();
		} else if (5323 == iMFileEvent.what) {
			// Enters select mode from the grid side. The guard keeps an event that arrives while
			// already selecting from toggling the mode off again.
			if (fileAdapter.isSelectMode()) {
				return;
			}
    		batchButton.setText(R.string.cancel);
    		batchRemoveLayout.setVisibility(View.VISIBLE);
    		transpondIconView.setVisibility(View.GONE);
    		if (fileAdapter.getSelectList() != null && fileAdapter.getSelectList().size() > 0) {
    			deleteIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_delete));
    			transpondIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_transpond));
    		}else {
    			deleteIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_delete_false));
    			transpondIconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bottom_transpond_false));
			}
    		// Because of the guard above, this flip always sets select mode to true.
    		fileAdapter.setSelectMode(!fileAdapter.isSelectMode());
    		fileAdapter.notifyDataSetChanged();
		}
	}

}

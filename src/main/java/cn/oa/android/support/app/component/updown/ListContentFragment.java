/*
 * Shows one tab of stored upload or download jobs, read a page at a time from the local post-data
 * store, and keeps the rows current from event-bus events. The two arguments isUpload and isDone
 * are read in onPreLoad, before loading, and decide which records are loaded, how each row is
 * drawn, and which events are ignored. Long-pressing a row enters a selection mode in which
 * checkboxes fill selectedList. Select-all, delete and cancel then arrive as ButtonClickEvent and
 * back-press as OnBackEvent, and a delete clears the selection and reloads. Progress and state
 * events find a row by its cid and redraw only that row's view when it is on screen.
 */
package cn.oa.android.support.app.component.updown;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.UIHelper;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 上传/下载内容列表
 * 
 */
public class ListContentFragment extends ListFragmentBaseEx {

	public static String		logTag			= ListContentFragment.class.getSimpleName();

	/**
	 * Argument key for the upload/download switch; onPreLoad reads it with a default of true.
	 */
	public static String		ARG_IS_UPLOAD	= "isUpload";

	/**
	 * Argument key for the finished/unfinished switch; onPreLoad reads it with a default of false,
	 * which replaces the field's initial true.
	 */
	public static String		ARG_IS_DONE		= "isDone";

	/**
	 * Taken in onPreLoad as the first fragment of the activity's fragment manager; only its
	 * select-all button is used, to switch its label between "全选" and "取消全选".
	 */
	ListFragment				listFragment;

	private MyListAdapter		listAdapter;

	/**
	 * Read by convert on every bind, so changing it only takes effect after the adapter is
	 * notified or the list reloads.
	 */
	public boolean				selectMode		= false;

	/**
	 * Created fresh in onPreLoad, so nothing may touch it before that call. It holds the same
	 * PostDataInfo objects as the adapter, and contains/remove match them through the element
	 * type's equals.
	 */
	private List<PostDataInfo>	selectedList;

	/** 是否上传 */
	private boolean				isUpload		= true;

	/** 是否已完成上传 */
	private boolean				isDone			= true;

	/**
	 * Wraps a single record in a new list so that both the menu and openFile use the batch delete
	 * path.
	 */
	private void deleteSelected(final PostDataInfo postData) {
		ArrayList<PostDataInfo> postDataList = new ArrayList<PostDataInfo>();
		postDataList.add(postData);
		deleteSelected(postDataList);
	}

	/**
	 * Scans the rows in order and returns the first index whose stored file path equals the
	 * argument, or -1 if none matches.
	 */
	private int getItemPosition(String filePath) {
		int position = -1;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			AttachmentInfo info = (AttachmentInfo) listAdapter.getItem(i);
			if (info.getFilepath().equals(filePath)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Maps the numeric states used by PostedDataEvent to row text: 1 waiting, 2 formatted size, 3
	 * failure with the stored error message, 4 uploading. Any other value, such as -1, gives an
	 * empty string, which clears the row text.
	 */
	private String getPostStateDesc(int postState, PostDataInfo postData) {
		String str = "";
		switch (postState) {
			case 1:
				str = "等待上传";
				break;
			case 2:
				str = FileUtil.FormetFileSize(postData.getFilesize());
				break;
			case 3:
				str = "<font color='#ff0000'>上传失败," + postData.getErrormsg() + "</font>";
				// Html.fromHtml followed by toString keeps only the text, so the red color span is
				// not carried into the returned string.
				str = Html.fromHtml(str).toString();
				break;
			case 4:
				str = "正在上传";
				break;
			default:
				break;
		}
		return str;
	}

	/**
	 * Loads the current page through a MyTask: get fills results from the store, and update hands
	 * the group to the base handler's onSuccess. The store's first flag is !isUpload, so the
	 * download tab asks for true.
	 */
	private void loadData() {
		final MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {

			Group<PostDataInfo>	results	= new Group<PostDataInfo>();

			@Override
			public void get() {
				List<PostDataInfo> objs = PostDataModel.getInstance().loadDataList(!isUpload, isDone, getCurrentPage(),
						getPageSize());
				// The listener object keeps results between calls, so it is cleared first; an
				// empty or null query leaves it empty instead of keeping older rows.
				results.clear();
				if (objs != null && objs.size() > 0) {
					results.addAll(objs);
				}
			}

			@Override
			public void update() {
				getHandler().onSuccess(results);
			}

		};
		MyTask task = new MyTask();
		task.execute(item);
	}

	/**
	 * 打开文件
	 */
	private void openFile(AttachmentInfo att, PostDataInfo postData) {
		// A null attachment record or a missing file both count as deleted: the user is told to
		// download again and the job record is removed.
		if (att != null) {
			File file = new File(att.getFilepath());
			if (file.exists()) {
				String fileName = postData.getTitle().toLowerCase();
				// The match uses endsWith, so only a matching extension at the end of the title
				// selects the image preview.
				if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")
						|| fileName.endsWith(".gif") || fileName.endsWith(".bmp") || fileName.endsWith(".cad")
						|| fileName.endsWith(".cdr") || fileName.endsWith(".max") || fileName.endsWith(".vsd")) {
					// Image-like types go to the full-screen preview with the local path;
					// everything else opens the attachment detail screen under the file-cabinet
					// module code.
					UIHelper.pushImagePreviewActivity(getActivity(), att.getFilepath());
				} else {
					UIHelper.goAttDetailActivity(getActivity(), att, AppModule.ModuleCode.FILECABINET.value(), 0, 0);
				}
			} else {
				showToast("该文件已删除,请重新下载");
				deleteSelected(postData);
			}
		} else {
			showToast("该文件已删除,请重新下载");
			deleteSelected(postData);
		}
	}

	/**
	 * Runs the restart lookup in a MyTask. An upload, or a download whose attachment record is
	 * gone, is re-posted by cid; a download with a record gets a new DownloadJob. update then
	 * redraws the list.
	 */
	private void reStart(final PostDataInfo postData) {
		final MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {

			@Override
			public void get() {
				// A download's stored job is only a placeholder post, so a download is queued again
				// under the same cid instead.
				AttachmentInfo att = isUpload ? null : AttachmentModel.getInstance().loadInfoByAttId(postData.getAttid());
				if (att != null) {
					AppContextBase.getInstance().getJobManager().addJob(new DownloadJob(att.getAttachmentid(),
							postData.getCid(), att.getFilename(), att.getDownloadurl(), null, false, false, false));
					return;
				}
				PostDataModel.getInstance().rePostDataJob(postData.getCid());

			}

			@Override
			public void update() {
				listAdapter.notifyDataSetChanged();
			}

		};
		MyTask task = new MyTask();
		task.execute(item);
	}

	/**
	 * Two-item menu: index 0 opens the file after loading its attachment record by attid, index 1
	 * deletes this one record.
	 */
	private void showMenuDialog(final PostDataInfo postData) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(getActivity());
		String[] menuItems = { "打开", "删除" };
		builder.setItems(menuItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0: // 打开
						AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(postData.getAttid());
						openFile(att, postData);
						break;
					case 1: // 删除
						deleteSelected(postData);
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Expects a list-view position that is already shifted by one from the adapter index. It only
	 * touches the row if that position lies between the first and last visible positions, and only
	 * the upload tab gets the text from getPostStateDesc.
	 */
	private void updatePostState(int position, int postState, final PostDataInfo postData) {
		int firstItem = getListView().getFirstVisiblePosition();
		int lastItem = getListView().getLastVisiblePosition();

		// Example: with first visible 3 and last visible 8, position 5 maps to child 2, while
		// position 9 is skipped because 6 exceeds 5.
		if (position - firstItem >= 0 && position - firstItem <= lastItem - firstItem) {
			View view = getListView().getChildAt(position - firstItem);
			if (view.getTag() instanceof BaseAdapterHelper) {
				BaseAdapterHelper holder = (BaseAdapterHelper) view.getTag();
				if (isUpload) {
					String desc = getPostStateDesc(postState, postData);
					holder.setText(R.id.tvItem1, desc);
				}
			}
		}
	}

	/**
	 * 下载进度更新
	 * 
	 * @param event
	 */
	private void updateProgress(DownloadedEvent event) {
		// Handles one progress event for a download row: it finds the row by cid, stores the new
		// progress and updates bar, size text and speed, but only when that row is on screen.
		Long downloaedLen = event.progress;
		Long totalSize = event.totalSize;
		int index = getItemPosition(event.cid);
		if (index == -1) {
			return;
		}
		// The record is taken from the adapter's data, so the progress set below stays on the
		// object that later binds reuse.
		PostDataInfo postData = (PostDataInfo) listAdapter.getData().get(index);

		int firstItem = getListView().getFirstVisiblePosition();
		int lastItem = getListView().getLastVisiblePosition();

		// Adapter index is shifted by one to a list-view position, as PostedDataEvent does; for
		// example index 2 with first visible 1 uses child 2.
		if (index + 1 - firstItem >= 0 && index + 1 - firstItem <= lastItem - firstItem) {
			View view = getListView().getChildAt(index + 1 - firstItem);
			if (view.getTag() instanceof BaseAdapterHelper) {
				BaseAdapterHelper holder = (BaseAdapterHelper) view.getTag();

				// 下载状态
				if (!isUpload) {
					// 设置进度
					postData.setProgress(downloaedLen.intValue());
					// The downloaded byte count, cut to an int, is what goes into the progress
					// bar.
					holder.setProgress(R.id.pbProgress, Integer.parseInt("" + postData.getProgress()));
					holder.setVisible(R.id.ivState, false);

					String sizeDesc = cn.oa.android.support.app.util.FileUtil.formetFileSize(totalSize, downloaedLen);
					holder.setText(R.id.tvItem2, sizeDesc);
					long revSize = cn.oa.android.support.app.util.FileUtil.getFileSize(totalSize, downloaedLen);

					// Each download keeps its own baseline by cid, loaded into lastFileSize and
					// lastSpeedTime. The first call only seeds it, so no speed is shown until a
					// later event arrives at least 1000 ms after the seed.
					long currentSpeedTime = System.currentTimeMillis();
					long[] speedBase = speedBaseMap.get(Long.valueOf(event.cid));
					if (speedBase == null) {
						speedBase = new long[] { revSize, currentSpeedTime };
						speedBaseMap.put(Long.valueOf(event.cid), speedBase);
					}
					lastFileSize = speedBase[0];
					lastSpeedTime = speedBase[1];
					// 和上次对比已过1000ms,计算时间差
					long timeDiff = currentSpeedTime - lastSpeedTime;
					if (timeDiff >= 1000) {
						holder.setText(R.id.tvItem1, cn.oa.android.support.app.util.FileUtil.translateToNetSpeed(
								lastFileSize, revSize, timeDiff));
						speedBase[0] = revSize;
						speedBase[1] = currentSpeedTime;
					}

				}
			}
		}
	}

	/**
	 * Scratch copies of the current download's speed baseline, reloaded from speedBaseMap on every
	 * progress event.
	 */
	private long	lastFileSize, lastSpeedTime;

	/**
	 * Per-cid speed baseline: element 0 is the byte count last measured, element 1 its time in
	 * milliseconds. Both are replaced only when a speed is shown.
	 */
	private Map<Long, long[]>	speedBaseMap	= new HashMap<Long, long[]>();

	/**
	 * Each upload/done combination gets its own cache key, for example the class name followed by
	 * "-true-false" for unfinished uploads.
	 */
	@Override
	protected String getCacheKeyPrefix() {
		return ListContentFragment.class.getName() + "-" + isUpload + "-" + isDone;
	}

	@Override
	protected MyListAdapter getListAdapter() {
		// Each bind first resets progress bar, icon, state button and checkbox, because recycled
		// row views keep whatever the previous record set.
		listAdapter = new MyListAdapter(getActivity(), R.layout.oa_updown_list_item) {

			@Override
			protected void convert(final BaseAdapterHelper helper, final BaseInfo item) {
				int pbProgressId = R.id.pbProgress;
				ProgressBar pbProgress = (ProgressBar) helper.getView(pbProgressId);
				pbProgress.setProgressDrawable(getResources().getDrawable(R.drawable.oa_progressbar_rect));
				final PostDataInfo postData = (PostDataInfo) item;

				helper.setVisible(pbProgressId, true);
				int ivIconId = R.id.ivIcon;
				helper.setVisible(ivIconId, false);
				int ivStateId = R.id.ivState;
				helper.setVisible(ivStateId, false);
				// 全选CheckBox
				int cbCheckBoxId = R.id.cbCheckBox;
				helper.setVisible(cbCheckBoxId, false);

				// 重新开始 、暂停 图片
				final ImageView stateView = (ImageView) helper.getView(ivStateId);
				// Default restart action for the state button: upload rows show waiting text and
				// hide the button at once. The record is saved as in progress before the restart
				// task runs. The download branches below replace or remove this listener.
				stateView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isUpload) {
							helper.setText(R.id.tvItem1, "等待上传");
							stateView.setVisibility(View.GONE);
						}
						postData.setState(AppData.Status.POST_DOING.value());
						PostDataModel.getInstance().save(postData);
						reStart(postData);
					}
				});
				helper.setText(R.id.tvTitle, postData.getTitle());
				if (isUpload) {
					// 显示项目1（文件大小或其他信息）
					int tvItem1Id = R.id.tvItem1;
					TextView tvItem1 = (TextView) helper.getView(tvItem1Id);
					tvItem1.setEllipsize(TextUtils.TruncateAt.MARQUEE);

					int tvItem2Id = R.id.tvItem2;
					helper.setVisible(tvItem2Id, true);

					// Upload rows: a failed job shows the restart button and red error text and
					// hides the date field, while a finished job shows its size, or hides the size
					// text when the size is not positive.
					if (postData.getState() == AppData.Status.POST_DOING.value()) {
						helper.setText(tvItem1Id, "正在上传");
					} else if (postData.getState() == AppData.Status.POST_FAILED.value()) {
						helper.setVisible(ivStateId, true);
						helper.setText(tvItem1Id, Html.fromHtml("<font color='#ff0000'>上传失败," + postData.getErrormsg()
								+ "</font>"));
						helper.setVisible(tvItem2Id, false);
					} else if (postData.getState() == AppData.Status.POST_UNSTART.value()
							|| postData.getState() == AppData.Status.POST_PAUSE.value()
							|| postData.getState() == AppData.Status.POST_WAITTING.value()) {
						helper.setText(tvItem1Id, "等待上传");
					} else if (postData.getState() == AppData.Status.POST_DONE.value()) {
						if (postData.getFilesize() > 0) {
							helper.setText(tvItem1Id, FileUtil.FormetFileSize(postData.getFilesize()));
						} else {
							helper.setVisible(tvItem1Id, false);
						}
					}
					helper.setText(tvItem2Id, DateUtil.listTime(postData.getCrtime()));
				} else {
					// Download rows show a type icon from the title; the file menu is visible only
					// on the finished tab.
					helper.setVisible(ivIconId, true);

					if (isDone) {
						helper.setVisible(R.id.ivfile_menu, true);
					} else {
						helper.setVisible(R.id.ivfile_menu, false);
					}

					helper.setImageResource(ivIconId,
							cn.oa.android.support.app.util.FileUtil.setTypeImage(postData.getTitle()));

					// 自定义显示图标，根据本地文件路径加载下载的图片
					String fileName = postData.getTitle().toLowerCase();
					AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(postData.getAttid());
					// indexOf > 0 accepts the extension anywhere after the first character, not
					// only at the end. A thumbnail is loaded only when a local attachment path
					// exists.
					if ((fileName.indexOf(".jpg") > 0 || fileName.indexOf(".jpeg") > 0 || fileName.indexOf(".png") > 0
							||fileName.indexOf(".gif") > 0 || fileName.indexOf(".bmp") > 0 || fileName.indexOf(".cad") > 0
							|| fileName.indexOf(".cdr") > 0 || fileName.indexOf(".max") > 0
							|| fileName.indexOf(".vsd") > 0)
							&& (att != null && !TextUtils.isEmpty(att.getFilepath()))) {
						AppContextBase.getInstance().getFinalBitmap()
								.display((ImageView) helper.getView(ivIconId), att.getFilepath());
					}
					// An in-progress download whose size is still not positive is shown as
					// waiting, with the unstart image and no click action on the state button.
					if (postData.getState() == AppData.Status.POST_DOING.value()) {
						// 文件大小为0时显示 待下载字样
						if (postData.getFilesize() <= 0) {
							helper.setText(R.id.tvItem1, "等待下载");
							helper.setVisible(R.id.ivState, true);
							stateView.setImageResource(R.drawable.btn_unstart);
							stateView.setOnClickListener(null);
						} else {
							helper.setVisible(R.id.ivState, false);
						}
					} else if (postData.getState() == AppData.Status.POST_FAILED.value()) {
						helper.setVisible(R.id.ivState, true);
						stateView.setImageResource(R.drawable.btn_restart);
						// Failed downloads get a restart button that marks the record in progress,
						// saves it and requeues it through reStart.
						stateView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								postData.setState(AppData.Status.POST_DOING.value());
								PostDataModel.getInstance().save(postData);
								reStart(postData);
							}
						});
						helper.setText(R.id.tvItem1, Html.fromHtml("<font color='#ff0000'>下载失败</font>"));
					} else if (postData.getState() == AppData.Status.POST_UNSTART.value()
							|| postData.getState() == AppData.Status.POST_PAUSE.value()) {
						helper.setText(R.id.tvItem1, "等待下载");
					} else if (postData.getState() == AppData.Status.POST_DONE.value()) {
						if (postData.getFilesize() > 0) {
							helper.setText(R.id.tvItem1, FileUtil.FormetFileSize(postData.getFilesize()));
						}
					}
					helper.setText(R.id.tvItem2, DateUtil.listTime(postData.getCrtime()));
				}

				int fileMenuId = R.id.ivfile_menu;
				ImageView fileMenuView = (ImageView) helper.getView(fileMenuId);
				// The menu listener is set on every bind so a recycled row opens the menu for its
				// current record.
				fileMenuView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMenuDialog(postData);
					}
				});
				// In selection mode the menu and state buttons are hidden and only the checkbox is
				// shown.
				if (selectMode) {
					helper.setVisible(fileMenuId, false);
					helper.setVisible(ivStateId, false);

					// 是否显示CheckBox
					helper.setVisible(cbCheckBoxId, true);
					final CheckBox checkBox = (CheckBox) helper.getView(cbCheckBoxId);
					// The checkbox uses a click listener, so the setChecked call below restores
					// the state on rebind without changing selectedList.
					checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (selectMode) {
								// 添加或删除到记录中
								if (checkBox.isChecked()) {
									if (!selectedList.contains(postData)) {
										selectedList.add(postData);
									}
								} else {
									if (selectedList.contains(postData)) {
										selectedList.remove(postData);
									}
								}
								// 改名 全选
								listFragment.getBtnAll().setText(
										selectedList.size() < listAdapter.getData().size() ? "全选" : "取消全选");
							}

						}
					});
					// 设置选中状态
					checkBox.setChecked(selectedList.contains(postData));
				} else {
					// 控制是否显示圆圈
					helper.setVisible(cbCheckBoxId, false);
					// Outside selection mode the file menu returns only on the finished download
					// tab.
					if (!isUpload && isDone) {
						helper.setVisible(fileMenuId, true);
					}
				}

			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Every row is built through BaseAdapterHelper with the one item layout, which
				// matches the single view type declared below.
				final BaseAdapterHelper helper = BaseAdapterHelper.get(getActivity(), convertView, parent,
						R.layout.oa_updown_list_item);
				BaseInfo item = getItem(position);
				convert(helper, item);
				return helper.getView();
			}

			@Override
			public int getItemViewType(int position) {
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}
		};
		return listAdapter;
	}

	/**
	 * Only the unfinished tab reacts: event 2 reloads the list and event 4 redraws one row's
	 * progress.
	 */
	public void onEventMainThread(DownloadedEvent event) {
		Logger.getLogger().d(logTag, "DownloadedEvent:#" + event.what);
		if (isDone) {
			return;
		}

		switch (event.what) {
			case 2:
				refreshByState(1);
				break;
			case 4:
				updateProgress(event);
				break;
		}
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		if (item instanceof PostDataInfo) {
			PostDataInfo postData = (PostDataInfo) item;

			if (isUpload) {
				// 上次状态为出错
				if (postData.getState() == AppData.Status.POST_FAILED.value()) {
					// 重新载入参数进行发送数据
					AjaxParams params = new AjaxParams();
					// The stored parameter string is turned back into request pairs, and the
					// stored file JSON is then added as one comma-joined value per key.
					params.StringToParam(postData.getParams());

					// 文件列表
					HashMap<String, List<String>> fileHashMap = new HashMap<String, List<String>>();
					if (!StringUtil.isEmpty(postData.getFiles())) {
						try {
							// If the JSON cannot be parsed, the stack trace is printed and
							// fileHashMap stays empty, so the retry goes ahead with no file
							// parameters.
							fileHashMap = (HashMap<String, List<String>>) JSONUtils.fromJson(postData.getFiles(),
									new TypeToken<HashMap<String, List<String>>>() {
									}.getType());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 加入文件列表
					if (fileHashMap.size() > 0) {
						for (Map.Entry<String, List<String>> en : fileHashMap.entrySet()) {
							params.put(en.getKey(),
									cn.oa.android.support.app.util.StringUtil.join(en.getValue(), ','));
						}
					}

					HashMap<String, String> paramsMap = new HashMap<String, String>();
					// Pairs are flattened into a map, so for a repeated name the later pair's
					// value replaces the earlier one.
					for (BasicNameValuePair pairs : params.getParamsList()) {
						paramsMap.put(pairs.getName(), pairs.getValue());
					}
					onPostDataItemClick(view, position, postData, paramsMap, fileHashMap);
				} else if (postData.getState() == AppData.Status.POST_DONE.value()) {
					onPostedDataItemClick(postData);
				}
			}
			// 被下载的
			else {
				AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(postData.getAttid());
				openFile(att, postData);
			}
		}

	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		
		// 长按进入选择模式
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectMode = true;
				AppContextBase.getInstance().getEventBus().post(new ItemLongClickEvent(isDone, true));
				return true;
			}
		});

	}

	@Override
	public void onPreLoad() {
		// Must run before anything else uses the fields: it creates the empty selection, reads
		// both flags from the arguments and finds listFragment.
		super.onPreLoad();

		selectedList = new ArrayList<PostDataInfo>();
		isUpload = getArguments().getBoolean(ARG_IS_UPLOAD, true);
		isDone = getArguments().getBoolean(ARG_IS_DONE, false);
		listFragment = (ListFragment) getActivityBase().getSupportFragmentManager().getFragments().get(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so the list reflects jobs that changed while the fragment was
		// hidden.
		refreshByState(1);
	}

	@Override
	public void onSetListensers() {
		// Registers only when not already registered, so repeated setup does not subscribe twice.
		if (!getAppContext().getEventBus().isRegistered(this)) {
			getAppContext().getEventBus().register(this);
		}
		super.onSetListensers();
	}

	@Override
	public void refreshByState(int viewState) {
		sendRequestData();
	}

	@Override
	protected void sendRequestData() {
		Logger.getLogger().d(logTag, "isUpload:#" + isUpload + "#isDone#" + isDone);
		// 上传/下载内容操作数据库
		loadData();

	}

	/** 刪除已选项 */
	private void deleteSelected(final List<PostDataInfo> postDataList) {
		final MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {
			@Override
			public void get() {
				ArrayList<Long> cidList = new ArrayList<Long>();
				ArrayList<Long> attIdList = new ArrayList<Long>();
				for (PostDataInfo postData : postDataList) {
					cidList.add(postData.getCid());
					if (!isUpload && postData.getAttid() != 0) {
						attIdList.add(postData.getAttid());
					}
				}
				if (!isUpload && attIdList.size() > 0) {
					AttachmentModel.getInstance().deleteByAtts(attIdList);
				}
				if (cidList.size() > 0) {
					PostDataModel.getInstance().delete(cidList);
				}
			}

			@Override
			public void update() {
				AppContextBase.getInstance().getEventBus().post(new ItemLongClickEvent(isDone, false));
				selectMode = false;
				// Clears whichever list was passed in; when it is selectedList, this also clears
				// the shared selection.
				postDataList.clear();
				listAdapter.notifyDataSetChanged();
				// A ButtonClickEvent with selectAll set is posted after the delete.
				ButtonClickEvent event = new ButtonClickEvent();
				event.selectAll = true;
				getAppContext().getEventBus().post(event);
				refreshByState(0);
			}
		};
		MyTask task = new MyTask();
		task.execute(item);
	}

	/**
	 * Linear scan by cid returning the first matching index, or -1; used to map job events onto
	 * rows.
	 */
	private int getItemPosition(final long cid) {
		int position = -1;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			PostDataInfo postData = (PostDataInfo) listAdapter.getItem(i);
			if (postData.getCid() == cid) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Upload events are only logged here; row updates come through PostedDataEvent.
	 */
	public void onEventMainThread(UploadedEvent event) {
		Logger.getLogger().d(logTag, "UploadedEvent:#" + event.what);
	}

	/**
	 * Only the unfinished tab handles this event. It finds the row by firstId, updates the
	 * record's state, then redraws the shifted row position. An unknown code leaves postState at 0
	 * and skips the redraw.
	 */
	public void onEventMainThread(PostedDataEvent event) {

		if (isDone) {
			return;
		}

		int index = getItemPosition(event.firstId);
		Logger.getLogger().d(logTag, "PostedDataEvent:#" + event.what + "#" + index + "#" + event.firstId);

		if (index == -1) {
			return;
		}
		PostDataInfo postData = (PostDataInfo) listAdapter.getData().get(index);
		int postState = 0;

		// Example: code 3 sets the failed state and refreshes the adapter, then updatePostState
		// shows the failure text; code -1 changes no state, but its redraw writes an empty string.
		switch (event.what) {
			case -1:
				postState = -1;
				break;
			// 等待中
			case 1:
				postData.setState(AppData.Status.POST_WAITTING.value());
				postState = 1;
				break;
			case 2:
				postData.setState(AppData.Status.POST_DONE.value());
				// A finished job leaves the unfinished tab at once, and when the last row goes the
				// page is loaded again.
				listAdapter.removeData(index);
				listAdapter.notifyDataSetChanged();

				// 列表为空时重新加载
				if (listAdapter.getCount() == 0) {
					loadData();
				}
				postState = 2;
				break;
			case 3:
				postData.setState(AppData.Status.POST_FAILED.value());
				listAdapter.notifyDataSetChanged();
				postState = 3;
				break;
			case 4:
				postData.setState(AppData.Status.POST_DOING.value());
				postState = 4;
				break;
		}

		if (postState != 0) {
			updatePostState(index + 1, postState, postData);
		}
	}

	public void onEventMainThread(ButtonClickEvent event) {
		// Events for the other tab are ignored. save acts as a select-all toggle based on whether
		// the current selection covers every loaded row.
		if (event.done != isDone) {
			return;
		}
		if (event.save) {
			if (selectedList.size() < listAdapter.getData().size()) {
				selectedList.clear();
				for (BaseInfo d : listAdapter.getData()) {
					PostDataInfo postData = (PostDataInfo) d;
					selectedList.add(postData);
				}
				listFragment.getBtnAll().setText("取消全选");
			} else {
				listFragment.getBtnAll().setText("全选");
				selectedList.clear();
			}
			listAdapter.notifyDataSetChanged();
		} else if (event.delete) {
			// Delete asks for confirmation first; confirming with nothing selected only shows a
			// prompt.
			getActivityBase().showDialog(getString(R.string.oa_delete_tips), getString(R.string.oa_confirm_delete),
					getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (selectedList.size() > 0) {
								deleteSelected(selectedList);
							} else {
								showToast(getString(R.string.oa_select_please));
							}
						}
					}, null);
		} else if (event.cancel) {
			// Cancel leaves selection mode and rebinds so the checkboxes disappear.
			selectMode = false;
			selectedList.clear();
			listAdapter.notifyDataSetChanged();

		}
	}

	// 处理返回事件
	public void onEventMainThread(OnBackEvent events) {
		// Only an action ending in "back" for this tab is handled. In selection mode it ends
		// selection and tells other listeners; otherwise it closes the activity.
		if (events.action.endsWith("back")) {
			if (isDone != events.done) {
				return;
			}
			if (selectMode) {
				selectMode = false;
				selectedList.clear();
				AppContextBase.getInstance().getEventBus().post(new ItemLongClickEvent(isDone, false));
			} else {
				((HomeActivity) getActivityBase()).finish();
			}
		}
	}

};

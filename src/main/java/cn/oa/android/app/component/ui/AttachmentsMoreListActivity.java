/*
 * Shows the attachments passed in through the launch intent in one of two ways. In edit mode each
 * row has a delete icon, and a confirm button returns the edited list to the caller. In view mode
 * rows show download state and a menu to add to pms, download or open. onPreLoad fills the shared
 * attachments list and the mode flags from the intent, and onPostLoad installs
 * AttachmentListAdapter after a background pass over the list. DownloadedEvent callbacks find a
 * row by file path and update its state and progress. The handler then either redraws the whole
 * list or changes only the visible row.
 */
package cn.oa.android.app.component.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsMoreListActivity extends ActivityBase{
	//编辑
	private boolean editMode = true;
	//选择
    private boolean selectMode = false;    
    private LayoutInflater inflater;
    private ListView attachmentList;
    private ArrayList<AttachmentInfo> attachments;
    /**
     * Kept in step with each attachment's isselected flag by RightSelectOnClickListener; the
     * bottom bar's pms button sends this list.
     */
    private List<AttachmentInfo> selectedAttachments;
	private Context context;
	/**
	 * Read from the intent in onPreLoad (default 0) and passed on to the detail page and to every
	 * download job.
	 */
	private long moduleId;
	private long objId;
	private AttachmentListAdapter adapter;
	private View bottomLayout;
	private TextView toPmsView;
	private TextView toFileCabinetView;
	private TextView cancelView;
	private ImageView moreView;

	private String rightTvTag = "rightTv";
	private TextView rightTextView;
	private Intent launchIntent;
	/**
	 * Same value as the literal request code used when the bottom bar opens the pms page.
	 */
	public static final int REQUEST_CODE_TO_PMS=66;
	 /**
     * 进度条更新获进度更新
     */
    private void UpdateItemProgress() {
		int start = attachmentList.getFirstVisiblePosition();
		int end = attachmentList.getLastVisiblePosition();
	}
    
    /**
     * 调整附件list的状态
     */
    private void adjustAttList(){
    	// The adapter is created only in update(), after get() has run Tools.regularAttachment on
    	// every attachment, so adapter stays null until this task completes.
    	MyTaskItem task1 = new MyTaskItem();
		task1.setListener(new MyTaskListener() {
			@Override
			public void get() {
				super.get();
				for (AttachmentInfo attachemnt:attachments) {
					Tools.regularAttachment(attachemnt);
				}
			}

			@Override
			public void update() {
				super.update();
				adapter = new AttachmentListAdapter();
				attachmentList.setAdapter(adapter);
			}
		});
		new MyTask().execute(new MyTaskItem[] { task1 });
    }
    
	/**
	 * Matches event.sourceUrl against each file path and stops at the first match: what 1 marks it
	 * POST_DOING, 2 marks POST_DONE at 100, 3 marks POST_FAILED at 0, and 4 records a progress
	 * tick.
	 */
	public void onEventMainThread(DownloadedEvent event) {
		logger.e("onEventMainThread#UploadedEvent:%d", event.what);
		// Counts rows skipped before the match, so it ends as the match's position; with no match
		// it ends at attachments.size(), past the last visible position, so updateProgressPartly
		// changes nothing.
		int index=0;
		if (event.what == 1) {
			for (ApiDataType apiData : attachments) {
				AttachmentInfo info = (AttachmentInfo) apiData;
				if (info.getFilepath().equals(event.sourceUrl)) {
					info.setState(AppData.Status.POST_DOING.value());
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (event.what == 2) {
			for (ApiDataType apiData : attachments) {
				AttachmentInfo info = (AttachmentInfo) apiData;
				if (info.getFilepath().equals(event.sourceUrl)) {
					info.setState(AppData.Status.POST_DONE.value());
					info.setProgress(100);
					// A hidden download opens the finished file in the preview at once instead of
					// waiting for the user.
					if(event.hidden){
						//直接打开
						cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context,info.getFilepath(), info.getFilename());
					}
					break;
				}
			}
			adapter.notifyDataSetChanged();

		} else if (event.what == 3) {
			for (ApiDataType apiData : attachments) {
				AttachmentInfo info = (AttachmentInfo) apiData;
				if (info.getFilepath().equals(event.sourceUrl)) {
					info.setState(AppData.Status.POST_FAILED.value());
					info.setProgress(0);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (event.what == 4) {
			for(AttachmentInfo temp:attachments){
				if(temp.getFilepath().equals(event.sourceUrl)){
					temp.setState(AppData.Status.POST_DOING.value());
					temp.setProgress(event.progress);
					break;
				}
				index++;
			}
			// Progress ticks redraw only the one visible row rather than rebinding the whole list
			// on each tick.
			updateProgressPartly(event.progress,index);
		} 
	}
	
	/**
	 * Applies the same edit, view and select visibility rules as AttachmentListAdapter, but
	 * through BaseAdapterHelper and with different icon drawables.
	 */
	MyCommonAdapter<AttachmentInfo> commonAdapter=new MyCommonAdapter<AttachmentInfo>(context ,R.layout.acc_more_list_item,attachments,0) {
		@Override
		protected void convert(BaseAdapterHelper helper, final AttachmentInfo item, int position) {
			if (editMode) {
				helper.setVisible(R.id.ivSelect, false);
				helper.setVisible(R.id.tvState, false);
				helper.setVisible(R.id.ivMoreOrDel, true);
				helper.setImageResource(R.id.ivMoreOrDel, R.drawable.acc_delete_icon);
			} else {
				helper.setVisible(R.id.ivSelect, true);
				helper.setVisible(R.id.tvState, true);
				helper.setVisible(R.id.ivMoreOrDel, true);
				helper.setImageResource(R.id.ivMoreOrDel, R.drawable.more);
				if (selectMode) {
					logger.i("chx", "打开编辑");
					helper.setVisible(R.id.ivSelect, true);
					helper.setVisible(R.id.ivMoreOrDel, false);
				} else {
					logger.i("chx", "关闭编辑");
					helper.setVisible(R.id.ivSelect, false);
					helper.setVisible(R.id.ivMoreOrDel, true);
				}
				helper.getView(R.id.ivSelect).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

			}
		}
	};
	
	/**
	 * 部分更新进度条的状态。
	 * @param progress
	 * @param index
	 */
	private void updateProgressPartly(long progress,int index) {
		// ListView children exist only for visible rows, so the child index is relative: with
		// first visible 5 and index 7 the row is child 2. Rows outside the visible range are
		// skipped and pick up progress from the model on their next bind.
		int start = attachmentList.getFirstVisiblePosition();
		int end = attachmentList.getLastVisiblePosition();
		if (index >= start && index <= end) { // 判断需要更新的条目是否正在显示
			View view = attachmentList.getChildAt(index - start);// 获取需要更新的条目对应的view
			// Only rows inflated by AttachmentListAdapter carry a ViewHolder tag, so other views
			// are left alone.
			if (view.getTag() instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) view.getTag();
				// Writing progress to the model as well keeps later full rebinds showing the same
				// value.
				AttachmentInfo info=(AttachmentInfo) adapter.getItem(index);
				info.setProgress(progress);
				// The long goes through its decimal string to an int, for example 42 becomes "42",
				// then 42, and the state text shows "42%".
				holder.progressBar.setProgress(Integer.parseInt(progress+""));
				holder.stateView.setText(progress + "%");
			}
		}
	}
	
	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.acc_more_list);
	}

	@Override
	public void onFindViews() {
		// Only edit mode gets the confirm button, since only edit mode changes the list.
		if(editMode){
			setRightViewForNewButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishEditFlieList();
				}
			});
		}

		attachmentList=(ListView) findViewById(R.id.lvAtt);

		bottomLayout = findViewById(R.id.bottom_lay);

		toPmsView = (TextView) bottomLayout.findViewById(R.id.tvToPms);
		toFileCabinetView = (TextView) bottomLayout.findViewById(R.id.tvToFilecabinet);
		cancelView = (TextView) bottomLayout.findViewById(R.id.tvCancel);
		moreView = (ImageView)bottomLayout.findViewById(R.id.ivMore);
	}

	/**
	 * Returns a newly created TextView; visiting the RelativeLayout's children does not affect the
	 * result.
	 */
	private TextView getTitleRightTextView(View view) {
		TextView tv = new TextView(context);
		RelativeLayout rl = (RelativeLayout) view;
		for (int i = 0; i < rl.getChildCount(); i++) {
			View childView = rl.getChildAt(i);
		}
		return tv;
	}

	/*点击右边 完成 函数*/
	private void finishEditFlieList(){
		// Returns the edited list under "fileList" and passes back the launch intent's "formitem"
		// value unchanged.
		Intent data = new Intent();
		data.putExtra("formitem",getIntent().getStringExtra("formitem"));
		data.putExtra("fileList",attachments);
		setResult(Activity.RESULT_OK,data);
		finish();
	}

	private List<AttachmentInfo> forwardToOtherPages(){
		return null;
	}

	@Override
	public void onPreLoad() {
		getTitleBar().setTitleText("全部附件");
		context = this;
		this.inflater=LayoutInflater.from(this);
		// Both lists are rebuilt on every load so no selection or entry carries over from an
		// earlier one.
		attachments=new ArrayList<AttachmentInfo>();
		selectedAttachments = new ArrayList<>();
		 if ((launchIntent=getIntent()) != null) {

			// 文件List获取
			attachments.clear();

			// The intent must carry "fileList" as a serializable ArrayList of AttachmentInfo; if
			// it is absent, addAll receives null and throws NullPointerException.
			attachments.addAll((ArrayList<AttachmentInfo>) launchIntent
					.getSerializableExtra("fileList"));
		 	editMode = launchIntent.getBooleanExtra("isEdit",true);
			moduleId=launchIntent.getLongExtra("moduleId", 0);
			objId = launchIntent.getLongExtra("objId", 0);

		}
	}

	@Override
	public void onPostLoad() {
		adjustAttList();
	}

	@Override
	public void onSetListensers() {
		attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Row position indexes attachments directly; the detail page is opened with
				// request code 199.
				AttachmentInfo attInfo=attachments.get(i);
				UIHelper.goAttDetailActivity(AttachmentsMoreListActivity.this,attInfo,moduleId,objId, 199);
			}
		});

		toPmsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the current selection, 2028 as module and 66 as request code; the cast
				// holds because onPreLoad creates selectedAttachments as an ArrayList.
				UIHelper.goPmsCreateActivityWithAtt(AttachmentsMoreListActivity.this,
						(ArrayList<AttachmentInfo>) selectedAttachments, (long)2028,0,false,66);
			}
		});

		toFileCabinetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	/**
	 * 附件list适配器
	 * 编辑&&！编辑
	 *
	 */
	public class AttachmentListAdapter extends BaseAdapter{

		/**
		 * Returns 0 for a null or empty list, so an empty list shows no rows.
		 */
		@Override
		public int getCount() {
			if(attachments != null && attachments.size() > 0)
				return attachments.size();
			else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if(attachments != null && attachments.size() > 0)
				return attachments.get(position);
			else {
				return null;
			}
		}

		/**
		 * Linear search by file path returning the first match, or null when none matches;
		 * filepath must not be null.
		 */
		public Object getItem(String filepath) {
			for(int i=0;i<attachments.size();i++){
				AttachmentInfo info=attachments.get(i);
				if(filepath.equals(info.getFilepath()))
					return info;
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			logger.i("chx", position+"");
			// Each inflated row gets one ViewHolder stored as its tag, and recycled rows reuse it;
			// updateProgressPartly relies on that tag to find the widgets.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.acc_more_list_item,
						null);
				holder.selectView = (ImageView) convertView
						.findViewById(R.id.ivSelect);
				holder.typeView = (ImageView) convertView.findViewById(R.id.ivType);
				holder.nameView = (TextView) convertView.findViewById(R.id.tvAttName);
				holder.sizeView = (TextView) convertView.findViewById(R.id.tvAttSize);
				holder.speedView = (TextView) convertView.findViewById(R.id.tvAttSpeed);
				holder.stateView = (TextView) convertView.findViewById(R.id.tvState);
				holder.moreOrDelView = (ImageView)convertView.findViewById(R.id.ivMoreOrDel);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pbProgress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AttachmentInfo info=attachments.get(position);

			if (editMode) {
				holder.selectView.setVisibility(View.GONE);
				holder.stateView.setVisibility(View.GONE);
				holder.moreOrDelView.setVisibility(View.VISIBLE);
				holder.moreOrDelView.setImageResource(R.drawable.icon_delete_1);

			} else {
				holder.selectView.setVisibility(View.VISIBLE);
				holder.stateView.setVisibility(View.VISIBLE);
				holder.moreOrDelView.setVisibility(View.VISIBLE);
				holder.moreOrDelView.setImageResource(R.drawable.icon_more);
				// In view mode selectMode has the last word, overriding the select and more
				// visibility set just above.
				if (selectMode) {
					logger.i("chx", "打开编辑");
					holder.selectView.setVisibility(View.VISIBLE);
					holder.moreOrDelView.setVisibility(View.GONE);
				} else {
					logger.i("chx", "关闭编辑");
					holder.selectView.setVisibility(View.GONE);
 					holder.moreOrDelView.setVisibility(View.VISIBLE);
				}
				// A fresh listener on every bind is needed because a recycled row may now show a
				// different attachment.
				holder.selectView.setOnClickListener(new RightSelectOnClickListener(holder,info));
			}
			// The drawable comes from the model's flag on each bind so a recycled row never keeps
			// another row's selection.
			if(info.getIsselected()){
				holder.selectView.setBackgroundResource(R.drawable.selected);
			}else{
				holder.selectView.setBackgroundResource(R.drawable.no_select);
			}
            holder.typeView.setImageResource(FileUtil.setTypeImage(info.getFilename()));
			holder.nameView.setText(info.getFilename());
			holder.sizeView.setText(StringUtils.formetFileSize(info.getFilesize()));
			holder.speedView.setText(StringUtils.getFileType(info.getFilename()));
			holder.progressBar.setProgress((int) info.getProgress());

			if(!editMode){
				// "已下载" appears only when progress is exactly 100; any other value clears the
				// text.
				holder.stateView.setText(info.getProgress()==100?"已下载":"");
			}

			// The listener captures the bind-time position; after a delete, notifyDataSetChanged
			// rebinds every row so positions match the list again.
			holder.moreOrDelView.setOnClickListener(new MoreOrDelClickListener(holder,position));

			return convertView;
		}

	}

	/**
	 * 更多or删除 点击事件
	 */
	class MoreOrDelClickListener implements View.OnClickListener{
		private ViewHolder holder;
		private int position;
		public MoreOrDelClickListener(ViewHolder holder,int position){
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if(editMode){
				//删除
				attachments.remove(position);
				adapter.notifyDataSetChanged();
			}else {
				//更多操作
				AttachmentInfo attInfo =attachments.get(position);
				moreOperation(attInfo);
			}
		}
	}

	// 弹出框，更多选项
	public void moreOperation(final AttachmentInfo attInfo) {
		// The item order fixes the meaning of which: 0 pms, 1 download, 2 open, 3 cancel, and 3
		// matches no branch below.
		final CharSequence[] arrays = {
				context.getString(R.string.to_pms),
				context.getString(R.string.oa_download),
				context.getString(R.string.oa_open),
				context.getString(R.string.oa_cancel) };

		OaAlertDialog.Builder b = new OaAlertDialog.Builder(context);

		b.setItems(arrays,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The storage check runs before every choice, including pms and cancel, and a
				// missing card stops all of them.
				if (!ExternalStorageUtil.isSdcardExists()) {
					Toast.makeText(context,
							context.getString(R.string.oa_no_sdcard),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (which == 0) {	//添加到pms
					ArrayList<AttachmentInfo> apiData = new ArrayList<>();
					apiData.add(attInfo);
					// context is this activity (set in onPreLoad), so the cast holds; the mail
					// module code, objId and request code 0 are passed.
					UIHelper.goPmsCreateActivityWithAtt((Activity) context,
							apiData, AppModule.ModuleCode.INTERNALMAIL.value(),
							objId,false,0);
				} else if (which == 1) {	//下载
					// Starts the download only when Tools.canAttDownLoad allows it for this
					// attachment.
					if (Tools.canAttDownLoad(attInfo,context)) {
						AttachmentModel.getInstance().downloadJob(moduleId, objId,
								attInfo.getAttachmentid(), attInfo.getFilename(), attInfo.getFilesize(), attInfo.getFilepath(), "", false, false,false);
					}
				} else if (which == 2) { // 打开
					// Images open in the image preview straight from their path. Other files open
					// locally if already downloaded, after regularAttachment updates the record,
					// otherwise a download job starts with the ninth argument true instead of
					// false.
					if (FileUtil.isImage(attInfo.getFilename())) {
						cn.oa.android.support.app.util.UIHelper.pushImagePreviewActivity((Activity) context, attInfo.getFilepath());
					} else {

						// 判断本地是否存在该文件
						if (Tools.isAttDownLoad(attInfo.getAttachmentid())) {
							Tools.regularAttachment(attInfo);
							cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context,
									attInfo.getFilepath(), attInfo.getFilename());
						} else {
							AttachmentModel.getInstance().downloadJob(moduleId, objId,
									attInfo.getAttachmentid(), attInfo.getFilename(), attInfo.getFilesize(), attInfo.getFilepath(), "", false, true,false);
						}
					}
				}
			}
		});
		b.show();
	}

	/**
	 * 当前页面点击attachment的viewholder
	 */
	class ViewHolder{
		ImageView selectView;
		ImageView typeView;
		TextView nameView;
		TextView sizeView;
		TextView speedView;
		TextView stateView;
		ImageView moreOrDelView;
		ProgressBar progressBar;
		boolean dirty=false;
	}

	/**
	 * 非编辑状态中的viewholder的点击事件
	 */
	class RightSelectOnClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private AttachmentInfo attachment;

		public RightSelectOnClickListener(ViewHolder holder,AttachmentInfo attInfo) {
			this.holder = holder;
			this.attachment = attInfo;
		}

		@Override
		public void onClick(View view) {
			// Toggles the model flag and the drawable together and keeps selectedAttachments in
			// step; removal finds the entry through the list's equality check.
			if (attachment.getIsselected()) {
				holder.selectView.setBackgroundResource(R.drawable.no_select);
				attachment.setIsselected(false);
				selectedAttachments.remove(attachment);
			} else {
				holder.selectView.setBackgroundResource(R.drawable.selected);
				attachment.setIsselected(true);
				selectedAttachments.add(attachment);
			}
			adapter.notifyDataSetChanged();
			String sendlist= holder.selectView.getTag()+"===";
			String size=	"选中list数量:"+selectedAttachments.size();
			String changeList=	"添加/移除"+attachment.getFilename();

		}
	}
}

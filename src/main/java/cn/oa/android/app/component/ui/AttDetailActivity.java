/*
 * Shows one attachment's details and lets the user download it, open the local copy or open an
 * online preview. onPreLoad reads the attachment and its flags from intent extras. onPostLoad
 * either reloads the record by attachment id or shows it as passed. Download progress then arrives
 * through onEventMainThread, which switches between the ready and downloading layouts. The bottom
 * button's current text decides whether a click downloads or opens, and refreshViewAsDownloaded
 * changes that text.
 */
package cn.oa.android.app.component.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.IntentBuilder;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.PhoneTools;

import java.io.File;

public class AttDetailActivity extends ActivityBase {

	/**
	 * Both labels are resolved once, when the class loads, from application resources. The click
	 * handler picks its action by comparing the button's current text against them.
	 */
	private static final String DOWNLOAD_LABEL = AppContextBase.getInstance()
			.getResources().getString(R.string.oa_download);
	private static final String OPEN_LABEL = AppContextBase.getInstance()
			.getResources().getString(R.string.oa_open);
	/**
	 * The download URL or path is encoded and then appended to this prefix.
	 */
	private static final String DOC_VIEW_URL_PREFIX = "https://docviews.example/op/embed.aspx?src=";
	private AttachmentInfo attachmentInfo;// 该附件的资料

	private boolean downloadPermission;// 是否有下载权限
	/**
	 * objId and moduleId default to 0 when the extras are absent, and they are only forwarded to
	 * downloadJob.
	 */
	private long objId;
	private long moduleId;
	/**
	 * Forwarded to IntentBuilder.viewFile when a file is opened.
	 */
	private boolean documentTypeShare;

	private RelativeLayout readyDownloadLayout;// 待下载
	private RelativeLayout downloadingLayout;// 下载中
	private ImageView fileTypeImage;// 文件类型图片
	private TextView fileNameText;// 文件名
	private TextView fileSizeText;// 文件大小
	private TextView noPermitText;// 没有权限
	private TextView previewText;// 文件预览
	private Button bottomButton;// 底部按钮
	private ProgressBar progressBar;// 下载进度条
	private TextView progressText;// 下载百分比
	private ImageView cancelDownloadView;// 取消下载imgview;
	/**
	 * Set in onPreLoad from the file extension; it controls whether the preview link is shown.
	 */
	private boolean previewable;

	/**
	 * Swaps layouts only; the progress bar and text keep whatever values they already had.
	 */
	private void initDownloadingUI() {

		readyDownloadLayout.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up the stored record by attachment id through the MyTask get/update listener pair.
	 */
	private void loadAttachmentInfoByAttid(final AttachmentInfo info) {

		MyTaskItem item = new MyTaskItem();
		item.setListener(new MyTaskListener() {
			// Carries the lookup result from get to update.
			AttachmentInfo loadedInfo = null;

			@Override
			public void get() {
				loadedInfo = AttachmentModel.getInstance().loadInfoByAttId(
						info.getAttachmentid());
			}

			@Override
			public void update() {
				// If the lookup returned null, the screen falls back to the record that came in
				// with the intent.
				setUpValue(loadedInfo == null ? info : loadedInfo);
			}
		});
		new MyTask().execute(item);
	}

	/**
	 * Resets progress to 0 and returns to the ready layout so the user can try again.
	 */
	private void onDownLoadErr() {

		progressBar.setProgress(0);
		readyDownloadLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);
		this.showToast(this.getString(R.string.oa_download_error));
	}

	/**
	 * An empty path shows the "file does not exist" toast. Any exception from IntentBuilder is
	 * caught and shown as an open-failed toast instead of crashing.
	 */
	private void openFile(String filePath) {

		if (!TextUtils.isEmpty(filePath)) {
			try {
				IntentBuilder.viewFile(this, filePath, documentTypeShare);
			} catch (Exception e) {
				e.printStackTrace();
				this.showToast(this
						.getString(R.string.oa_file_open_failed));
			}
		} else {
			this.showToast(this.getString(R.string.oa_file_no_exist));
		}

	}

	/**
	 * Setting the text to the open label is what makes the next click open the file instead of
	 * downloading it.
	 */
	private void refreshViewAsDownloaded() {
		readyDownloadLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);
		bottomButton.setText(this.getString(R.string.oa_open));
	}

	/**
	 * A null argument leaves the current record and views untouched, but the permission visibility
	 * below is still applied.
	 */
	private void setUpValue(AttachmentInfo attachmentInfo) {

		if (attachmentInfo != null) {

			this.attachmentInfo = attachmentInfo;

			getTitleBar().setTitleText(this.attachmentInfo.getFilename());
			fileNameText.setText(this.attachmentInfo.getFilename());

			fileSizeText.setText(this.getString(R.string.size)
					+ StringUtils.formetFileSize(this.attachmentInfo
							.getFilesize()));
			fileTypeImage.setImageResource(StringUtils.setTypeImage_Big(this
					.attachmentInfo.getFilename()));
			// A record already in POST_DONE state starts in the downloaded view, with the open
			// button.
			if (this.attachmentInfo.getState() == AppData.Status.POST_DONE.value()) {
				refreshViewAsDownloaded();

			}

		}

		// With no download permission the button is hidden, so neither download nor open is
		// reachable from this screen.
		if (downloadPermission) { // 有权限
			bottomButton.setVisibility(View.VISIBLE);
			noPermitText.setVisibility(View.GONE);
		} else {
			bottomButton.setVisibility(View.GONE);
			noPermitText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Prefers the local file path and falls back to the download URL. The cancel listener makes
	 * the same choice, so both use the same key.
	 */
	private void startDownLoad() {
		if (attachmentInfo != null) {
			String downLoadPath = TextUtils.isEmpty(attachmentInfo
					.getFilepath()) ? attachmentInfo.getDownloadurl()
					: attachmentInfo.getFilepath();
			AttachmentModel.getInstance().downloadJob(moduleId, objId,
					attachmentInfo.getAttachmentid(),
					attachmentInfo.getFilename(), downLoadPath, "");
		} else {
			this.showToast(this
					.getString(R.string.oa_tip_download_later));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1001 closes this screen, whatever the result code.
		if (requestCode == 1001) {
			finish();
		}
	}

	/**
	 * Each branch acts only when the event's sourceUrl equals this attachment's download URL or
	 * file path, so events for other downloads are ignored.
	 */
	public void onEventMainThread(DownloadedEvent event) {

		// Codes 1, 3, 4 and 2 are matched against this attachment's URL or path.
		switch (event.what) {
		// Switches to the downloading layout as soon as a matching download starts.
		case 1:
			if (TextUtils.equals(event.sourceUrl, attachmentInfo.getDownloadurl())
					|| TextUtils.equals(event.sourceUrl, attachmentInfo.getFilepath())) {
				initDownloadingUI();
			}
			break;
		case 4:
			if (!TextUtils.isEmpty(event.filePath)
					&& (TextUtils.equals(event.sourceUrl,
							attachmentInfo.getDownloadurl()) || TextUtils
							.equals(event.sourceUrl,
									attachmentInfo.getFilepath()))) {
				// The layout is switched only while the ready layout is showing, so repeated
				// progress events do not redo it.
				if (readyDownloadLayout.getVisibility() == View.VISIBLE) {
					initDownloadingUI();
				}
				// 与本资料的某文件相关的通知，应及时更新。有可能是本地路径的发生变化，更新文件名与url的对应关系
				progressBar.setProgress((int) event.progress);
				progressText.setText(this
						.getString(R.string.oa_downloading)
						+ event.progress + "%");
			}

			break;
		// Requires a non-empty filePath as well as a matching source.
		case 2:
			if (!TextUtils.isEmpty(event.filePath)
					&& (TextUtils.equals(event.sourceUrl,
							attachmentInfo.getDownloadurl()) || TextUtils
							.equals(event.sourceUrl,
									attachmentInfo.getFilepath()))) {
				// 与本资料的某文件相关的通知，应及时更新。有可能是本地路径的发生变化，更新文件名与url的对应关系
				attachmentInfo.setFilepath(event.filePath);
				// The stored filePath is updated first, so the open button and the direct open
				// below use the new location.
				progressBar.setProgress(100);
				progressText.setText(this
						.getString(R.string.oa_download_success));
				refreshViewAsDownloaded();

				if (event.hidden) { // 下载完毕时直接打开
					this.openFile(attachmentInfo.getFilepath());
				}
			}
			break;
		// A non-matching source leaves this branch early.
		case 3:
			if (!TextUtils.equals(event.sourceUrl, attachmentInfo.getDownloadurl())
					&& !TextUtils.equals(event.sourceUrl, attachmentInfo.getFilepath())) {
				break;
			}
			// A dismissible failure only resets the UI for a retry; otherwise a not-exist toast is
			// shown and the screen closes.
			if (event.dismissible) {
				onDownLoadErr();
			} else {
				this.showToast(this
						.getString(R.string.oa_attachment_not_exist));
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs attachmentInfo and previewable to be set already, as onPreLoad does. The preview link
	 * appears only for office extensions that are not yet in POST_DONE state.
	 */
	@Override
	public void onFindViews() {

		readyDownloadLayout = (RelativeLayout) findViewById(R.id.layReadyDownLoad);
		downloadingLayout = (RelativeLayout) findViewById(R.id.layDownLoading);
		fileTypeImage = (ImageView) findViewById(R.id.ivFileType);// 文件类型图片
		fileNameText = (TextView) findViewById(R.id.tvFileName);
		fileSizeText = (TextView) findViewById(R.id.tvFileSize);
		noPermitText = (TextView) findViewById(R.id.tvNoPermit);
		previewText = (TextView) findViewById(R.id.tvPreview);
		bottomButton = (Button) findViewById(R.id.btnBottom);
		cancelDownloadView = (ImageView) findViewById(R.id.ivCancelDownLoad);
		progressBar = (ProgressBar) findViewById(R.id.pbProgress);
		progressText = (TextView) findViewById(R.id.tvProgress);
		previewText
				.setVisibility(previewable
						&& attachmentInfo.getState() != AppData.Status.POST_DONE.value() ? View.VISIBLE
						: View.GONE);
	}

	@Override
	public void onPostLoad() {

		// A non-zero attachment id means a stored record, which is reloaded; an id of 0 uses the
		// intent copy as it is.
		if (attachmentInfo.getAttachmentid() != 0) { // 如果是数据库附件
			loadAttachmentInfoByAttid(attachmentInfo);
		} else {
			setUpValue(attachmentInfo);
		}

	}

	@Override
	public void onPreLoad() {

		// The permission extra is read under the key "doanload_permission", spelled as shown, and
		// defaults to true when absent.
		attachmentInfo = (AttachmentInfo) getIntent().getSerializableExtra(
				"att");
		moduleId = getIntent().getLongExtra("moduleid", 0);
		objId = getIntent().getLongExtra("objid", 0);
		downloadPermission = getIntent().getBooleanExtra("doanload_permission",
				true);
		documentTypeShare = getIntent().getBooleanExtra(
				"document_type_share", false);
		
		// A missing extra is replaced by an empty AttachmentInfo so later code never dereferences
		// a null attachmentInfo.
		if(attachmentInfo == null)
		{
			attachmentInfo = new AttachmentInfo();
		}
		// Takes the text after the last dot and lowercases it, e.g. "Plan.DOCX" gives "docx",
		// which is previewable. With no dot, lastIndexOf gives -1, so the whole name is compared.
		String fileTypeString = attachmentInfo.getFilename().substring(
				attachmentInfo.getFilename().lastIndexOf(".") + 1,
				attachmentInfo.getFilename().length()).toLowerCase();
		previewable = fileTypeString.equals("doc")
				|| fileTypeString.equals("docx")
				|| fileTypeString.equals("ppt")
				|| fileTypeString.equals("pptx")
				|| fileTypeString.equals("xls")
				|| fileTypeString.equals("xlsx");
	}

	@Override
	public void onSetContentView() {

		setMainContentView(R.layout.att_detail_activity);
	}

	@Override
	public void onSetListensers() {

		bottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compares against the label strings rather than tracking state, so the button's
				// text is the download-or-open state.
				if (DOWNLOAD_LABEL
						.equals(bottomButton.getText().toString())) {

					// Without a network connection only a toast is shown and the layouts stay as
					// they are.
					if (PhoneTools.isNetAvailable(AttDetailActivity.this)) {
						readyDownloadLayout.setVisibility(View.GONE);
						downloadingLayout.setVisibility(View.VISIBLE);
						startDownLoad();
					} else {
						showToast(AttDetailActivity.this
								.getString(R.string.oa_tip_wlan_not_working));
					}

				} else if (OPEN_LABEL.equals(bottomButton.getText()
						.toString())) {

					openFile(attachmentInfo.getFilepath());

				}

			}
		});

		cancelDownloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The running download is cancelled by its URL, the tag its request carries, so no
				// later progress brings the downloading view back.
				AppClient.getInstance().cancel(TextUtils.isEmpty(attachmentInfo.getFilepath())
						? attachmentInfo.getDownloadurl() : attachmentInfo.getFilepath());
				// Returns to the ready layout right away, without waiting for any download event.
				readyDownloadLayout.setVisibility(View.VISIBLE);
				downloadingLayout.setVisibility(View.GONE);
			}
		});

		previewText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 网络url或本地路径
				String downloadPath = "";
				if (TextUtils.isEmpty(attachmentInfo.getDownloadurl())) {
					File file = new File(
							attachmentInfo.getFilepath());
					// 本地是否有文件
					if (!file.exists()) {
						downloadPath = attachmentInfo.getFilepath();
					}
				} else {
					// When a download URL is present it takes priority over the local path.
					downloadPath = attachmentInfo.getDownloadurl();
				}

				// An empty path shows oa_path_invalid filled in with the preview link's text.
				// Otherwise the path is URI-encoded and appended to DOC_VIEW_URL_PREFIX.
				if (TextUtils.isEmpty(downloadPath)) {
					String message = String.format(AttDetailActivity.this.getString(R.string.oa_path_invalid), previewText.getText().toString());
					showToast(message);

				} else {
					// 直接打开web预览
					UIHelper.pushOfficePreviewActivity(AttDetailActivity.this
							,DOC_VIEW_URL_PREFIX + Uri.encode(downloadPath));
				}
				
			}
		});
	}
}

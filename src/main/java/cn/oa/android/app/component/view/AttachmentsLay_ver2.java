/*
 * Displays a form's attachments as a grid of image thumbnails plus up to three file rows, under a
 * header whose add button opens a camera, gallery or file chooser. Attachments come in through the
 * constructors, JSON, comma-separated paths, attachment ids or activity results passed to
 * addAttachment. spliteImageOrFile sorts each one into imageList or fileList. setAttsToFiles and
 * notifyAttNums then redraw the views and rebuild the shared attachments list, files first.
 * setupView must run after the mode flags are set, because it inflates the layout, builds the
 * lists and adapter, binds the views and wires the listeners in that order. When needEventBus is
 * set, the view registers on the app event bus so download events can update the progress of the
 * file row whose path matches.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.event.PhotoEvent;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

public class AttachmentsLay_ver2 extends LinearLayout {

	/**
	 * Request code passed to the more-attachments screen that opens when the file-count bar is
	 * clicked.
	 */
	public static final int CODE_MORE_ATTACHMENTS = 110;
	/**
	 * Request code passed to the attachment detail screen that opens when a file row is clicked in
	 * read-only mode.
	 */
	public static final int CODE_ATTACHMENT_DETAIL = 114;

	/**
	 * Request codes matched in addAttachment(Intent, int) to tell which chooser returned the
	 * result.
	 */
	public static final int CODE_SELECT_PHOTO = 1;
	public static final int CODE_SELECT_FILE = 2;
	public static final int CODE_TAKE_PHOTO = 3;

	/**
	 * Placeholder bitmap that disPlayImage shows while a thumbnail loads and also when loading
	 * fails; it is decoded once in setupView.
	 */
	private Bitmap defaultBitmap;

	/**
	 * The three fixed file rows; fileItemList holds them in this order, so row i always shows
	 * fileList.get(i).
	 */
	private FileItemLay firstFileItem, secondFileItem, thirdFileItem;
	private MyGridView imageGrid;
	private LinearLayout parentLayout, headLayout, imageLayout, fileLayout;
	private TextView labelText;
	private TextView addText;
	private ImageView attIcon;
	private TextView fileNumsText;
	private RelativeLayout fileNumsLayout, labelLayout;
	private View firstDivider, firstLine, secondLine, thirdLine, fourthLine;
	private Activity activity;

	private Resources resources;

	private MyCommonAdapter<AttachmentInfo> imageAdapter;

	private List<String> attIds;
	private List<FileItemLay> fileItemList;

	/**
	 * Set by each constructor before setupView, and read both during view binding and later when
	 * items are bound or clicked.
	 */
	private boolean editMode = true;
	private boolean showLine = true;
	private boolean showHead = true;
	/**
	 * False for the constructors called from code; the XML constructor reads it from attributes
	 * with a default of true before setupView checks it.
	 */
	private boolean needEventBus = false;

	/**
	 * In cube mode the grid has 3 columns and shows up to 9 images; otherwise it has 4 columns and
	 * shows up to 8.
	 */
	private boolean cubeMode = false;// 方块模式
	private boolean cubeModeNeedBorder = false;// 是否有正方形的边框
	private boolean cubeModeFileItemBorder = false;// 文件项是否有边框
	/**
	 * Holds left, top, right and bottom margins that setCunbeMode_NeedBorder applies to the parent
	 * layout when a border is wanted.
	 */
	private Rect cubeModeBorderRect = new Rect();// 正方形的边距

	/**
	 * attachments is the combined list that notifyAttNums and getAllAttachments rebuild as files
	 * followed by images; imageList feeds the grid and fileList feeds the three rows.
	 */
	private List<AttachmentInfo> attachments, imageList, fileList;

	private long objId, moduleId;
	/**
	 * Passed to the chooser listener, the gallery screen and PhotoEvent posts; its default is the
	 * empty string.
	 */
	private String viewTag = "";

	/**
	 * Before a delete listener is called, this view's tag is set to the removed AttachmentInfo.
	 * initView replaces the initial value with a new View, so a target given through the setters
	 * only takes effect after setupView has run.
	 */
	private View deleteTargetView = this;// 删除操作目标view

	/**
	 * Called after an image has already been removed from imageList, with deleteTargetView as its
	 * argument.
	 */
	View.OnClickListener imageDeleteListener;

	/**
	 * The default does nothing, so a file removal only redraws the rows until
	 * setFileDeleteListener installs a real listener.
	 */
	View.OnClickListener fileDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

	/**
	 * Each of the next three constructors stores the mode flags and an initial source (attachment
	 * objects, an id list, or an id string split by StringUtils) and then runs setupView.
	 */
	public AttachmentsLay_ver2(Activity context, boolean isEdit, boolean showline, boolean showHead, ArrayList<AttachmentInfo> att_list) {
		super(context);
		this.activity = context;
		this.editMode = isEdit;
		this.attachments = att_list;
		this.showLine = showline;
		this.showHead = showHead;
		setupView();
	}

	public AttachmentsLay_ver2(Activity context, boolean isEdit, boolean showline, boolean showHead, List<String> attIds) {
		super(context);
		this.activity = context;
		this.editMode = isEdit;
		this.attIds = attIds;
		this.showLine = showline;
		this.showHead = showHead;
		setupView();
	}

	public AttachmentsLay_ver2(Activity context, boolean isEdit, boolean showline, boolean showHead, String attIds) {
		super(context);

		this.activity = context;
		this.editMode = isEdit;
		this.attIds = StringUtils.stringToList(attIds);
		this.showLine = showline;
		this.showHead = showHead;
		setupView();
	}

	/**
	 * Stores only the three flags and does not inflate or bind any views, so every view-dependent
	 * method needs setupView to have run first.
	 */
	public AttachmentsLay_ver2(Context context, boolean isEdit, boolean showline, boolean showHead, AttributeSet attrs) {
		super(context, attrs);

		this.editMode = isEdit;
		this.showLine = showline;
		this.showHead = showHead;
	}


    /**
     * Reads the flags from the AttachmentLay styleable; the border margins are read only when
     * cubeMode is true, and otherwise stay an empty Rect.
     */
    public AttachmentsLay_ver2(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttachmentLay);
		editMode = array.getBoolean(R.styleable.AttachmentLay_edit, true);
		showLine = array.getBoolean(R.styleable.AttachmentLay_showLine, true);
		showHead = array.getBoolean(R.styleable.AttachmentLay_showHead, true);
		needEventBus = array.getBoolean(R.styleable.AttachmentLay_needEventBus, true);
		cubeMode = array.getBoolean(R.styleable.AttachmentLay_cubeMode, false);
		if (cubeMode) {
			cubeModeNeedBorder = array.getBoolean(R.styleable.AttachmentLay_cubeMode_NeedBorder, false);
			cubeModeFileItemBorder = array.getBoolean(R.styleable.AttachmentLay_cubeMode_FileItemBorder, false);
			int borderTop = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderTop, 0);
			int borderLeft = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderLeft, 0);
			int borderRight = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderRight, 0);
			int borderBottom = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderBottom, 0);
			// The Rect constructor takes left, top, right, bottom, which is why the values are
			// reordered from how they are read.
			cubeModeBorderRect = new Rect(borderLeft, borderTop, borderRight, borderBottom);
		}
		// The TypedArray must be recycled before setupView, since everything it needs has already
		// been copied into fields.
		array.recycle();
		setupView();
	}

	/**
	 * Needs activity to be set, because the resources and the adapter's context come from it. The
	 * id list is only defaulted to empty here and is not turned into attachments.
	 */
	private void initObject() {
		resources = activity.getResources();

		if (attachments == null) {
			attachments = new ArrayList<AttachmentInfo>();
		}
		if (attIds == null) {
			attIds = new ArrayList<String>();
		}
		imageList = new ArrayList<AttachmentInfo>();
		fileList = new ArrayList<AttachmentInfo>();
		fileItemList = new ArrayList<FileItemLay>();

		// Runs before the adapter is created, so the grid starts with the images from the
		// constructor list.
		spliteImageOrFile(attachments);

		imageAdapter = new MyCommonAdapter<AttachmentInfo>(activity, R.layout.attachment_image_item, imageList, 0) {

			@Override
			public int getCount() {
				// Caps the cell count rather than the list. For example, 12 images in cube mode
				// give 9 cells, and the last cell carries the overflow overlay.
				if (imageList == null) {
					return 0;
				} else {
					if (cubeMode) {
						return imageList.size() <= 9 ? imageList.size() : 9;
					} else {
						return imageList.size() <= 8 ? imageList.size() : 8;
					}
				}
			}

			@Override
			protected void convert(BaseAdapterHelper helper, final AttachmentInfo attachmentInfo, final int position) {
				final GifImageView imageView = (GifImageView) helper.getView(R.id.iv_photo);
				final ImageView deleteView = (ImageView) helper.getView(R.id.iv_delete);
				final RelativeLayout moreLayout = (RelativeLayout) helper.getView(R.id.layMore);
				final TextView numsView = (TextView) helper.getView(R.id.tvNums);

				// Thumbnails are shown through the task queue's update callback, and only when the
				// attachment has a non-empty path; otherwise the cell keeps whatever image its
				// layout gives it.
				if (attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.getFilepath())) {
					// 显示图片的配置
					MyTaskQueue.getInstance().execute(new MyTaskItem(new MyTaskListener() {
						@Override
						public void update() {
							disPlayImage(imageView, attachmentInfo.getFilepath());
						}
					}));
				}

				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preview opens on the full image list at this attachment's index, so
						// images beyond the visible cap can still be reached by swiping.
						UIHelper.pushMutiImagePreviewActivity(activity, getImageList(), getImageList().indexOf(attachmentInfo));
					}
				});

				if (editMode) {
					deleteView.setVisibility(View.VISIBLE);
					deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Removal is by object identity, then the external listener is told
							// and the counts and adapter are refreshed in notifyAttNums.
							imageList.remove(attachmentInfo);
							deleteTargetView.setTag(attachmentInfo);
							if (imageDeleteListener != null) {
								imageDeleteListener.onClick(deleteTargetView);
							}
							notifyAttNums();
						}
					});
				} else {
					deleteView.setVisibility(View.GONE);
				}

				// The index of the last visible cell. The "共N张" overlay only appears when the list
				// exceeds the cap, e.g. 10 images in 4-column mode mark position 7 with "共10张" and
				// hide its delete button.
				int moreIndex = cubeMode ? 8 : 7;
				if (imageList.size() > moreIndex + 1) {
					if (position == moreIndex) {
						deleteView.setVisibility(View.GONE);
						String m = "共" + imageList.size() + "张";
						numsView.setText(m);
						moreLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (editMode) {
									// In edit mode the overflow cell opens the gallery with every
									// non-empty image path, limited by AppData.MAX_UPLOADED_FILES.
									// In read-only mode it opens the preview instead.
									UIHelper.popGalleryActivity(activity, "", getImagePathList(), AppData.MAX_UPLOADED_FILES, viewTag, 2000);
								} else {
									UIHelper.pushMutiImagePreviewActivity(activity, getImageList(), getImageList().indexOf(attachmentInfo));
								}
							}
						});
						numsView.setVisibility(VISIBLE);
						moreLayout.setVisibility(View.VISIBLE);
					} else {
						moreLayout.setVisibility(View.GONE);
					}
				} else {
					moreLayout.setVisibility(View.GONE);
					numsView.setVisibility(View.GONE);
				}
			}
		};
	}

	private void initView(View view) {
		// Replaces the target set at field initialization, so setImageDeleteListener and
		// setFileDeleteListener must be called after construction for their target to stick.
		deleteTargetView = new View(activity);

		// findViewById on this works because setupView inflates the layout with this view as its
		// root.
		headLayout = (LinearLayout) findViewById(R.id.layHead);
		if (showHead) {
			headLayout.setVisibility(VISIBLE);
		} else {
			headLayout.setVisibility(GONE);
		}

		imageLayout = (LinearLayout) findViewById(R.id.layIvAtt);
		imageGrid = (MyGridView) findViewById(R.id.gvPicture);
		labelText = (TextView) view.findViewById(R.id.tvLabel);
		addText = (TextView) view.findViewById(R.id.tvAdd);
		attIcon = (ImageView) view.findViewById(R.id.ivAttIcon);

		fileLayout = (LinearLayout) findViewById(R.id.layFile);
		fileNumsLayout = (RelativeLayout) findViewById(R.id.layFileNums);
		fileNumsText = (TextView) findViewById(R.id.tvFileNums);
		firstFileItem = (FileItemLay) view.findViewById(R.id.fileItem1);
		secondFileItem = (FileItemLay) view.findViewById(R.id.fileItem2);
		thirdFileItem = (FileItemLay) view.findViewById(R.id.fileItem3);
		firstFileItem.setEdit(editMode);
		secondFileItem.setEdit(editMode);
		thirdFileItem.setEdit(editMode);

		firstLine = view.findViewById(R.id.lineFirst);
		secondLine = view.findViewById(R.id.lineSecond);
		thirdLine = view.findViewById(R.id.lineThird);
		fourthLine = view.findViewById(R.id.lineFourth);

		firstDivider = view.findViewById(R.id.divisionFirst);

		// A column width of -1 is passed with the column count, so cell width is left to the
		// grid's layout rules and is not fixed in pixels.
		imageGrid.setNumColumns(cubeMode ? 3 : 4);
		imageGrid.setColumnWidth(-1);

		parentLayout = (LinearLayout) findViewById(R.id.layParent);
		if (editMode) {
			firstDivider.setVisibility(GONE);
			headLayout.setBackgroundResource(R.color.white);
		} else {
			// Read-only layout: hides the label bar and text field, pads the grid by 10dp and
			// removes the margins from the divider lines and the rows.
			labelLayout = (RelativeLayout) findViewById(R.id.labelLay);
			labelLayout.setVisibility(View.GONE);
			findViewById(R.id.etText).setVisibility(GONE);
			int pd = ViewUtil.dip2px(getContext(), 10);
			imageGrid.setPadding(pd, pd, pd, pd);

			((LinearLayout.LayoutParams) firstLine.getLayoutParams()).setMargins(0, 0, 0, 0);
			((LinearLayout.LayoutParams) secondLine.getLayoutParams()).setMargins(0, 0, 0, 0);
			((LinearLayout.LayoutParams) thirdLine.getLayoutParams()).setMargins(0, 0, 0, 0);
			((LinearLayout.LayoutParams) fourthLine.getLayoutParams()).setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams itemParams1 = (LinearLayout.LayoutParams) firstFileItem.getLayoutParams();
			LinearLayout.LayoutParams itemParams2 = (LinearLayout.LayoutParams) secondFileItem.getLayoutParams();
			LinearLayout.LayoutParams itemParams3 = (LinearLayout.LayoutParams) thirdFileItem.getLayoutParams();
			itemParams1.setMargins(0, 0, 0, 0);
			itemParams2.setMargins(0, 0, 0, 0);
			itemParams3.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams itemImgParams1 = (LinearLayout.LayoutParams) firstFileItem.findViewById(R.id.file_type)
					.getLayoutParams();
			LinearLayout.LayoutParams itemImgParams2 = (LinearLayout.LayoutParams) secondFileItem.findViewById(R.id.file_type)
					.getLayoutParams();
			LinearLayout.LayoutParams itemImgParams3 = (LinearLayout.LayoutParams) thirdFileItem.findViewById(R.id.file_type)
					.getLayoutParams();
			// Keeps each file-type icon's existing right margin while giving it a 10dp left
			// margin, matching the 10dp right padding added to the rows.
			int rightm = itemImgParams1.rightMargin;
			int l = ViewUtil.dip2px(activity, 10);
			itemImgParams1.setMargins(l, 0, rightm, 0);
			itemImgParams2.setMargins(l, 0, rightm, 0);
			itemImgParams3.setMargins(l, 0, rightm, 0);
			firstFileItem.setPadding(0, 0, l, 0);
			secondFileItem.setPadding(0, 0, l, 0);
			thirdFileItem.setPadding(0, 0, l, 0);


			// Outside cube mode, the read-only view is drawn as a bordered box with a transparent
			// header and no inner dividers.
			if (!cubeMode) {
				labelText.setPadding(0, 0, 0, 0);
				ViewGroup contentLay = (ViewGroup) findViewById(R.id.contentLay);
				contentLay.setPadding(1, 1, 1, 1);
				contentLay.setBackgroundResource(R.drawable.attachement_bg_shape);

				headLayout.setBackgroundResource(R.color.transparent);

				findViewById(R.id.titleBottomDivider).setVisibility(GONE);
				findViewById(R.id.dividerBetweenBtnContent).setVisibility(GONE);
			}

			LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
			imgLayoutParams.setMargins(0, 0, 0, 0);
		}

		// Applies the border read from XML; it has no effect unless cubeMode is true.
		setCunbeMode_NeedBorder(cubeModeNeedBorder, cubeModeBorderRect);

		// This order ties row i to fileList index i in setAttsToFiles, judgeOpenFile and
		// updateProgress.
		fileItemList.add(firstFileItem);
		fileItemList.add(secondFileItem);
		fileItemList.add(thirdFileItem);

		imageGrid.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes the grid, switches the add label between the empty and non-empty text, shows each
	 * section only when it has items, then rebuilds attachments and the count bar.
	 */
	private void notifyAttNums() {
		imageAdapter.notifyDataSetChanged();
		if (fileList.size() <= 0 && imageList.size() <= 0) {
			addText.setText(resources.getString(R.string.att_addAttachment));
			imageLayout.setVisibility(imageList.size() > 0 ? VISIBLE : GONE);
			fileLayout.setVisibility(fileList.size() > 0 ? VISIBLE : GONE);
			findViewById(R.id.dividerBetweenBtnContent).setVisibility(View.GONE);
		} else {
			addText.setText(resources.getString(R.string.att_keepAdding));
			imageLayout.setVisibility(imageList.size() > 0 ? VISIBLE : GONE);
			if (editMode)
				findViewById(R.id.dividerBetweenBtnContent).setVisibility(View.VISIBLE);
		}

		// attachments is cleared and refilled instead of being replaced, so callers that hold it
		// from getAllAttachments see the new content.
		attachments.clear();
		attachments.addAll(fileList);
		attachments.addAll(imageList);
		updateFileCount();
	}

	private void reSetAddAttListener() {
		// Builds a new combined list (images, then files) for the chooser each time. This is why
		// the method is called again after every change to the lists.
		ArrayList<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
		list.addAll(imageList);
		list.addAll(fileList);
		addText.setOnClickListener(new OnPhotoClickListener(activity, OnPhotoClickListener.ChooseItems.CameraGalleryFile, list, Boolean.FALSE, viewTag));
	}

	/**
	 * Every row is hidden first, so rows left over from a longer earlier list do not stay visible.
	 */
	private void setAllFileItemViewGone() {
		firstFileItem.setVisibility(GONE);
		secondFileItem.setVisibility(GONE);
		thirdFileItem.setVisibility(GONE);
	}

	private void setClickEvent() {
		if (editMode) {
			attIcon.setVisibility(VISIBLE);
			addText.setVisibility(VISIBLE);

			reSetAddAttListener();
		} else {
			attIcon.setVisibility(GONE);
			addText.setVisibility(GONE);
		}

		setDelClick();

		// Rebuilds attachments from the current lists before opening the full list screen, so that
		// screen gets the latest contents.
		fileNumsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击文件总数，打开所有附件界面
				attachments.clear();
				attachments.addAll(fileList);
				attachments.addAll(imageList);
				cn.oa.android.app.component.UIHelper.goMoreAttachmentActivity(activity, attachments, editMode, moduleId, objId, "", CODE_MORE_ATTACHMENTS);
			}
		});
	}

	private void setDelClick() {
		// del文件操作
		firstFileItem.setDelOrMoreOnClickListener(new FileItemLayDelOrMoreOnClickListener(firstFileItem));
		secondFileItem.setDelOrMoreOnClickListener(new FileItemLayDelOrMoreOnClickListener(secondFileItem));
		thirdFileItem.setDelOrMoreOnClickListener(new FileItemLayDelOrMoreOnClickListener(thirdFileItem));
		if (!editMode) {
			firstFileItem.setOnFileItemClickListener(new FileItemClickListener());
			secondFileItem.setOnFileItemClickListener(new FileItemClickListener());
			thirdFileItem.setOnFileItemClickListener(new FileItemClickListener());
		} else {
			// In edit mode row clicks are replaced with a listener that does nothing, so tapping a
			// row does not open the detail screen while editing.
			for (FileItemLay item : fileItemList) {
				item.setOnFileItemClickListener(new FileItemLay.OnFileItemClickListener() {
					@Override
					public void setOnFileItemClickListener(AttachmentInfo info) {
					}
				});
			}
		}

	}

	/**
	 * 添加文件分隔线
	 */
	private void setUpFileDivider() {
		// Returns without touching the lines when there are no files, so lines shown for an
		// earlier non-empty list stay as they were.
		if (fileList == null || fileList.size() <= 0)
			return;
		// Without row borders, one line is shown per file up to four: 2 files show the first and
		// second lines, and 5 files show all four.
		if (!cubeModeFileItemBorder) {
			if (fileList.size() == 1) {
				firstLine.setVisibility(VISIBLE);
			} else if (fileList.size() == 2) {
				firstLine.setVisibility(VISIBLE);
				secondLine.setVisibility(VISIBLE);
			} else if (fileList.size() == 3) {
				firstLine.setVisibility(VISIBLE);
				secondLine.setVisibility(VISIBLE);
				thirdLine.setVisibility(VISIBLE);
			} else {
				firstLine.setVisibility(VISIBLE);
				secondLine.setVisibility(VISIBLE);
				thirdLine.setVisibility(VISIBLE);
				fourthLine.setVisibility(VISIBLE);
			}
		} else {
			// With row borders, the outer first and fourth lines are hidden and only lines between
			// rows are shown. For example, 3 files show the second and third lines.
			fileLayout.setBackgroundResource(R.drawable.border_f6_bg);
			firstLine.setVisibility(GONE);
			fourthLine.setVisibility(GONE);
			if (fileList.size() == 1) {
				secondLine.setVisibility(GONE);
				thirdLine.setVisibility(GONE);
			} else if (fileList.size() == 2) {
				secondLine.setVisibility(VISIBLE);
			} else if (fileList.size() == 3) {
				secondLine.setVisibility(VISIBLE);
				thirdLine.setVisibility(VISIBLE);
			} else {
				secondLine.setVisibility(VISIBLE);
				thirdLine.setVisibility(VISIBLE);
				fourthLine.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Appends without clearing, so repeated calls add to what is already listed. An item counts as
	 * an image if either its file type or its file name is recognized as one.
	 */
	private void spliteImageOrFile(List<AttachmentInfo> attList) {
		for (int i = 0; i < attList.size(); i++) {
			if (FileUtil.isImage(attList.get(i).getFiletype()) || FileUtil.isImage(attList.get(i).getFilename())) {
				// 图片
				imageList.add(attList.get(i));
				continue;
			} else {
				fileList.add(attList.get(i));
			}
		}

		setUpFileDivider();
	}

	public void addAllAttachments(List<AttachmentInfo> atts){
		setAllAttachments(atts);
	}

	public void addAttachment(Intent data, int requestCode) {
		// A camera result is read through AttachmentUtil rather than the Intent, so it is handled
		// before the null check on data.
		if (requestCode == CODE_TAKE_PHOTO) {
			dealWithPhotoResult();
			return;
		}
		if (data == null)
			return;

		// Newly picked photos whose path matches an existing image are dropped before they are
		// appended.
		if (requestCode == CODE_SELECT_PHOTO) {// 多选图片
			// 拿到选择的图片集
			imageList.addAll(
					repeatAttFilter(AttachmentUtil.selectPhoto(activity, data.getStringArrayListExtra("default_list")),
							getImageList())
			);
			setAttsToImages();
		} else if (requestCode == CODE_SELECT_FILE) {// 多选文件
			// A single picked file arrives under "path"; otherwise a list of paths under
			// "filelist" goes through the path-based addAttachment.
			String selPath = data.getStringExtra("path");
			if (selPath != null) {
				fileList.addAll(
						repeatAttFilter(AttachmentUtil.selectFile((ActivityBase) activity, data.getStringExtra("path")), getFileList())
				);
			} else {
				addAttachment((ArrayList<String>) data.getSerializableExtra("filelist"));
			}
			setAttsToFiles();

		}

		// After the lists change, the dividers, counts and chooser listener are all refreshed so
		// they agree with the new lists.
		setUpFileDivider();
		notifyAttNums();
		reSetAddAttListener();
	}

	/**
	 * 去掉已存在于todoAtts中的相同路径附件，返回新的集合
	 *
	 * @return
	 */
	public List<AttachmentInfo> repeatAttFilter(List<AttachmentInfo> attachmentInfos, List<AttachmentInfo> todoAtts) {
		// Starts from a copy of the new items and drops each one whose path equals an existing
		// item's path. For example, new [a, b] against existing [b] returns [a]; duplicates inside
		// the new list itself are kept.
		List<AttachmentInfo> result = new ArrayList<AttachmentInfo>();
		result.addAll(attachmentInfos);

		for (AttachmentInfo oldAtt : todoAtts) {
			for (AttachmentInfo newAtt : attachmentInfos) {
				if (newAtt.getFilepath().equals(oldAtt.getFilepath())) {
					result.remove(newAtt);
				}
			}
		}
		return result;
	}

	/**
	 * 批量下载
	 *
	 * @param infos
	 */
	public void batchDownLoadTips(final Activity activity, final List<AttachmentInfo> infos) {
		// Shows a two-item choice list; only the first item acts, starting one download job per
		// attachment under this view's module and object ids.
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(activity);

		builder.setItems(new CharSequence[]{"下载全部", "取消"}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int pos) {
				if (pos == 0) {
					for (AttachmentInfo info : infos) {
						AttachmentModel.getInstance().downloadJob(moduleId, objId, info.getAttachmentid(), info.getFilename(), info.getFilepath(), null);
					}
					Toast.makeText(activity, "正在下载...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}

	public void clearFileList() {
		// Assigns a new list instead of clearing, so a list obtained earlier from getFileList
		// keeps its old items.
		fileList = new ArrayList<AttachmentInfo>();
		setAttsToFiles();
	}

	public void clearImageList() {
		imageList.clear();
		setAttsToImages();
	}

	/**
	 * 按路径显示图片，相对路径前拼接服务器地址
	 *
	 * @param v
	 * @param filepath
	 */
	public void disPlayImage(ImageView v, final String filepath) {
		// A path containing "sdcard", "storage" or "http" in any case is loaded as given; any
		// other path is prefixed with the API URL, e.g. "upload/a.jpg" becomes the API URL
		// followed by "upload/a.jpg".
		if (filepath.toLowerCase().contains("sdcard") || filepath.toLowerCase().contains("storage") || filepath.toLowerCase().contains("http")) {
			AppContextBase.getInstance().getFinalBitmap().display(
					v, filepath, defaultBitmap, defaultBitmap);
		} else {
			AppContextBase.getInstance().getFinalBitmap().display(
					v, AppContextBase.getInstance().getApiUrl() + filepath, defaultBitmap, defaultBitmap);
		}

	}

	/**
	 * Returns the shared attachments object itself, refilled with files then images, and creates
	 * it if it is missing.
	 */
	public List<AttachmentInfo> getAllAttachments() {
		if (attachments == null) {
			attachments = new ArrayList<AttachmentInfo>();
		}
		attachments.clear();
		if (fileList != null) {
			attachments.addAll(fileList);
		}
		if (imageList != null) {
			attachments.addAll(imageList);
		}
		return attachments;
	}

	/**
	 * 获取文件和图片的组合
	 *
	 * @return
	 */
	public List<AttachmentInfo> getAttList() {
		// Unlike getAllAttachments, this returns a new list with images first and then files.
		List<AttachmentInfo> temps = new ArrayList<AttachmentInfo>();
		temps.addAll(getImageList());
		temps.addAll(getFileList());
		return temps;
	}

	public View getDivisionFirst() {
		return firstDivider;
	}

	public List<AttachmentInfo> getFileList() {
		return fileList;
	}

	public MyGridView getGvPicture() {
		return imageGrid;
	}

	public ArrayList<AttachmentInfo> getImageList() {
		// Returns the live list; the cast holds for the ArrayList created in initObject.
		return (ArrayList<AttachmentInfo>) imageList;
	}

	/**
	 * 获取所有的图片路径没有空路径
	 *
	 * @return
	 */
	public ArrayList<String> getImagePathList() {
		List<String> list = new ArrayList<>();
		for (AttachmentInfo info : getImageList()) {
			if (!TextUtils.isEmpty(info.getFilepath())) {
				list.add(info.getFilepath());
			}
		}
		return (ArrayList<String>) list;
	}

	public RelativeLayout getLabelLay() {
		return this.labelLayout;
	}

	public RelativeLayout getLayFileCount() {
		return fileNumsLayout;
	}

	public LinearLayout getLayHead() {
		return headLayout;
	}

	public long getModuleId() {
		return moduleId;
	}

	public long getObjid() {
		return objId;
	}

	/**
	 * 获取所有附件的路径没有空路径
	 *
	 * @return
	 */
	public ArrayList<String> getPathList() {
		// The path-based addAttachment uses this list to skip paths that are already present.
		List<String> list = new ArrayList<>();
		for (AttachmentInfo info : getAttList()) {
			if (!TextUtils.isEmpty(info.getFilepath())) {
				list.add(info.getFilepath());
			}
		}
		return (ArrayList<String>) list;
	}

	public TextView getTvAdd() {
		return addText;
	}

	public TextView getTvLabel() {
		return labelText;
	}

	public String getViewTag() {
		return viewTag;
	}

	/**
	 * 判断是否可以打开
	 *
	 * @param
	 */
	public void judgeOpenFile(long progress, String webPath, String filePath, boolean isOpen) {
		// An empty web path or local path ends the call, so no row is updated.
		if ("".equals(webPath) || "".equals(filePath)) {
			return;// 不开也不回调到被调用方
		}

		// Only the three row views are searched, so a finished download for a file past the third
		// row changes no row.
		for (FileItemLay item : fileItemList) {
			if (item != null && item.getInfo() != null && item.getInfo().getFilepath().equals(webPath)) {
				item.getInfo().setState(AppData.Status.POST_DONE.value());
				item.getInfo().setProgress(100);
				item.setProgress(100);
				if (isOpen) {
					item.openFile(filePath);
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again when the view is attached back to a window, but only if events are
		// wanted and the view is not already registered.
		if (needEventBus && !AppContextBase.getInstance().getEventBus().isRegistered(this)) {
			AppContextBase.getInstance().getEventBus().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Registration is restored in onAttachedToWindow when the view is attached again.
		if (AppContextBase.getInstance().getEventBus().isRegistered(this)) {
			AppContextBase.getInstance().getEventBus().unregister(this);
		}
	}

	/**
	 * Receives download events from the app bus. Event code 2 marks the matching row done, opens
	 * the file when the event's hidden flag is true, and shows a toast; code 4 updates the
	 * matching row's progress. Other codes are ignored.
	 */
	public void onEventMainThread(DownloadedEvent event) {
		if (!needEventBus)
			return;
		switch (event.what) {
		case 2:
			judgeOpenFile(event.progress, event.sourceUrl, event.filePath, event.hidden);
			showToast("下载成功 : " + event.fileName);
			break;
		case 4:
			updateProgress(event.progress, event.sourceUrl);
			break;
		}
	}

	public void reFreshFileList(Intent data) {
		if (data == null) {
			return;
		}

		// The returned list replaces the files only when some were already listed; if fileList was
		// empty, it stays empty.
		List<AttachmentInfo> temp = (List<AttachmentInfo>) data.getSerializableExtra("fileList");
		if (fileList != null && fileList.size() > 0) {
			fileList.clear();
			fileList.addAll(temp);
		} else {
			fileList.clear();
		}
		setAttsToFiles();
		setAttsToImages();
		notifyAttNums();
	}

	/**
	 * Appends the given attachments to the existing ones and then redraws the files, images and
	 * counts.
	 */
	public void setAllAttachments(List<AttachmentInfo> atts) {
		spliteImageOrFile(atts);
		setAttsToFiles();
		setAttsToImages();
		notifyAttNums();
	}

	/**
	 * the method to set the attachments , note : not clear the old
	 * attachments , include the image and file
	 *
	 * @param jsonArr
	 *            the json array of attachments
	 */
	public boolean setAttachmentByJsonArray(String jsonArr) {

		// Any failure, whether bad JSON or a parser error, returns false, and
		// setAllAttachments(String) then tries paths or ids instead.
		try {
			JSONArray jsonArray = new JSONArray(jsonArr);
			AttachmentParser attParaer = new AttachmentParser();
			setAllAttachments(new GroupParser(attParaer).parse(jsonArray));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setAttsToFiles() {
		// At most three rows are filled. For example, 5 files show the count bar and fill rows 0
		// to 2; notifyAttNums at the end then resets the count text and bar from the total of
		// images and files.
		int size = 3;
		fileLayout.setVisibility(View.VISIBLE);
		int temp = fileList.size();

		if (temp > size) {
			fileNumsText.setVisibility(View.VISIBLE);
			fileNumsLayout.setVisibility(View.VISIBLE);
			fileNumsText.setText(String.format(resources.getString(R.string.att_file_sum), attachments.size()));

			temp = size;
		} else if (temp > 0) {
			temp = fileList.size();
			fileLayout.setVisibility(View.VISIBLE);
		}
		else {
			temp = fileList.size();
			fileNumsText.setVisibility(View.GONE);
			fileNumsLayout.setVisibility(View.GONE);
			fileLayout.setVisibility(View.GONE);
		}

		setAllFileItemViewGone();// 先一起隐藏，在由下面条件显示，防止重叠情况
		for (int i = 0; i < temp; i++) {
			if (i <= size) {
				fileItemList.get(i).setVisibility(View.VISIBLE);
				fileItemList.get(i).setContent(fileList.get(i), editMode, moduleId, objId);
				// The del/more icon is tagged with its attachment so that the edit-mode click
				// handler removes exactly the item this row is showing.
				fileItemList.get(i).getDelOrMoreIcon().setTag(fileList.get(i));

			}
		}
		notifyAttNums();
	}

	public void setAttsToImages() {
		// The grid adapter reads imageList directly, so a refresh through notifyAttNums is all
		// that is needed.
		notifyAttNums();
	}

	public void setCubeMode_FileItemBorder(boolean cubeModeFileItemBorder) {
		// The flag is only stored in cube mode, but the dividers are redrawn either way using the
		// current flag.
		if (cubeMode) {
			this.cubeModeFileItemBorder = cubeModeFileItemBorder;
		}
		setUpFileDivider();
		invalidate();
	}

	public void setCunbeMode_NeedBorder(boolean cunbeMode_NeedBorder) {
		// Uses an 8dp margin on every side as the default border.
		int pd = ViewUtil.dip2px(activity, 8);
		setCunbeMode_NeedBorder(cunbeMode_NeedBorder, new Rect(pd, pd, pd, pd));
	}

	public void setCunbeMode_NeedBorder(boolean cunbeMode_NeedBorder, Rect borderRect) {
		// Has no effect outside cube mode. With a border, the parent layout is inset inside the
		// background frame by the given margins; without one, the margins are reset to zero.
		if (cubeMode) {
			this.cubeModeNeedBorder = cunbeMode_NeedBorder;
			FrameLayout background = (FrameLayout) findViewById(R.id.layBackGround);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
			if (cubeModeNeedBorder) {
				background.setBackgroundResource(R.color.bg_f6);
				parentLayout.setBackgroundResource(R.drawable.border_transparent_bg);
				layoutParams.setMargins(borderRect.left, borderRect.top, borderRect.right, borderRect.bottom);
			} else {
				background.setBackgroundResource(R.color.transparent);
				layoutParams.setMargins(0, 0, 0, 0);
			}
			invalidate();
		}
	}

	public void setEditMode(boolean isEdit) {
		// Only the flag changes here. Visibility and listeners set up in setupView stay as they
		// were, while the adapter and the row handlers read the new value the next time they bind
		// or are clicked.
		this.editMode = isEdit;
		invalidate();
	}

	/**
	 * 先按JSON数组解析，失败时按路径添加或按附件标识加载
	 *
	 * @param attJson
	 */
	public void setAllAttachments(final String attJson) {
		if (TextUtils.isEmpty(attJson)) {
			return;
		}
		if (!setAttachmentByJsonArray(attJson)) {
			// A string containing a path separator is treated as comma-separated file paths;
			// anything else is treated as attachment ids and loaded through the task queue.
			if (attJson.contains(File.separator)) {
				addAttachment(attJson);
			} else {
				MyTaskItem item = new MyTaskItem();
				item.listener = new MyTaskListener() {

					@Override
					public void get() {
						// The loaded result replaces the attachments field, and update then splits
						// it into images and files and redraws them.
						attachments = AttachmentModel.getInstance().loadListByAtts(attJson);
					}

					@Override
					public void update() {
						if (attachments == null || attachments.size() < 1) {
							return;
						}
						setAllAttachments(attachments);
					}
				};
				MyTaskQueue.getInstance().execute(item);

			}
		}
	}


	/**
	 *
	 * @param paths
	 */
	public void addAttachment(ArrayList<String> paths) {
		if (paths == null || paths.size() == 0) {
			return;
		}

		// Records whether any path is missing on disk so that only one toast is shown. A missing
		// path is still added.
		boolean missing = false;
		for (String path : paths) {
			// The path list is rebuilt for each path, so a path already shown by an image or file
			// is skipped.
			if(getPathList().contains(path)) {
				continue;
			}
			if (!new File(path).exists() && !missing) {
				missing = true;
			}
			// The path alone decides the type: image paths go to the grid, and all others go to
			// the file rows.
			if (FileUtil.isImage(path)) {
				imageList.addAll(AttachmentUtil.selectFile(activity, path));
				setAttsToImages();
				continue;
			} else {
				fileList.addAll(AttachmentUtil.selectFile(activity, path));
				setAttsToFiles();
			}
		}

		if (missing) {
			showToast(activity.getString(R.string.attachment_not_exist));
		}

		notifyAttNums();
	}

	public void setFileDeleteListener(View.OnClickListener listener, View target) {
		// Both delete setters overwrite the same deleteTargetView, so the target from the most
		// recent call is used for image and file deletions alike.
		fileDeleteListener = listener;
		deleteTargetView = target;
	}

	public void setFileList(List<AttachmentInfo> fileList) {
		this.fileList = fileList;
	}

	public void setImageDeleteListener(View.OnClickListener listener, View target) {
		imageDeleteListener = listener;
		deleteTargetView = target;
	}

	public void setImageList(List<AttachmentInfo> imageList) {
		this.imageList = imageList;
	}

	public void setShowHead(boolean showHead) {
		int visibility = showHead ? VISIBLE : GONE;
		headLayout.setVisibility(visibility);
	}

	public void setTvLabel(String s) {
		labelText.setText(s);
	}

	public void setViewTag(String s) {
		// The add listener is recreated because it captures the tag when it is built.
		viewTag = s;
		reSetAddAttListener();
	}

	public void addAttachment(String filePathStr) {
		if (TextUtils.isEmpty(filePathStr)) {
			return;
		}

		// Paths are split on commas without trimming, so each segment is used exactly as written.
		String[] strs = filePathStr.split(",");
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < strs.length; i++) {
			paths.add(strs[i]);
		}
		addAttachment((ArrayList<String>) paths);
	}

	protected void setupView() {
		// Runs in the order placeholder, bus registration, layout inflation, lists and adapter,
		// view binding, listeners; each later step relies on fields the earlier steps set.
		defaultBitmap = BitmapFactory.decodeResource(AppContextBase.getInstance()
				.getResources(), R.drawable.image_bg);
		if (needEventBus && !AppContextBase.getInstance().getEventBus().isRegistered(this)) {
			AppContextBase.getInstance().getEventBus().register(this);
		}
		if (activity == null) {
			// The context has to be an Activity here, because the cast is needed for the chooser
			// and for starting screens.
			activity = (Activity) getContext();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.attachment_lay, this);
		initObject();
		initView(view);
		setClickEvent();
	}

	public void showToast(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	public void updateFileCount() {
		// The count covers images and files together, and the bar appears only when the total
		// exceeds 3, e.g. 2 images plus 2 files give 4.
		fileNumsText.setText(String.format(resources.getString(R.string.att_file_sum), getAttList().size()));
		fileNumsLayout.setVisibility(getAttList().size() > 3 ? VISIBLE : GONE);

		reSetAddAttListener();
	}

	/**
	 * 更新进度条
	 *
	 * @param progress
	 * @param webPath
	 */
	public void updateProgress(long progress, String webPath) {
		if ("".equals(webPath)) {
			return;
		}

		for (FileItemLay item : fileItemList) {
			if (item != null && item.getInfo() != null && item.getInfo().getFilepath().equals(webPath)) {
				// Marks the row's attachment as in progress and stores the full progress value,
				// while the row's bar gets an int.
				item.getInfo().setState(AppData.Status.POST_DOING.value());
				item.getInfo().setProgress(progress);
				item.setProgress((int) progress);
			}
		}
	}

	/**
	 * Handles the icon on each file row. In edit mode it deletes the item named by the icon's tag;
	 * in read-only mode it opens the row's more-operations menu.
	 */
	class FileItemLayDelOrMoreOnClickListener implements View.OnClickListener {

		private FileItemLay lay;

		public FileItemLayDelOrMoreOnClickListener(FileItemLay lay) {
			super();
			this.lay = lay;
		}

		@Override
		public void onClick(View view) {
			AttachmentInfo info = lay.getInfo();
			if (editMode) {
				info = (AttachmentInfo) view.getTag();
				fileList.remove(info);
				setAttsToFiles();
			} else {
				lay.moreOperation();
			}
			// The delete listener is called in both modes: with the removed item in edit mode, and
			// with the row's own item in read-only mode.
			if (deleteTargetView != null) {
				deleteTargetView.setTag(info);
			}
			if (fileDeleteListener != null) {
				fileDeleteListener.onClick(deleteTargetView);
			}
		}

	}

	class FileItemClickListener implements FileItemLay.OnFileItemClickListener {

		@Override
		public void setOnFileItemClickListener(AttachmentInfo info) {
			// Opens the detail screen for the clicked file with this view's module and object ids.
			cn.oa.android.app.component.UIHelper.goAttDetailActivity(activity, info, moduleId, objId, CODE_ATTACHMENT_DETAIL);
		}

	}

	/**
	 * 调取系统相机对拍摄好照片进行处理
	 */
	private void dealWithPhotoResult() {
		// get() posts a start PhotoEvent and appends the captured photos to imageList. update()
		// then redraws the views and posts a finish PhotoEvent, both tagged with viewTag so
		// listeners can tell which attachment view they belong to.
		new MyTask().execute(new MyTaskItem[]{new MyTaskItem(new MyTaskListener() {
			@Override
			public void get() {
				// 通知开始处理拍照结果
				AppContextBase.getInstance().getEventBus().post(new PhotoEvent(1, viewTag));
				imageList.addAll(AttachmentUtil.takePhotoResult(activity));
			}

			@Override
			public void update() {
				setAttsToImages();
				setUpFileDivider();
				notifyAttNums();
				reSetAddAttListener();
				AppContextBase.getInstance().getEventBus().post(new PhotoEvent(2, viewTag));
			}

		})});
	}


}

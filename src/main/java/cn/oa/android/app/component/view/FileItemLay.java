/*
 * Shows one attachment row (type icon, name, size, download state and a progress bar) and offers
 * actions on it. Constructors store the context, optional attachment, edit flag and ids, then
 * setUpView inflates the layout and setListener wires the click and long-press handlers.
 * setContent fills the views and, after a 500 ms delay, marks an already-downloaded attachment
 * complete. A tap passes the attachment to the registered OnFileItemClickListener. A long press
 * outside edit mode opens moreOperation, which can forward, download or open the file using
 * moduleId and objId.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;

/***
 * 附件item
 */
public class FileItemLay extends LinearLayout {

    private ImageView fileTypeImage;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView downloadStateView;
    private ProgressBar progressBar;
    private ImageView deleteIcon;
    /**
     * Set by every constructor; setUpView falls back to getContext() if it is null. The forward
     * and image-preview actions cast it to Activity.
     */
    private  Context  context;
    private AttachmentInfo attachmentInfo;
    /**
     * Registered through setOnFileItemClickListener and called by itemClickListener with whatever
     * attachmentInfo is current at tap time.
     */
    OnFileItemClickListener fileItemClickListener;
    /**
     * Read by the long-press handler and by setProgress. Only the five-argument constructor and
     * setEdit change it; the edit argument of setContent does not.
     */
    private  boolean  edit;

    /**
     * Passed to downloadJob together with objId; objId is also the object id for the
     * forward-to-mail action.
     */
    private  long  moduleId;

    private  long  objId;//模块对象ID

    View.OnClickListener itemClickListener = new OnClickListener() {
        public void onClick(View v) {
            fileItemClickListener.setOnFileItemClickListener(attachmentInfo);
        }
    };
    /**
     * Any Message delivered here fills the bar to 100. The Runnable posted by setContent runs
     * directly and does not pass through handleMessage.
     */
    Handler  progressHandler =new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setProgress(100);
        };
    };
    public ImageView getDelOrMoreIcon(){
        return deleteIcon;

    }
    public interface OnFileItemClickListener {
        void setOnFileItemClickListener(AttachmentInfo info);
    }

    public AttachmentInfo getInfo() {
        return attachmentInfo;
    }

    /**
     * Called by setUpView after the child views are bound, because setContent writes into them.
     * Content is filled here only when the five-argument constructor supplied an attachment.
     */
    private void setListener() {
        setOnClickListener(itemClickListener);
        if (attachmentInfo != null) {
            setContent(attachmentInfo,edit,moduleId,objId);
        }
        // In edit mode, returning false leaves the long press unconsumed, so the ordinary click
        // listener can still fire on release.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //编辑状态不响应
                if (!edit){
                moreOperation();
                return true;}
                return false;
            }
        });
    }

    /**
     * inflate with this as root attaches file_list_item to this layout, so the lookups below
     * search this view's own children.
     */
    private void setUpView() {
        if (context == null) {
            context = this.getContext();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.file_list_item,this);
        fileTypeImage = (ImageView)view.findViewById(R.id.file_type);
        fileNameView = (TextView)view.findViewById(R.id.file_name);
        fileSizeView = (TextView) view.findViewById(R.id.file_size);
        downloadStateView = (TextView) view.findViewById(R.id.tvDownState);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_file_delete);
        progressBar=(ProgressBar)view.findViewById(R.id.pbProgress);

        progressBar.setVisibility(View.GONE);//一开始不显示
        setListener();

    }

    /**
     * The ids are stored before the two-argument overload runs, so later menu actions (download,
     * forward) use the ids of the item now shown.
     */
    public void setContent(AttachmentInfo info, boolean edit,long moduleId, long objId ) {
        this.moduleId=moduleId;
        this.objId=objId;
        setContent(info,edit);
    }

    /**
     * The edit argument affects only this rendering; the stored edit field keeps its value.
     */
    public void setContent(final AttachmentInfo attachmentInfo, boolean edit) {
        this.setInfo(attachmentInfo);
        fileTypeImage.setImageResource(FileUtil.setTypeImage(attachmentInfo.getFilename()));
        fileNameView.setText(attachmentInfo.getFilename());
        fileSizeView.setText(StringUtils.formetFileSize(attachmentInfo.getFilesize()));
        // In edit mode the delete image is set and the bar is hidden, while the state label keeps
        // whatever it showed before.
        if(edit){
            deleteIcon.setImageResource(R.drawable.icon_delete_1);
            progressBar.setVisibility(View.GONE);
        }else{

            // A state equal to POST_DONE shows the done text, POST_FAILED shows the failure text,
            // and any other state hides the label.
            if (attachmentInfo.getState() == AppData.Status.POST_DONE.value()) {
                downloadStateView.setText(getResources().getString(R.string.oa_loader_downloader_done));
                downloadStateView.setVisibility(View.VISIBLE);
            }
            else if (attachmentInfo.getState() == AppData.Status.POST_FAILED.value()) {
                downloadStateView.setText(getResources().getString(R.string.oa_download_failed));
                downloadStateView.setVisibility(View.VISIBLE);
            }else{
                downloadStateView.setVisibility(View.GONE);
            }
            deleteIcon.setVisibility(View.GONE);

        }
        // Waits 500 ms, then marks the item 100 if it is already downloaded. The runnable does
        // nothing if the item holds a different info by the time it runs.
        progressHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.i("chx","延迟设置");
                if (FileItemLay.this.attachmentInfo == attachmentInfo
                        && Tools.isAttDownLoad(attachmentInfo.getAttachmentid())) {
                    setProgress(100);
                }
            }
        }, 500);

    }

    public void moreOperation() {
        // The order fixes the indices checked below: 0 forwards to mail, 1 downloads, 2 opens, and
        // 3 (cancel) matches no branch.
        CharSequence[] items = { context.getString(R.string.to_pms), context.getString(R.string.oa_download),context.getString(R.string.oa_open),context.getString(R.string.oa_cancel)};

        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Every choice, cancel included, is checked against external storage first;
                // without it only the toast appears.
                if (!ExternalStorageUtil.isSdcardExists()) {
                    Toast.makeText(context, context.getString(cn.oa.android.app.component.R.string.oa_no_sdcard), Toast.LENGTH_LONG).show();
                } else if (item == 0) {
                    ArrayList<AttachmentInfo> attlist=new ArrayList<AttachmentInfo>();
                    attlist.add(attachmentInfo);
                    // Wraps the single attachment in a list and opens the mail composer under the
                    // INTERNALMAIL module code with this item's objId.
                    UIHelper.goPmsCreateActivityWithAtt((Activity)context, attlist, AppModule.ModuleCode.INTERNALMAIL.value(), objId,false,0);
                    // 转发到邮件
                } else if (item == 1) {
                    // downloadJob is started only when Tools.canAttDownLoad returns true for this
                    // attachment.
                    if (Tools.canAttDownLoad(attachmentInfo, context)) {
                        AttachmentModel.getInstance().downloadJob(moduleId, objId, attachmentInfo.getAttachmentid(), attachmentInfo.getFilename(), attachmentInfo.getFilesize(), attachmentInfo.getFilepath(), "", false,false,false);
                    }
                } else if (item == 2){
                    // 先判断是否下载了，没下载的话进行下载，并进行预览
                    if (FileUtil.isImage(attachmentInfo.getFilename())) {
                        // Images go straight to the preview screen with the stored file path,
                        // skipping the downloaded check below.
                        cn.oa.android.support.app.util.UIHelper.pushImagePreviewActivity((Activity)context, attachmentInfo.getFilepath());
                        return;
                    }

                    // A downloaded file is passed through Tools.regularAttachment and then
                    // previewed. Otherwise a download job starts that matches option 1 except that
                    // its second-to-last flag is true.
                    if (Tools.isAttDownLoad(attachmentInfo.getAttachmentid())){

                        Tools.regularAttachment(attachmentInfo);
                        cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context,attachmentInfo.getFilepath(),attachmentInfo.getFilename());

                    }else{
                            AttachmentModel.getInstance().downloadJob(moduleId, objId, attachmentInfo.getAttachmentid(), attachmentInfo.getFilename(), attachmentInfo.getFilesize(), attachmentInfo.getFilepath(),"", false, true,false);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Previews the given path, using the file name of the current attachment for display.
     */
    public void openFile(String path) {
        cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context,path,attachmentInfo.getFilename());

    }

    /**
     * Ignored in edit mode. Only 100 shows the done label; for example setProgress(40) hides it
     * and setProgress(100) shows it. The bar keeps the visibility it already has.
     */
    public void setProgress(int progress) {
        Log.i("chx", "setProgress() :" + progress);
        if(!edit){
            progressBar.setProgress(progress);
            if (progress == 100) {
                downloadStateView.setText(getResources().getString(R.string.oa_loader_downloader_done));
            }
            downloadStateView.setVisibility(progress == 100 ? View.VISIBLE : View.GONE);
        }

    }


    public FileItemLay(Context context) {
        super(context);
        this.context = context;
        setUpView();
    }

    /**
     * The ids come in the order objId then moduleId, the reverse of setContent(info, edit,
     * moduleId, objId).
     */
    public FileItemLay(Context context, AttachmentInfo attachmentInfo,
                       boolean edit,long objId,long moduleId) {
        super(context);
        this.context = context;
        this.attachmentInfo = attachmentInfo;
        this.edit = edit;
        this.objId=objId;
        this.moduleId=moduleId;
        setUpView();
    }

    public FileItemLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setUpView();
    }

    @SuppressLint("NewApi")
    public FileItemLay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setUpView();
    }

    /**
     * Only swaps the stored attachment without refreshing the views; a delayed check still pending
     * from setContent skips its update once the attachment differs.
     */
    public void setInfo(AttachmentInfo info) {
        this.attachmentInfo = info;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * Targets the delete icon, the same view returned by getDelOrMoreIcon.
     */
    public void setDelOrMoreOnClickListener(OnClickListener l) {
        deleteIcon.setOnClickListener(l);
    }

    public void setOnFileItemClickListener(OnFileItemClickListener l) {
        this.fileItemClickListener = l;
    }
}

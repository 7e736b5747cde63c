/*
 * Shows photos full screen in a swipeable pager, in one of two modes chosen by the "downable"
 * intent extra. In download mode the pages come from serialized AttachmentInfo objects, and a long
 * press offers to save the file through AttachmentModel, with the outcome reported back as
 * DownloadedEvent toasts. Otherwise the pages are plain file paths. When "canselect" is set, a box
 * in the title bar toggles paths in selectedList and a bottom confirm button returns that list as
 * the result. position tracks the shown page and is shared by the title counter, the box and the
 * pager listener.
 */
package cn.oa.android.support.app.attachment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.photoview.PhotoView;
import cn.oa.android.support.app.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 大图浏览功能
 */
public class PhotoPreviewActivity extends ActivityBase {
    public static final String TAG ="PhotoPreviewActivity";
    /**
     * Filled in onPreLoad from "need_title", which defaults to true.
     */
    private boolean showTitle = false;
    /**
     * Only created in file mode; download mode leaves it null.
     */
    private ArrayList<String> selectedList;
    private boolean canSelect;
    private String formItem;
    private ArrayList<AttachmentInfo> attachments;
    private ArrayList<String> fileList;
    private ViewPager viewPager;
    private boolean downloadable;
    /**
     * Decoded in onPreLoad and recycled in onDestroy; every page's image load shares these.
     */
    private Bitmap loadingBitmap;
    private Bitmap failBitmap;
    /**
     * position starts at the "position" extra and then follows the selected page; total is the
     * page count shown in the title.
     */
    private int position,total;
    /**
     * onPageSelected restyles this box against the new position.
     */
    private TextView selectBox;

    private void updateSelectBox(View box) {
        // canSelect is only set in file mode, so fileList is present whenever this reads it.
        if (canSelect && box != null) {
            box.setBackgroundResource(checkIsSelect(fileList.get(position)) ? R.drawable.seleted_on : R.drawable.seleted_off);
        }
    }

    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 判断多选模式 是否选中当前图片
     */
    private boolean checkIsSelect(String fileName){
        // A null or empty selection counts as not selected.
        if(selectedList == null || selectedList.size() <= 0){
            return false;
        }else{
            return selectedList.contains(fileName);
        }
    }

    /**
     * Binds one pager page to objectList.get(position), which may be a path string or an
     * attachment, and returns the same view. An item of any other type, or one with no path,
     * leaves the page unbound.
     */
    public View instantiateItem(View view,int position,ArrayList<? extends Object> objectList) {
        String filePath = null;
        AttachmentInfo attachment = null;
        if(objectList.get(position) instanceof String){
            filePath = (String) objectList.get(position);
        }else if(objectList.get(position) instanceof AttachmentInfo){
            attachment = (AttachmentInfo) objectList.get(position);
            String _f = attachment.getFilepath();
            // An attachment with no local file is displayed from its download URL.
            filePath = TextUtils.isEmpty(_f) ? attachment.getDownloadurl() : _f;
        }

        if (TextUtils.isEmpty(filePath)) {
            return view;
        }
        PhotoView pv = (PhotoView) view.findViewById(R.id.ivPhoto);
        pv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Any tap on the photo closes the preview.
                finish();
            }
        });

        View.OnLongClickListener longClick = null;
        // Only download mode gets a long-press menu; otherwise the null listener clears any
        // earlier one.
        if(downloadable){
            final AttachmentInfo downloadAttachment = attachment;
            longClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    OaAlertDialog.Builder builder = new OaAlertDialog.Builder(PhotoPreviewActivity.this);
                    builder.setItems(saveItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The menu's single entry starts a download of this page's attachment,
                            // which was captured when the page was built.
                            AttachmentModel.getInstance().downloadJob(AppModule.ModuleCode.UNKOWN.value(), -1L, downloadAttachment.getAttachmentid(), downloadAttachment.getFilename(), downloadAttachment.getDownloadurl(), null);
                        }
                    });
                    builder.show();
                    return false;
                }
            };
        }
        pv.setOnLongClickListener(longClick);

        final TextView boxTxt = new TextView(this);
        // The box is built in both modes but stays hidden unless canSelect is set.
        boxTxt.setVisibility(canSelect?View.VISIBLE:View.GONE);
        boxTxt.setBackgroundResource(R.drawable.checkbox_bgs_wei);
        updateSelectBox(boxTxt);
        boxTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The title bar holds one box (the last page built sets it), so each tap toggles
                // the shown page's path in selectedList; select mode always shows fileList.
                String item = fileList.get(PhotoPreviewActivity.this.position);
                if(checkIsSelect(item)){
                    view.setBackgroundResource(R.drawable.seleted_off);
                    try{
                        selectedList.remove(item);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    view.setBackgroundResource(R.drawable.seleted_on);
                    selectedList.add(item);
                }
            }
        });

        // Replaces the title bar's right view for every page built, including neighbour pages, and
        // selectBox follows it so onPageSelected can restyle it for the shown page.
        setRightView(boxTxt);
        selectBox = boxTxt;
        // The loading and failure images stand in while the photo loads, or if it cannot be
        // loaded.
        AppContextBase.getInstance().getFinalBitmap().display(pv, filePath, 0, 0, loadingBitmap, failBitmap);
        return view;
    }


    @Override
    protected void onDestroy() {
        // Recycles the shared placeholders, so their pixel memory is released with the activity.
        loadingBitmap.recycle();
        failBitmap.recycle();
        loadingBitmap = null;
        failBitmap = null;
        super.onDestroy();
    }

    private final String saveText = "保存图片";
    private String[] saveItems = new String[]{saveText};

    public void onEventMainThread(DownloadedEvent event) {
        // 2 shows the saved file's name and path, 3 shows a failure notice, and other values are
        // ignored.
        switch (event.what) {
            case 2:
                showToast(event.fileName+"  保存完成\n"+event.filePath);
                break;
            case 3:
                showToast(event.fileName+"  保存失败");
                break;
        }
    }

    @Override
    public void onFindViews() {
        viewPager  =(ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void onPostLoad() {
        if (showTitle) {
            // Counts from one, so position 2 of 10 shows "3/10".
            getTitleBar().setTitleText((position+1) + "/" + total);
            getTitleBar().setTitleBarCenter();
        } else {
            getTitleBar().setVisibility(View.GONE);
        }

        if(canSelect){
            getAbBottomBar().removeAllViews();
            TextView view = new TextView(this);
            // A full-width confirm button 53.33 dp tall replaces whatever the bottom bar held.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this, 53.33f)));
            view.setText("确定");
            view.setBackgroundResource(R.drawable.alert_dialog_btn_center_selector);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(confirmListener);
            getAbBottomBar().addView(view);
        }else{
            getAbBottomBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPreLoad() {
        downloadable = getIntent().getBooleanExtra("downable", false);
        // Defaults to the first page when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        showTitle = getIntent().getBooleanExtra("need_title", true);

        if(downloadable){
            // Download mode reads only "att"; fileList, selectedList and formItem stay unset, and
            // canSelect stays false.
            attachments = (ArrayList<AttachmentInfo>) getIntent().getSerializableExtra("att");
            total = attachments.size();
        }else{
            fileList = getIntent().getStringArrayListExtra("filelist");
            total = fileList.size();

            selectedList = new ArrayList<String>();
            // Selections made before opening the preview carry over.
            ArrayList<String> defaultList = getIntent().getStringArrayListExtra("default_list");
            if(defaultList != null && defaultList.size() > 0){
                selectedList.addAll(defaultList);
            }

            canSelect = getIntent().getBooleanExtra("canselect", false);
            formItem = getIntent().getStringExtra("formitem");

            // In select mode every file starts selected, in addition to default_list (each once).
            if(canSelect){
                for(String file : fileList){
                    if(!selectedList.contains(file)) selectedList.add(file);
                }
            }
        }

        // Decoded once here and shared by all pages until onDestroy.
        loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_doing);
        failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_fail);

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_photo_preivew);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        // Keeps two pages alive on each side, so instantiateItem runs for neighbours before they
        // are shown.
        viewPager.setOffscreenPageLimit(2);
        // The list passed to the pager decides whether instantiateItem sees attachments or
        // strings.
        viewPager.setAdapter(new SamplePagerAdapter(downloadable?attachments:fileList));
        // Set before the listener is attached, so onPageSelected does not fire for the starting
        // page; position already holds it from the intent.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // Kept in step so the box and the title both read the shown page.
                position = page;
                updateSelectBox(selectBox);
                if (showTitle) {
                    getTitleBar().setTitleText((position+1) + "/" + total);
                }
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class SamplePagerAdapter extends PagerAdapter {

        private ArrayList<? extends Object> items;

        public SamplePagerAdapter(ArrayList<? extends Object> list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.oa_photo_preview_item, null);
            // The activity's method binds the page from the same items list by position.
            PhotoPreviewActivity.this.instantiateItem(view, position, items);
            container.addView(view);
            return view;
        }

        public ArrayList<? extends Object> getList() {
            return items;
        }
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent data = new Intent();
            // Returned under the same key the preview reads on entry, so a caller can pass it back
            // in unchanged.
            data.putStringArrayListExtra("default_list", selectedList);
            data.putExtra("formitem", formItem);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    };
}

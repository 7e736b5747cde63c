/*
 * Fills a photo picker grid from the device's media store and lets the user select photos or
 * preview one. Queries run on an AsyncQueryHandler and return to parserPhotosList, which rebuilds
 * photos and photoPaths in place. The adapter holds the same photos list, so notifyDataSetChanged
 * is enough to show the result. Selection state lives in the hosting GalleryActivity, which is
 * consulted while parsing and updated on taps. The adapter is built on the lists made in
 * onPreLoad, and the queries use the resolver set there, so onPreLoad must run before
 * onSetListensers and before any query.
 */
package cn.oa.android.support.app.attachment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.ImageInfo;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.util.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends FragmentBase {
    public static final String TAG ="PhotoListFragment";

    private PhotoListAdapter adapter;
    private List<ImageInfo> photos;

    private GridView gridView;

    private ContentResolver resolver;
    /**
     * -1 means the recent-photos view; refreshByState compares against this to skip repeated
     * loads.
     */
    private int currentDirId;

    private GalleryActivity galleryActivity;

    private PopupWindow popupWindow;

    /**
     * Kept index-aligned with photos, so a grid position also indexes this list for the preview.
     */
    private ArrayList<String> photoPaths;

    private View popupView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a GalleryActivity; any other activity throws ClassCastException here.
        this.galleryActivity = (GalleryActivity) activity;
    }

    /**
     * get photo file where dirid equal 'dirid'
     */
    private void loadPhotosByDirId(int dirid){
        logger.i("loadPhotosByDirId#dirid:%d", dirid);

        String[] cols = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
                ,MediaStore.Images.Media.BUCKET_ID};
        // Restricts the query to one media bucket; dirid is an int, so the clause is a plain
        // number comparison.
        String where = MediaStore.Images.Media.BUCKET_ID + " == " + dirid ;

        QueryHandler queryHandler=new QueryHandler(resolver);
        // Sorted newest-modified first, like the recent view; the result arrives in
        // QueryHandler.onQueryComplete.
        queryHandler.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cols, where, null, MediaStore.Images.Media.DATE_MODIFIED + " desc ");
    }

    private void parserPhotosList(Cursor cursor) {
        // Both lists are cleared in place rather than replaced, because the adapter holds a
        // reference to photos.
        photos.clear();
        photoPaths.clear();

        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int dirId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        while (cursor.moveToNext()) {
            ImageInfo info = new ImageInfo();
            info.picId = cursor.getInt(idColumn);
            String path = cursor.getString(dataColumn);
            // id holds the bucket id, not the image id, which goes in picId.
            info.id = cursor.getInt(dirId);
            File file = new File(path);
            // Rows whose file is gone from disk are skipped before anything is added, so photos
            // and photoPaths stay the same length.
            if (!file.exists()){
                continue;
            }
            info.path = path;
            // isChecked is restored from the activity's selection, so earlier choices reappear
            // after switching buckets.
            info.isChecked = galleryActivity.hasSelected(path);
            photos.add(info);

            galleryActivity.addDirIdToMap(info.path, info.id);
            photoPaths.add(info.path);
        }
        cursor.close();

        logger.i(TAG, "parserPhotosList:"+photos.size());
        // This also sets the adapter's pendingLoad, so thumbnails for the new list load on the
        // next scroll callback.
        adapter.notifyDataSetChanged();
    }

    /**
     * @param dirId -1 select recently photos
     */
    private void reloadPhotos(int dirId){
        // -1 selects recent photos across all buckets; any other value is a bucket id.
        if(dirId == -1){
            loadRecentlyPhotos();
        }else{
            loadPhotosByDirId(dirId);
        }
    }

    @Override
    public void onFindViews() {
        gridView	=(GridView) findViewById(R.id.gridview);
    }

    @Override
    public void onPostLoad() {
        loadRecentlyPhotos();
    }

    @Override
    public void onPreLoad() {
        resolver=getActivity().getContentResolver();
        photos = new ArrayList<>();
        photoPaths = new ArrayList<>();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_photo_list_grid);

    }

    @Override
    public void onSetListensers() {
        adapter = new PhotoListAdapter(getActivity(), photos, gridView);
        gridView.setAdapter(adapter);
        // The adapter is also the grid's scroll listener, which drives its thumbnail loading.
        gridView.setOnScrollListener(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row tag is the GridHolder set in the adapter's getView.
                PhotoListAdapter.GridHolder holder=(PhotoListAdapter.GridHolder) view.getTag();
                ImageInfo imageInfo=photos.get(position);
                // The check icon's visibility is the selection state read here, and isChecked is
                // kept in step with it.
                if(holder.checkBox.getVisibility()==View.GONE){
                    // The pick is added before canSelect() is asked, and it is removed again when
                    // canSelect() returns false, so the icon stays hidden.
                    galleryActivity.addSelectPic(imageInfo.path,imageInfo.id);
                    if(galleryActivity.canSelect()){
                        holder.checkBox.setVisibility(View.VISIBLE);
                        imageInfo.isChecked = true;
                    }else{
                        galleryActivity.removeSelectPic(imageInfo.path,imageInfo.id);
                    }
                }else {
                    galleryActivity.removeSelectPic(imageInfo.path,imageInfo.id);
                    imageInfo.isChecked = false;
                    holder.checkBox.setVisibility(View.GONE);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                showPreviewView(view, position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private void showPreviewView(View view,final int position) {
        // One popup is created and reused; one that is showing is dismissed first so it can be
        // moved to the new item.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        if (popupWindow == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.oa_photo_popup_long, null);
            popupWindow = new PopupWindow(popupView, ViewUtil.dip2px(getActivity(), 100), ViewUtil.dip2px(getActivity(), 80));
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
        // The listener is replaced on each long press so that it captures the current position.
        popupView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ArrayList<String> selectList = galleryActivity.getHasSelectedList();
                // Any existing selection makes disableSelect true for the preview.
                Boolean disableSelect = selectList.size() > 0 ? true : false;
                UIHelper.pushPhotoPreviewActivity(galleryActivity, photoPaths, disableSelect, selectList, position, galleryActivity.formItem, 99);
                popupWindow.dismiss();
            }
        });
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup sits 10 px left of the item and overlaps its top by 30 px; with the item's top
        // at y = 500 and a popup 160 px tall, y = 500 - 160 + 30 = 370.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 10, location[1] - popupWindow.getHeight() + 30);
    }

    private final class QueryHandler  extends AsyncQueryHandler{

        public QueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // A null cursor leaves the current list unchanged.
            if (cursor == null) {
                return;
            }
            parserPhotosList(cursor);
        }

        @Override
        public void startQuery(int token, Object cookie, Uri uri,
                               String[] projection, String selection, String[] selectionArgs,
                               String orderBy) {
            super.startQuery(token, cookie, uri, projection, selection, selectionArgs,
                    orderBy);
        }
    }

    @Override
    public void refreshByState(int state) {
        logger.i("loadPhotosByDirId#dirid:%d", state);
        // Loads only on a change; after onPostLoad sets -1, for example, refreshByState(-1) does
        // nothing while refreshByState(5) queries bucket 5.
        if(currentDirId != state){
            reloadPhotos(state);
            currentDirId = state;
        }
    }

    public void loadRecentlyPhotos(){
        // Set before the query starts, so a refreshByState(-1) that arrives in the meantime does
        // not start a second one.
        currentDirId = -1;
        String[] cols = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID};
        QueryHandler queryHandler=new QueryHandler(resolver);
        // There is no selection clause, so every external image is listed.
        queryHandler.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cols, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc ");
    }
}

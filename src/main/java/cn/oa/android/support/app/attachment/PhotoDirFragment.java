/*
 * Lists image directories from the MediaStore, one row per bucket, showing a thumbnail, name,
 * image count and how many of its images are selected in the host GalleryActivity. The call order
 * is fixed. onPreLoad gets the resolver and list, onSetListensers creates the adapter, and
 * onPostLoad starts an asynchronous grouped query. When that query completes, praserGalleryList
 * fills the list and notifies the adapter. Tapping a row asks the activity to show the photo list
 * for that bucket id.
 */
package cn.oa.android.support.app.attachment;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.ImageInfo;
import cn.oa.android.support.app.base.FragmentBase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description:图片选择的目录Fragment
 */
public class PhotoDirFragment extends FragmentBase {
	private ContentResolver contentResolver;
	private List<ImageInfo> imageInfos;
	private ListViewAdapter adapter;
	private GalleryActivity galleryActivity;
	private ListView listView;

	/**
	 * The click position indexes imageInfos directly, and the row's bucket id is passed on as the
	 * refresh state.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			ImageInfo imageInfo = imageInfos.get(i);
			galleryActivity.showPhotoList(imageInfo.id);
		}
	};

	/**
	 * Called from the query handler's completion callback. Each row appends one ImageInfo per
	 * directory, and the list is not cleared first.
	 */
	private void praserGalleryList(Cursor cursor) {
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int dirIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
			int dirNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			// The column comes from the "COUNT(1) AS count" alias in the projection and holds the
			// number of images in the bucket.
			int countIndex = cursor.getColumnIndex("count");
			do {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.picId = cursor.getInt(idIndex);
				imageInfo.path = cursor.getString(pathIndex);
				// id holds the bucket (directory) id, while picId holds the id of the image row
				// returned for that bucket.
				imageInfo.id = cursor.getInt(dirIdIndex);
				imageInfo.displayName = cursor.getString(dirNameIndex);
				imageInfo.picCount = cursor.getInt(countIndex);
				// A micro thumbnail is fetched per directory, one call for each row in the loop.
				Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageInfo.picId, MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
				imageInfo.icon = bitmap;
				imageInfos.add(imageInfo);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// This relies on adapter being set in onSetListensers before the query finishes.
		adapter.notifyDataSetChanged();
	}

	public void loadPhotoDirs() {
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
		// closes the WHERE clause early so the query is grouped by directory
		String selection = "0==0) GROUP BY (bucket_id";
		// COUNT(1) together with the GROUP BY in the selection yields one row per bucket, with its
		// image count.
		String columns[] = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "COUNT(1) AS count" };
		QueryHandler qh = new QueryHandler(contentResolver);
		// Token 0 and a null cookie are passed, and onQueryComplete does not read them.
		qh.startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, orderBy);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GalleryActivity; any other activity makes this cast throw
		// ClassCastException.
		galleryActivity = (GalleryActivity) activity;
	}

	@Override
	public void onFindViews() {
		listView = (ListView) getMainView().findViewById(R.id.listview);
	}

	@Override
	public void onPostLoad() {
		loadPhotoDirs();
	}

	@Override
	public void onPreLoad() {
		contentResolver = getActivity().getContentResolver();
		imageInfos = new ArrayList<ImageInfo>();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_photo_dir_list);
	}

	@Override
	public void onSetListensers() {
		adapter = new ListViewAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * The state is ignored; the redraw only picks up changed per-directory selection counts.
	 */
	@Override
	public void refreshByState(int state) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs the MediaStore query off the calling thread and passes the resulting cursor, which may
	 * be null, to praserGalleryList.
	 */
	private final class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			praserGalleryList(cursor);
		}

		@Override
		public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
			super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
		}
	}

	public class ListViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imageInfos.size();
		}

		@Override
		public Object getItem(int i) {
			return imageInfos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder vh;
			if (view == null) {
				view = inflater.inflate(R.layout.oa_photo_dir_list_item, null);
				view.setBackgroundResource(R.drawable.oa_item_selector);
				vh = new ViewHolder();
				vh.icon = (ImageView) view.findViewById(R.id.ivPhoto);
				vh.title = (TextView) view.findViewById(R.id.tvTitle);
				vh.count = (TextView) view.findViewById(R.id.tvPhotoNum);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			ImageInfo imageInfo = imageInfos.get(i);
			vh.icon.setImageBitmap(imageInfo.icon);
			// For example, a directory named Camera with 12 images shows "Camera(12)".
			vh.title.setText(imageInfo.displayName + "(" + imageInfo.picCount + ")");
			// The badge is read from the activity's dirSelectCounts. Both branches set its
			// visibility because row views are recycled.
			int selectedCount = galleryActivity.getDirSelectCount(imageInfo.id);
			if (selectedCount > 0) {
				vh.count.setText(selectedCount + "");
				vh.count.setVisibility(View.VISIBLE);
			} else
				vh.count.setVisibility(View.GONE);

			return view;
		}

		private class ViewHolder {
			TextView title, count;
			ImageView icon;
		}
	}
}

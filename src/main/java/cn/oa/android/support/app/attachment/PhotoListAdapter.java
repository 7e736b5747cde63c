/*
 * Backs a photo grid in which each cell shows a cached thumbnail or a placeholder, and it also
 * listens to the grid's scroll so that decoding happens only for cells on screen. getView tags
 * each thumbnail with its file path. loadBitmaps starts a BitmapWorkerTask for each uncached
 * visible path, and each finished task caches its bitmap and finds the cell again by that tag.
 * Scrolling cancels pending tasks, an idle scroll state reloads the visible range, and
 * notifyDataSetChanged arms one load on the next onScroll that reports visible items.
 */
package cn.oa.android.support.app.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.ImageInfo;
import cn.oa.android.support.app.api.types.PhotoInfo;
import cn.oa.android.support.app.util.ImageUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	private LayoutInflater inflater;
	private  List<ImageInfo> photos;
	/**
	 * Keyed by file path and sized in kilobytes, as set up in init.
	 */
	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * Set by notifyDataSetChanged and cleared after the first onScroll that loads, so a new list
	 * gets thumbnails without waiting for a scroll to stop.
	 */
	private boolean pendingLoad = true;
	/**
	 * Last range reported by onScroll; onScrollStateChanged reuses it when scrolling stops.
	 */
	private int firstVisible, visibleCount;
	private GridView gridView;
	/**
	 * Reassigned on every getView call, so it only refers to the row bound last.
	 */
	private GridHolder holder = null;
	/**
	 * Tasks are added when started and removed in onPostExecute, or all at once by cancelAllTasks.
	 */
	private Set<BitmapWorkerTask> runningTasks = new HashSet<PhotoListAdapter.BitmapWorkerTask>();
	
	public PhotoListAdapter(Context context, List<ImageInfo> photos, GridView gridView) {
		inflater = LayoutInflater.from(context);
		this.photos = photos;
		this.gridView = gridView;
		init();
	}
	
	private void init() {
		// The cache budget is one eighth of the heap limit in KB; for a 64 MB limit, 65536 / 8
		// gives 8192 KB.
		int  mCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int maxMemory = mCacheSize;
		final int cacheSize = maxMemory / 8;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in KB so they match the budget's unit; a 200x200 ARGB_8888
				// bitmap counts as 160000 / 1024 = 156.
				return value.getByteCount() / 1024;
			}
		};
	}
	
	/**
	 * Covers positions from firstImageIndex up to, but not including, firstImageIndex +
	 * imageCount. Cached paths are set at once on the cell found by tag, and the others get a
	 * background decode. An index past the end of photos throws, and the catch stops the loop
	 * there.
	 */
	private void loadBitmaps(int firstImageIndex, int imageCount) {
		try {
			for (int i = firstImageIndex; i < firstImageIndex + imageCount; i++) {
				ImageInfo info = photos.get(i);
				String path = info.path;
				Bitmap bitmap = getBitmapFromMemoryCache(path);
				if (bitmap == null) {
					BitmapWorkerTask  mTask = new BitmapWorkerTask();
					runningTasks.add(mTask);
					mTask.execute(path);
				} else {
					// Only a cell currently bound to this path carries the tag, so recycled cells
					// that show other photos are left alone.
					ImageView  imgView = (ImageView) gridView.findViewWithTag(path);
					if (imgView != null) {
						imgView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setImageView(String path, ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemoryCache(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The placeholder stays until a task finishes or a later load finds the bitmap cached.
			imageView.setImageResource(R.drawable.excel);
		}
	}
	
	/**
	 * Goes through the overridden notifyDataSetChanged, so it also re-arms the next scroll load.
	 */
	public void reflashView(List<PhotoInfo> list){
		this.notifyDataSetChanged();
	}
	
	class BitmapWorkerTask extends AsyncTask<String , Void, Bitmap>{
		private String path;
		@Override
		protected Bitmap doInBackground(String... params) {
			if (isCancelled())
				return null;
			path = params[0];
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, so the sample size can be chosen before
			// any pixels are allocated.
			options.inJustDecodeBounds=true;
			Bitmap bitmap = null;
			try {
				BitmapFactory.decodeFile(path, options);
				// The 120x120 target keeps each thumbnail decoded down to about cell size.
				options.inSampleSize = ImageUtil.calculateInSampleSize(options, 120, 120);
				
				options.inJustDecodeBounds=false;
				bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null) 
					addBitmapToMemoryCache(path, bitmap);
			} catch (OutOfMemoryError e) {
				// An out-of-memory decode is logged and yields no bitmap, which leaves the
				// placeholder in place.
				e.printStackTrace();
				Logger.getLogger().e("BitmapWorkerTask#"+path, e.getMessage());
				return null;
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// path stays unset when doInBackground returned before reading its argument.
			if (StringUtil.isEmpty(path)) {
				return;
			}
			// The cell may have been recycled for another path during the decode; the lookup by
			// tag then finds nothing, and the bitmap only stays in the cache.
			ImageView  imgView = (ImageView)gridView.findViewWithTag(path);
			if (imgView != null && result != null) {
				imgView.setImageBitmap(result);
			}
			
			runningTasks.remove(this);
		}
	
	}
	
	public  void  addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a path is kept; a later decode of the same path does not
		// replace it.
		if (getBitmapFromMemoryCache(key) == null)
			bitmapCache.put(key, bitmap);
	}
	
	public Bitmap getBitmapFromMemoryCache(String key) {
		return bitmapCache.get(key);
	}
	
	public void cancelAllTasks() {
		if (runningTasks != null)  {
			for (BitmapWorkerTask task : runningTasks) {
				// cancel(false) does not interrupt a decode in progress, but a cancelled AsyncTask
				// gets onCancelled instead of onPostExecute, so its cell is not updated.
				task.cancel(false);
			}
			runningTasks.clear();
		}
	}
	
	public void  clearCache() {
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and stores its two image views in a GridHolder tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			holder = new GridHolder();
			convertView = inflater.inflate(R.layout.oa_photo_list_grid_row, null);
			holder.thumbnail  = (ImageView) convertView.findViewById(R.id.imageItem);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.cbSelect);
			
			convertView.setTag(holder);
		}else{
			holder = (GridHolder)convertView.getTag();
		}
		
		ImageInfo photo = photos.get(position);
		// Retagging on every bind moves the path onto the recycled cell, which findViewWithTag in
		// loadBitmaps and onPostExecute relies on.
		holder.thumbnail.setTag(photo.path);
		setImageView(photo.path, holder.thumbnail);
		if(photo.isChecked){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * The fragment's click handler reads this from a row's tag.
	 */
	protected class GridHolder
	{
		ImageView thumbnail;
		ImageView checkBox;
	}
	
	@Override
	public void notifyDataSetChanged() {
		pendingLoad = true;
		super.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;
		if (pendingLoad && visibleItemCount > 0) {
			loadBitmaps(firstVisible, visibleCount);
			pendingLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle grid loads its visible range; touch and fling states cancel outstanding tasks,
		// so fast scrolling does not queue decodes for cells already gone.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(firstVisible, visibleCount);
		} else {
			cancelAllTasks();
		}
	}
}

/*
 * Hosts two tabbed fragments, a directory list and a photo list, for picking images, and owns the
 * selection state they read and change. That state is the list of selected paths, a
 * path-to-directory-id map and a per-directory count of selected paths. Fragments call
 * addSelectPic and removeSelectPic, and setSelectNum keeps the bottom badge and preview button in
 * step. The preview screen is opened with REQUEST_PREVIEW, and its returned list replaces the
 * selection. Complete sends the paths back under "default_list" as RESULT_OK. onPreLoad must run
 * before anything touches the maps, since it creates them and reads the intent extras.
 */
package cn.oa.android.support.app.attachment;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.SegmentedGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * description:图片选择的主Activity
 */
public class GalleryActivity extends TabActivityBase {
	/**
	 * Selected image paths in the order they were picked. addSelectPic keeps them free of
	 * duplicates, and getHasSelectedList hands out this same list.
	 */
	private ArrayList<String> selectedPaths;
	private SegmentedGroup segmentGroup;
	private View titleSegmentView;
	private Button previewButton;
	private Button completeButton;

	/**
	 * Maps a directory id to the number of selected paths in it. Entries are removed when they
	 * drop to zero, so a missing key means zero.
	 */
	public HashMap<Integer, Integer> dirSelectCounts;
	/**
	 * Maps a path to its directory id; resetSelectNum rebuilds dirSelectCounts from it.
	 */
	private HashMap<String, Integer> pathDirIds;
	private TextView selectNumView;
	/**
	 * Read from "max_select_count"; 0 (the default) or below means no limit.
	 */
	private int maxSelectCount;
	public String formItem;

	private String rootPath;

	public static final String TAG21 = "GalleryActivity";

	public static final int REQUEST_PREVIEW = 99;

	/**
	 * Rebuilds the per-directory counts from scratch. Paths with no known directory are left out
	 * of the counts but still included in the badge number. For example, with data [a, b, c],
	 * where a and b are in directory 7 and c is unmapped, the result is {7: 2} and the badge shows
	 * 3.
	 */
	private void resetSelectNum(List<String> data) {
		dirSelectCounts.clear();
		int len = data.size();
		for (int i = 0; i < len; i++) {
			String path = data.get(i);
			if (pathDirIds.containsKey(path)) {
				setDirSelectCount(pathDirIds.get(path), true);
			}
		}
		setSelectNum(data.size());
	}

	/**
	 * A decrement for a directory that has no entry does nothing. A count of 1 decremented is
	 * removed rather than stored as 0.
	 */
	private void setDirSelectCount(int dirId, boolean isAdd) {
		try {
			if (isAdd) {
				int count = dirSelectCounts.containsKey(dirId) ? dirSelectCounts.get(dirId) : 0;
				count++;
				dirSelectCounts.put(dirId, count);
			} else {
				if (dirSelectCounts.containsKey(dirId)) {
					int count = dirSelectCounts.get(dirId) - 1;
					if (count <= 0) {
						dirSelectCounts.remove(dirId);
					} else {
						dirSelectCounts.put(dirId, count);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			logger.e(TAG21, e.getMessage());
		}
	}

	/**
	 * Keeps the first directory id recorded for a path.
	 */
	public void addDirIdToMap(String path, int dirId) {
		if (!pathDirIds.containsKey(path)) {
			pathDirIds.put(path, dirId);
		}
	}

	/**
	 * The limit is checked before the path is added. The return value is setSelectNum's, so it is
	 * true whenever at least one path is selected.
	 */
	public boolean addSelectPic(String path, int dirId) {
		if (!canSelect())
			return false;

		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
			setDirSelectCount(dirId, true);
			pathDirIds.put(path, dirId);
		}
		return setSelectNum(selectedPaths.size());
	}

	public boolean canSelect() {
		// Blocks only when the list already holds more than maxSelectCount. With a maximum of 9,
		// it returns false once 10 or more paths are selected, and it shows a toast.
		if (maxSelectCount > 0 && selectedPaths.size() > maxSelectCount) {
			showToast(String.format(getString(R.string.oa_photo_max_select_pic), maxSelectCount));
			return false;
		}

		return true;
	}

	public int getDirSelectCount(int dirId) {
		if (dirSelectCounts.containsKey(dirId)) {
			return dirSelectCounts.get(dirId);
		}
		return 0;
	}

	public ArrayList<String> getHasSelectedList() {
		return selectedPaths;
	}

	public boolean hasSelected(String path) {
		return selectedPaths.contains(path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview screen, opened with the request code REQUEST_PREVIEW, returns its selection
		// under "default_list" (nothing when left with back).
		if (requestCode == REQUEST_PREVIEW) {
			// A missing result intent counts as an empty list. An empty list leaves the current
			// selection untouched, while a non-empty one replaces it and recomputes the counts.
			List<String> list = data == null ? new ArrayList<String>() : data.getStringArrayListExtra("default_list");
			if (list.size() > 0) {
				selectedPaths.clear();
				selectedPaths.addAll(list);
				resetSelectNum(list);
			}
			// OK finishes the picker with the selection. Any other result redraws the current
			// fragment with state 0.
			if (resultCode == RESULT_OK) {
				returnSelectPic();
			} else {
				getCurrentFragment().refreshByState(0);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFindViews() {
		super.onFindViews();
		segmentGroup = (SegmentedGroup) getTitleBar().findViewById(R.id.segTitlebar);
		previewButton = (Button) getAbBottomBar().findViewById(R.id.btnPreview);
		completeButton = (Button) getAbBottomBar().findViewById(R.id.btnComplete);
		selectNumView = (TextView) getAbBottomBar().findViewById(R.id.tvSeleteNum);
	}

	@Override
	protected void onLoadTabs() {
		List<Navigation> mNavigationDatas = new ArrayList<Navigation>();
		mNavigationDatas.add(new Navigation("photo_dir", getResources().getString(R.string.oa_photo_dir)));
		mNavigationDatas.add(new Navigation("photo_list", getResources().getString(R.string.oa_photo_list)));

		// Fragment order follows the navigation order: index 0 is the directory fragment and index
		// 1 is the photo list, matching the setCurrentFragment calls below.
		Class<?> pluginClass[] = new Class<?>[] { PhotoDirFragment.class, PhotoListFragment.class };
		setViews(mNavigationDatas, 0, pluginClass);

		segmentGroup.check(R.id.btnByList);
	}

	@Override
	public void onPostLoad() {
		setSelectNum(selectedPaths.size());
		// Without a "path" extra, the external storage root is used. If no SD card is present, a
		// toast is shown but the path is still used.
		if (StringUtil.isEmpty(rootPath)) {
			if (!ExternalStorageUtil.isSdcardExists()) {
				showToast(R.string.oa_no_sdcard);
			}
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		try {
			onScan();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		dirSelectCounts = new HashMap<Integer, Integer>();
		pathDirIds = new HashMap<String, Integer>();
		selectedPaths = new ArrayList<String>();
		maxSelectCount = getIntent().getIntExtra("max_select_count", 0);
		rootPath = getIntent().getStringExtra("path");
		ArrayList<String> default_list = getIntent().getStringArrayListExtra("default_list");
		if (default_list != null && default_list.size() > 0) {
			selectedPaths.addAll(default_list);
		}
		formItem = getIntent().getStringExtra("formitem");
	}

	public void onScan() {
		// Before KitKat a media-mounted broadcast requests the rescan. From KitKat on, scanFile is
		// used with a callback that does nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + new File(rootPath)));
			sendBroadcast(intent);
		} else {
			MediaScannerConnection.scanFile(this, new String[] { rootPath }, null, new MediaScannerConnection.OnScanCompletedListener() {

				@Override
				public void onScanCompleted(String path, Uri uri) {

				}
			});
		}
	}

	@Override
	public void onSetContentView() {
		super.onSetContentView();
		// segmentGroup is found inside this inflated title view in onFindViews, so this method has
		// to run first.
		titleSegmentView = inflater.inflate(R.layout.oa_photo_titlebar_seg, null);
		getTitleBar().getTitleTextLayout().addView(titleSegmentView);
		getAbBottomBar().setBottomView(R.layout.oa_photo_bottom_tabbar);
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		getTitleBar().getLogoView().setVisibility(View.GONE);
		getTitleBar().getTitleTextButton().setVisibility(View.GONE);
		getTitleBar().getTitleSmallTextButton().setVisibility(View.GONE);
		segmentGroup.setTintColor(Color.WHITE, getResources().getColor(R.color.new_title_blue));
		segmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The dir button selects fragment 0, and any other checked id selects fragment 1.
				if (checkedId == R.id.btnByDir) {
					setCurrentFragment(0);
				} else {
					setCurrentFragment(1);
				}
			}
		});
		setRightViewForNewButton(getString(R.string.cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		previewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same list is passed as both the images to show and the current selection,
				// along with whether anything is selected.
				UIHelper.pushPhotoPreviewActivity(GalleryActivity.this, selectedPaths, selectedPaths.size() > 0, selectedPaths, formItem, REQUEST_PREVIEW);
			}
		});

		completeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnSelectPic();
			}
		});
	}

	/**
	 * The caller supplies dirId, which is not read back from pathDirIds. The badge is updated even
	 * when the path was not selected.
	 */
	public void removeSelectPic(String path, int dirId) {
		try {
			if (selectedPaths.contains(path)) {
				selectedPaths.remove(path);
				pathDirIds.remove(path);
				setDirSelectCount(dirId, false);
			}
			setSelectNum(selectedPaths.size());
		} catch (Exception e) {
			e.printStackTrace();
			logger.e(TAG21, e.getMessage());
		}
	}

	public void returnSelectPic() {
		if (!canSelect())
			return;

		Intent intent = new Intent();
		// Uses the same "default_list" key that onPreLoad reads and the preview screen returns.
		intent.putStringArrayListExtra("default_list", selectedPaths);
		intent.putExtra("formitem", formItem);
		Logger.getLogger().d("GalleryActivity#tagName#", formItem);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A count of zero or below hides the badge, and disables and greys the preview button. The
	 * return value says whether anything is selected.
	 */
	public boolean setSelectNum(int num) {
		if (num <= 0) {
			selectNumView.setVisibility(View.GONE);
			previewButton.setEnabled(false);
			previewButton.setTextColor(getResources().getColor(R.color.grey_end));
			return false;
		} else {
			selectNumView.setText(num + "");
			selectNumView.setVisibility(View.VISIBLE);
			previewButton.setEnabled(true);
			previewButton.setTextColor(getResources().getColor(R.color.white));
			return true;
		}
	}

	/**
	 * Switches the segment to the list tab, which also switches the fragment through the listener.
	 * It then posts a refresh 10 ms later with state, which PhotoDirFragment passes as a directory
	 * id.
	 */
	public void showPhotoList(final int state) {
		segmentGroup.check(R.id.btnByList);
		segmentGroup.postDelayed(new Runnable() {

			@Override
			public void run() {
				getCurrentFragment().refreshByState(state);
			}
		}, 10);
	}
}

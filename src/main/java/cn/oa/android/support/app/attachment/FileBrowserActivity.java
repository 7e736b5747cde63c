/*
 * Lets the user walk the device file system and pick one file or several, then returns the choice
 * to the caller in the result intent. On start it adds a root breadcrumb and walks down to the
 * configured download directory. gotoPath lists a directory through a MyTask: get builds a private
 * list, and update copies it into fileList, adds a back row, refreshes the adapter and adjusts the
 * breadcrumb bar. When max_select_count is 1, tapping a file returns its name and path at once.
 * Otherwise taps toggle entries in selectedPaths, and the confirm button returns them as
 * "filelist".
 */
package cn.oa.android.support.app.attachment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.FileInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.EmptyLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;

@SuppressLint("DefaultLocale") 
public class FileBrowserActivity extends ActivityBase implements AdapterView.OnItemClickListener {
	public static final String TAG = "FileBrowserActivity";
	/**
	 * Stays "/" below Android N; onPostLoad replaces it with the external storage path on N and
	 * above. The listing whose path exactly equals this string gets no back row.
	 */
	private String rootPath = "/";
	private ListView listView;
	private EmptyLayout emptyLayout;
	private HorizontalScrollView pathScrollView;
	private LinearLayout pathLayout;
	/**
	 * Absolute paths of the chosen files. onPreLoad creates this list and seeds it from the
	 * "default_list" extra.
	 */
	private ArrayList<String> selectedPaths;
	/**
	 * Rows the adapter shows. When present, a back row sits at index 0, and onKeyDown relies on
	 * that position.
	 */
	private ArrayList<FileInfo> fileList = null;
	private TextView rightConfirmText;
	/**
	 * A value of 1 means single pick. canSelect only enforces a limit when the value is above 0.
	 */
	private int maxSelectCount = 15;
	private FileBrowserAdapter adapter;

	/**
	 * Reads selectedPaths.size(), so onPreLoad must already have created the list. With 2
	 * preselected paths and a maximum of 15, the label is the ok string followed by "(2/15)". When
	 * the maximum is 1 or less, the label is the ok string alone.
	 */
	private View getRightConfirmButton() {
		View view = inflater.inflate(R.layout.oa_titlebar_text, null);
		rightConfirmText = (TextView) view.findViewById(R.id.tvText);
		rightConfirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getIntent().putExtra("filelist", selectedPaths);
				setResult(Activity.RESULT_OK, getIntent());
				FileBrowserActivity.this.finish();
			}
		});
		rightConfirmText.setVisibility(View.VISIBLE);

		String text = maxSelectCount > 1 ? getResources().getString(
				R.string.ok)
				+ "("
				+ selectedPaths.size()
				+ "/"
				+ maxSelectCount
				+ ")"
				: getResources().getString(R.string.ok);
		rightConfirmText.setText(text);
		return view;
	}
	/**
	 * currPath is relative to AppData.PATH_ROOT. For "a/b" it checks PATH_ROOT/a and then
	 * PATH_ROOT/a/b, each prefix re-joined from the split parts. Existing intermediate folders
	 * only push a breadcrumb; the last one is loaded through gotoPath. If that last folder does
	 * not exist, no listing is started.
	 */
	private void gotoCurrPath(String currPath){
		logger.d("gotoCurrPath.currPath:"+currPath);
		String[] paths = currPath.split(Matcher.quoteReplacement(File.separator));
		for(int i=0;i<paths.length;i++){
			List<String> pathList = new ArrayList<String>();
			for(int j=0;j<=i;j++){
				pathList.add(paths[j]);
			}
			String dirpath = AppData.PATH_ROOT + File.separator + StringUtil.join(pathList,File.separator);
			logger.d("gotoCurrPath.dir:"+dirpath);
			File file = new File(dirpath);
			if(file.exists()){
				FileInfo info = new FileInfo();
				info.setFilename(file.getName());
				info.setFilepath(file.getAbsolutePath());
				info.setLastmodify(file.lastModified());
				info.setIsfolder(true);
				info.setImagetype(R.drawable.type_floder);
				info.setIsback(false);
				if(i == paths.length-1){
					gotoPath(info);
				}else{
					refreshPathView(info,false);
				}
			}
		}
	}

	private synchronized void gotoPathOld(FileInfo info, boolean isList) {
		if (fileList == null)
			fileList = new ArrayList<FileInfo>();
		else
			fileList.clear();
		File[] files = new File(info.getFilepath()).listFiles();
		if (files != null) {
			Collections.sort(Arrays.asList(files),
					new Comparator<File>() {
						public int compare(File arg0, File arg1) {
							if (arg0.isDirectory() && arg1.isFile())
								return -1;
							else if (arg0.isFile() && arg1.isDirectory())
								return 1;
							else
								return arg0.getName().compareTo(arg1.getName());
						}
					});
			for (File f : files) {
				if(f.length() == 0) continue;
				if(FileUtil.isPhp(f.getName())) continue;
				FileInfo fileinfo = new FileInfo();
				fileinfo.setFilename(f.getName());
				fileinfo.setFilepath(f.getAbsolutePath());
				fileinfo.setLastmodify(f.lastModified());
				if(f.isDirectory()){
					fileinfo.setIsfolder(true);
					fileinfo.setImagetype(R.drawable.type_floder);
				}else{
					fileinfo.setImagetype(FileUtil.setTypeImage(f.getName()));
					fileinfo.setFilesize(f.length());
				}
				fileList.add(fileinfo);
			}
		}
		if (fileList.size() == 0) {
			emptyLayout.setErrorType(3);
		} else {
			emptyLayout.setErrorType(4);
		}
		if(!info.getFilepath().equals(rootPath)){
			FileInfo fileinfo = new FileInfo();
			fileinfo.setIsback(true);
			fileinfo.setIsfolder(true);
			String path = info.getFilepath().substring(0, info.getFilepath().lastIndexOf(File.separator));
			fileinfo.setFilepath(TextUtils.isEmpty(path) ? File.separator : path);
			fileList.add(0, fileinfo);
		}
		if (adapter == null) {
			adapter = new FileBrowserAdapter(this, fileList,maxSelectCount);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		refreshPathView(info, isList);
	}
	/**
	 * With isList false, the breadcrumb bar pushes a crumb for a normal folder or pops one for a
	 * back row.
	 */
	private void gotoPath(FileInfo info) {
		gotoPath(info, false);
	}

	/**
	 * get lists the folder into a list of its own; update puts it into fileList and pushes it to
	 * the views. fileList, the back row and breadcrumbs change only in update.
	 */
	private void gotoPath(final FileInfo dirInfo,final boolean isList) {
		logger.d("load file path at:" + dirInfo.getFilepath());
		// Shows state 2 on emptyLayout while loading; update later sets state 3 for an empty
		// listing or 4 otherwise.
		emptyLayout.setErrorType(2);
		MyTaskItem mti = new MyTaskItem();
		mti.listener = new MyTaskListener() {
			// Filled by get and read only by update, so the listing step never touches fileList.
			private final ArrayList<FileInfo> loaded = new ArrayList<FileInfo>();

			@Override
			public void get() {

				File[] files = new File(dirInfo.getFilepath()).listFiles();
				logger.d("load file path at:" + dirInfo.getFilepath() + ",size:0");
				if (files != null) {
					logger.d("load file path at:" + dirInfo.getFilepath() + ",size1:"+files.length);
					// Sorting the Arrays.asList view reorders the array itself, so the loop below
					// sees folders first and then names in String.compareTo order. That order is
					// case-sensitive, so "B" sorts before "a".
					Collections.sort(Arrays.asList(files),
							new Comparator<File>() {
								public int compare(File arg0, File arg1) {
									if (arg0.isDirectory() && arg1.isFile())
										return -1;
									else if (arg0.isFile() && arg1.isDirectory())
										return 1;
									else
										return arg0.getName().compareTo(arg1.getName());
								}
							});
					for (File f : files) {
						// Entries reporting length 0 are left out. File.length for a directory
						// depends on the file system, so this test can drop folders too. Names
						// accepted by FileUtil.isPhp are also skipped.
						if(f.length() == 0) continue;
						if(FileUtil.isPhp(f.getName())) continue;
						FileInfo fileinfo = new FileInfo();
						fileinfo.setFilename(f.getName());
						fileinfo.setFilepath(f.getAbsolutePath());
						fileinfo.setLastmodify(f.lastModified());
						if(f.isDirectory()){
							fileinfo.setIsfolder(true);
							fileinfo.setImagetype(R.drawable.type_floder);
						}else{
							fileinfo.setImagetype(FileUtil.setTypeImage(f.getName()));
							fileinfo.setFilesize(f.length());
						}
						loaded.add(fileinfo);
					}
				}
			}

			@Override
			public void update() {
				// Refilled in place rather than reassigned, so the instance given to the adapter
				// at creation remains the one being updated.
				if (fileList == null)
					fileList = new ArrayList<FileInfo>();
				else
					fileList.clear();
				fileList.addAll(loaded);
				if (fileList.size() == 0) {
					emptyLayout.setErrorType(3);
				} else {
					emptyLayout.setErrorType(4);
				}
				// The back row points at the parent path, cut at the last separator. "/storage/x"
				// gives "/storage", and "/sdcard" gives "" and so falls back to the separator. It
				// has no filename and is inserted at index 0.
				if(!dirInfo.getFilepath().equals(rootPath)){
					FileInfo fileinfo = new FileInfo();
					fileinfo.setIsback(true);
					fileinfo.setIsfolder(true);
					String path = dirInfo.getFilepath().substring(0, dirInfo.getFilepath().lastIndexOf(File.separator));
					fileinfo.setFilepath(TextUtils.isEmpty(path) ? File.separator : path);
					fileList.add(0, fileinfo);
				}
				// The first completed load creates the adapter around fileList; later loads only
				// notify it.
				if (adapter == null) {
					adapter = new FileBrowserAdapter(FileBrowserActivity.this, fileList,maxSelectCount);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				refreshPathView(dirInfo, isList);
			
			}
			
		};
		
		new MyTask().execute(mti);
	}
	/**
	 * In push mode a folder crumb gets level = current crumb count + 1, so the root crumb added in
	 * onPostLoad gets 1. A back row removes the last crumb but never the root one. In list mode,
	 * crumbs beyond the tapped crumb's level are removed. With crumbs root(1), A(2), B(3), tapping
	 * A gives c = 1 and removes B.
	 */
	private void refreshPathView(FileInfo info, boolean isList) {
		if(!isList){
			if(!info.isIsback()){//非返回目录的情况，加一个
				info.setLevel(pathLayout.getChildCount() + 1);
				PathTextView textv = new PathTextView(FileBrowserActivity.this, info);
				pathLayout.addView(textv);
			}else if(pathLayout.getChildCount() > 1){
				pathLayout.removeViewAt(pathLayout.getChildCount() - 1);//返回去掉一个
			}
		}else{
			int c = pathLayout.getChildCount() - info.getLevel();
			if(c > 0)
				pathLayout.removeViews(info.getLevel(), c);
		}
		
	}

	/**
	 * One breadcrumb: the folder name followed by an arrow. Tapping the name reloads that folder
	 * in list mode, trimming the crumbs after it.
	 */
	class PathTextView extends LinearLayout {
		private Context context;
		private FileInfo info;
		private TextView pathText;
		private ImageView arrowView;

		public PathTextView(Context context) {
			super(context);
			this.context = context;
			this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setOrientation(LinearLayout.HORIZONTAL);
		}

		private void initView(){
			pathText = new TextView(context);
			pathText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			 pathText.setTextSize(16.66f);
			 pathText.setTextColor(getResources().getColor(R.color.text_98));
			 pathText.setText(info.getFilename());
			 pathText.setBackgroundResource(R.drawable.path_textview_item_selector);
			
			 arrowView = new ImageView(context);
			 arrowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			 arrowView.setScaleType(ImageView.ScaleType.CENTER);
			 arrowView.setPadding(ViewUtil.dip2px(context,10),0,ViewUtil.dip2px(context,10),0);
			 arrowView.setImageResource(R.drawable.arrow_nextlevel);
			 pathText.setOnClickListener(new View.OnClickListener() {
				 
				 @Override
				 public void onClick(View v) {
					 getOuterActivity().gotoPath(info, true);
				 }
			 });
			 addView(pathText);
			 addView(arrowView);
		}
		/**
		 * info must be set before initView, which reads the filename and captures info for the
		 * click handler.
		 */
		public PathTextView(Context context, FileInfo info) {
			this(context);
			this.info = info;
			initView();
		}
		private FileBrowserActivity getOuterActivity() {
			return FileBrowserActivity.this;
		}
	}
	/**
	 * Called only before adding a path, so removing a selection is never blocked. When the list is
	 * full it shows a toast with the limit and refuses.
	 */
	public boolean canSelect() {
		if (maxSelectCount > 0 && selectedPaths.size() >= maxSelectCount) {
			showToast(String.format(
					getString(R.string.oa_photo_max_select),
					maxSelectCount));
			return false;
		}
		return true;
	}

	public ArrayList<String> getHasSelctedList() {
		return selectedPaths;
	}
	/**
	 * Matches an extension anywhere after the first character. "a.jpg.txt" matches, but ".jpg"
	 * alone does not because its index is 0.
	 */
	public boolean isPic(String name) {
		String fileName = name.toLowerCase();
		return fileName.indexOf(".jpg") > 0 || fileName.indexOf(".jpeg") > 0
				|| fileName.indexOf(".png") > 0 || fileName.indexOf(".gif") > 0
				|| fileName.indexOf(".bmp") > 0 || fileName.indexOf(".cad") > 0
				|| fileName.indexOf(".cdr") > 0 || fileName.indexOf(".max") > 0
				|| fileName.indexOf(".vsd") > 0;
	}
	@Override
	public void onFindViews() {
		listView = (ListView) this.findViewById(R.id.list);
		emptyLayout = (EmptyLayout) this.findViewById(R.id.errorlay);
		pathScrollView = (HorizontalScrollView) this.findViewById(R.id.hscroll);
		pathLayout = (LinearLayout) this.findViewById(R.id.layDirectory);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes fileList directly, so the back row at 0 is handled like any folder,
		// and gotoPath then pops a crumb.
		File file = new File(fileList.get(position).getFilepath());
		if (fileList.get(position).isIsfolder()) {
			gotoPath(fileList.get(position));
		} else {
			// Files without a dot in their name cannot be chosen.
			if (file.getName().lastIndexOf('.') < 0) {
				showToast(R.string.oa_select_file_invalid_tips);
				return;
			}
			if (maxSelectCount == 1) {
				Intent data = getIntent();
				data.putExtra("filename", file.getName());
				data.putExtra("path", file.getAbsolutePath());
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				if (selectedPaths.contains(file.getAbsolutePath())) {
					selectedPaths.remove(file.getAbsolutePath());
				} else {
					if (canSelect())
						selectedPaths.add(file.getAbsolutePath());
				}
				// Unlike the first label built in getRightConfirmButton, the count is dropped when
				// nothing is selected.
				String text = getResources().getString(R.string.ok);
				if(selectedPaths.size() != 0){
					text += "("+selectedPaths.size()+"/"+maxSelectCount+")";
				}
				rightConfirmText.setText(text);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the first row is a back row, Back goes up one folder. Otherwise the activity closes.
		// When the list is null or empty, the default Back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && fileList != null
				&& fileList.size() > 0) {// 判断是否点击返回键
			if (fileList.get(0).isIsback())
				gotoPath(fileList.get(0));
			else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// pageStatistics is only called above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			pageStatistics.onPause(this);
		}
	}

	@Override
	public void onPostLoad() {
		// The root crumb is added before the walk down so it takes level 1 and stays at the left
		// end of the bar.
		FileInfo info = new FileInfo();
		info.setFilename("根目录");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		info.setFilepath(rootPath);
		refreshPathView(info, false);
//		goto config path
		String urlPath = AppData.PATH_DOWNLOAD.replace(AppData.PATH_ROOT,"");
		gotoCurrPath(urlPath);
	}

	@Override
	public void onPreLoad() {
		selectedPaths = new ArrayList<String>();
		List<String> stringArrayListExtra = getIntent().getStringArrayListExtra("default_list");
		if(null != stringArrayListExtra && stringArrayListExtra.size() > 0){
			selectedPaths.addAll(stringArrayListExtra);
		}
		
		// Defaults to 15 when the caller supplies no value.
		maxSelectCount = getIntent().getIntExtra("max_select_count", 15);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			pageStatistics.onResume(this);
		}
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_file_browser_list);
		setLeftView(1);
	}
	@Override
	public void onSetListensers() {
		// Runs after every layout pass and keeps the breadcrumb bar scrolled to its right end,
		// where the deepest crumb is.
		pathScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new  
					ViewTreeObserver.OnGlobalLayoutListener() {  
			
			@Override  
			public void onGlobalLayout() {  
				pathScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT); 
			 }
		 });
		listView.setOnItemClickListener(this);
		
		
		TypedValue ccc = new TypedValue();
		// The title bar background comes from the theme's headBg attribute, resolved to a resource
		// id.
		getTheme().resolveAttribute(R.attr.headBg, ccc, true);
		this.getTitleBar().setBackgroundResource(ccc.resourceId);
		getTitleBar().setTitleText(R.string.oa_select_file);

		// Builds the confirm button now, so its first label uses whatever selection onPreLoad
		// seeded.
		setRightView(getRightConfirmButton());
	}
}

/*
 * Side menu fragment that shows the signed-in user's name, signature, avatar and organization name
 * above a list of menu entries, and opens other screens when they are tapped. onPostLoad builds
 * the entry list through initData and hands that same list to MenuItemAdapter, so an event handler
 * that changes an entry's warning flag only needs to call notifyDataSetChanged afterward. initMenu
 * loads the profile from a local member record and, when there is none, sends a server request
 * whose result reaches userInfoCallback. Warning badges on the upload and download entries follow
 * PostedDataEvent and DownloadedEvent, and are looked up by positions recorded while the list was
 * built.
 */
package cn.oa.android.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.event.SignEvent;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.base.BaseFragment;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  侧边栏菜单类
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {
	/*
	 * Log tag
	 */
	public static final String TAG16 = MenuFragment.class.getSimpleName();

	private CircularImageView avatarView;
	private TextView userNameView;// 用户名称视图
    private TextView signView;// 签名视图
	private TextView orgNameView;// 授权名称视图
	private Button msgCountButton;// 通知过账个数
	private ListView menuListView;// 菜单列表视图
	private View exitLayout;

	private ArrayList<MenuItem> menuItems = null;//菜单总集合信息

	private MenuItemAdapter menuAdapter;//菜单适配器
	private RelativeLayout orgLayout;

	/**
	 * Index of the upload entry in menuItems, set by initData only when that entry is added;
	 * otherwise it keeps its default of 0.
	 */
	private int uploadPosition;
	
	/**
	 * Index of the download entry, one past uploadPosition whenever both are set.
	 */
	private int downloadPosition;

	/**
	 *  初始化数据
	 */
	private void initData() {
		// Entries are appended in a fixed order, and each entry's mark string ("1" to "7") is what
		// the item click listener switches on, not the list position, so optional entries can be
		// left out without changing what the remaining ones open.
		MenuItem item;
        // i counts the file entries added so far, so the upload entry lands right after them; e.g.
        // one file-cabinet module gives uploadPosition 1 and downloadPosition 2, and none gives 0
        // and 1.
        int i=0;
        // Each module of the current enterprise whose id maps to FILECABINET yields one file
        // entry, but the entry is added only when the client version does not start with "500".
        for(ModuleInfo module : ModuleModel.getInstance().getModuleList(AppContextBase.getInstance().getEnterpriseNo())){
            if(AppModule.ModuleCode.valueOf((int)module.getModuleid()) == AppModule.ModuleCode.FILECABINET) {
                item = new MenuItem();
                item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_file);
                item.setMark("1");
                item.setText(this.getResources().getString(R.string.slidingmenu_file));
                if (!AppSettings.ClientVer.currentClientVer(
                        getAppContext()).startsWith("500")) {
                    menuItems.add(item);
                    i++;
                }
            }
        }
		if (!AppSettings.ClientVer.currentClientVer(
				getAppContext()).startsWith("500")) {
			item = new MenuItem();
			item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_upload);
			item.setMark("2");
			item.setText(this.getResources().getString(R.string.slidingmenu_upload));
			menuItems.add(item);
			uploadPosition = i;
			item = new MenuItem();
			item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_download);
			item.setMark("3");
			item.setText(this.getResources().getString(R.string.slidingmenu_download));
			menuItems.add(item);
			downloadPosition = i + 1;
		}
		
		// The personal settings and about entries are added for every client version; settings and
		// help are left out when the version starts with "500".
		item = new MenuItem();
		item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_user);
		item.setMark("4");
		item.setText(this.getResources().getString(R.string.tab_item_setting_personage));
		menuItems.add(item);


		
		if (!AppSettings.ClientVer.currentClientVer(
				getAppContext()).startsWith("500")) {
			item = new MenuItem();
			item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_setting);
			item.setMark("5");
			item.setText(this.getResources().getString(R.string.tab_item_setting));
			menuItems.add(item);
		}
		item = new MenuItem();
		item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_about);
		item.setMark("6");
		item.setText(this.getResources().getString(R.string.slidingmenu_about));
		menuItems.add(item);
		if (!AppSettings.ClientVer.currentClientVer(
				getAppContext()).startsWith("500")) {
			item = new MenuItem();
			item.setIconId(cn.oa.android.app.im.R.drawable.oa_slidingmenu_help);
			item.setMark("7");
			item.setText(this.getResources().getString(R.string.slidingmenu_help));
			menuItems.add(item);
		}
	}


	/**
	 *  加载当前用户的名称、签名和头像
	 */
	public void initMenu(){
		// get() loads the member record into the listener's memberInfo field and update() reads
		// that field to fill the views, so get() has to run before update().
		MyTaskItem task = new MyTaskItem();
		task.listener = new MyTaskListener() {
			MemberInfo memberInfo;
			// Captured when the listener is created and used only for the server fallback below.
			long userNo = getAppContext().getUserNo();
			@Override
			public void update() {
				if(memberInfo != null){
					// Avatar order: a logo cached in the app's logo map under this user id wins;
					// one containing "http" is loaded through FinalBitmap, any other is read as a
					// local file and falls back to FinalBitmap when that returns null; with no
					// cached logo the member record's own logo is used, and defaultThumb is the
					// placeholder.
					HashMap<Long, String> logoList = AppContextBase.getInstance().getLogoList();
					String logo = logoList.get(memberInfo.getUserid());
					
					Bitmap defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);
					userNameView.setText(memberInfo.getProfname());
					// The signature falls back to the one on the app's current UserInfo when the
					// member record has none; if both are empty the view keeps its existing text.
					if(!StringUtil.isEmpty(memberInfo.getSignature())){
						signView.setText(memberInfo.getSignature());
					}else if (!StringUtil.isEmpty(AppContextBase.getInstance().getUserInfo().getSignature())){
						signView.setText(AppContextBase.getInstance().getUserInfo().getSignature());
					}
					if(!StringUtil.isEmpty(logo)){
						if(logo.contains("http")){
							getAppContext().getFinalBitmap().display(avatarView, logo, null, defaultThumb);
						}else{
							Bitmap loacalBitmap = Tools.getLoacalBitmap(logo);
							if (loacalBitmap != null) {
								avatarView.setImageBitmap(loacalBitmap);
							}else {
								getAppContext().getFinalBitmap().display(avatarView, logo, null, defaultThumb);
							}
						}
						
					}else {
						if(!StringUtil.isEmpty(memberInfo.getLogo())){
							String logo1 = memberInfo.getLogo();
							getAppContext().getFinalBitmap().display(avatarView, logo1, null, defaultThumb);
						}
					}
				}else {
					// No local member record, so the user detail is requested from the server and
					// userInfoCallback fills the header on success.
					AfinalClient.getInstance().getUserDetail(userNo, userInfoCallback);
				}
			}

			@Override
			public void get() {
				memberInfo = ColleagueModel.getInstance().loadInfo(getAppContext().getUserNo());
			}
		};
		new MyTask().execute(task);
	}
	/**
	 * Fills the header from the server's UserInfo; onStart and onFailure do nothing, so a failed
	 * request leaves the header unchanged.
	 */
	HttpCallBack userInfoCallback = new HttpCallBack() {
		
		@Override
		public void onSuccess(Object obj) {
			UserInfo userinfo = (UserInfo) obj; 
			Bitmap defaultThumb = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);
			userNameView.setText(userinfo.getUsername());
			if(!StringUtil.isEmpty(userinfo.getSign())){
				signView.setText(userinfo.getSign());
			}

			String logo = userinfo.getAvatar();
			// The avatar is used only when it contains the "☉" separator, and only the part before
			// the first one is loaded, e.g. "a☉b" loads "a"; otherwise the avatar view is left as
			// it is.
			if (!StringUtil.isEmpty(logo) && logo.contains("☉")) {
				String logo1 = logo.split("☉")[0];
				getAppContext().getFinalBitmap().display(avatarView, logo1, null,
						defaultThumb);
			}
		}
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onFailure(Throwable arg0) {
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivHead:
				UIHelper.pushPersonalSettingsActivity(getActivity());
				break;
			case R.id.layExit:
				UIHelper.exitApp(getActivity());
				break;
			case R.id.layOrg://点击授权条目
				// The authentication tips screen opens only when the current user has a login url;
				// without one the tap is just logged.
				String url = AppContextBase.getInstance().getUserInfo().getLoginurl();
				if(!TextUtils.isEmpty(url)) {
                    logger.logInfo("dbg", "choose enterprise url :" + url);
                    UIHelper.pushAuthenticationTipsActivity(getActivity(), url, false);
                }else{
                    logger.logInfo("dbg", "no url:" + url);
                }
				break;
			case cn.oa.android.app.im.R.id.tvSign:
				UIHelper.pushSignatureActivity(getActivity());
				break;
		}
	}
	/**
	 * Results whose response data is one of the three listed codes are ignored. For what 2 or -100
	 * the upload warning reflects whether either failed-post list has entries, and what 3 sets it
	 * unconditionally; other values change no flag but still refresh the list.
	 */
	public void onEventMainThread(PostedDataEvent event) {
		if(event.result!=null){
			if ("20153011".equals(event.result.getResData())
					||"20153012".equals(event.result.getResData())
					|| "20153010".equals(event.result.getResData())) {
				return;
			}
		}
		switch (event.what) {
		case -100:
		case 2:
			// Both lists, with true and with false as the first argument, must be empty before the
			// warning is cleared.
			if(PostDataModel.getInstance().loadPostFailedDataList(true, false).size() <= 0 &&PostDataModel.getInstance().loadPostFailedDataList(false, false).size() <= 0){
				menuItems.get(uploadPosition).setNeedWaring(false);
			}else {
				menuItems.get(uploadPosition).setNeedWaring(true);
			}
			
			break;

		case 3:
			menuItems.get(uploadPosition).setNeedWaring(true);
			break;
		}
		// The adapter shares menuItems, so flag changes appear only after it is notified.
		menuAdapter.notifyDataSetChanged();
	}
	@Override
	public void onFindViews() {
		avatarView = (CircularImageView)findViewById(R.id.ivHead);
		userNameView = (TextView)findViewById(cn.oa.android.app.im.R.id.tvUserName);
		signView = (TextView) findViewById(cn.oa.android.app.im.R.id.tvSign);
		orgNameView=(TextView)findViewById(R.id.tvOrgName);
		orgLayout=(RelativeLayout)findViewById(R.id.layOrg);
		msgCountButton = (Button)findViewById(R.id.btnMsgCount);
		menuListView = (ListView) findViewById(cn.oa.android.app.im.R.id.lvMenu);
		exitLayout = findViewById(R.id.layExit);
	}

	@Override
	public void onPostLoad() {
		// The list must exist before initData appends to it, and the adapter receives this same
		// instance, so later changes to its entries are what the rows show.
		menuItems = new ArrayList<MenuItem>();
		initData();
		menuAdapter = new MenuItemAdapter(getActivity(), menuItems);
		menuListView.setAdapter(menuAdapter);
	}

	@Override
	public void onPreLoad() {
		Logger.getLogger().logDebug(TAG16, "#MenuFragment#onPreLoad");
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.frame_main_menu);
	}

	/**
	 * Header clicks all go to onClick; the count button starts hidden until updateStat finds a
	 * positive count.
	 */
	@Override
	public void onSetListensers() {
		signView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		orgNameView.setText(getAppContext().getUserInfo().getEntname());
		msgCountButton.setOnClickListener(this);
		msgCountButton.setVisibility(View.GONE);
		orgLayout.setOnClickListener(this);
		exitLayout.setOnClickListener(this);	

		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {

				// The tapped entry's mark string is parsed to an int and selects the screen; marks
				// 2 and 3 open the same up/download screen, with the boolean choosing the download
				// side.
				int mark = cn.oa.android.support.app.util.StringUtil
						.getInt(menuItems.get(position).getMark(), 0);
				switch (mark) {
				case 1:
					cn.oa.android.app.component.UIHelper.gotoAdmindocs(getActivity());
					break;
				case 2:
					//upload manager
					cn.oa.android.support.app.util.UIHelper.pushUpDownLoadActivity(MenuFragment.this
							.getActivity(), false,0);
					break;
				case 3:
					//download manager
					cn.oa.android.support.app.util.UIHelper.pushUpDownLoadActivity(MenuFragment.this
							.getActivity(), true,0);
					break;
				case 4:
					UIHelper.pushPersonalSettingsActivity(getActivity());
					break;
				case 5:
					UIHelper.pushSettingsActivity(getActivity(),1111);
					break;
				case 6:
					UIHelper.pushAboutActivity(getActivity());
					break;
				case 7:
					// The help page address carries the current enterprise number as a query
					// parameter.
					String helpUrl = "https://help.vendor.example/help?entid=" + AppContextBase.getInstance().getEnterpriseNo();
					cn.oa.android.app.component.UIHelper.pushWebViewActivity(getActivity(), helpUrl);
					Logger.getLogger().logDebug("menufragment-url#"+helpUrl);
				default:
					break;
				}

			}

		});

	}

	/**
	 * 更新统计数 
	 */
	public void updateStat() {
		try {
			// The count comes from the hosting MainActivity; a positive value shows the button
			// with that number, e.g. 3 shows "3", and 0 or less hides it. Any exception, such as a
			// host of another type, is caught and printed, leaving the button as it was.
			int count = ((MainActivity) this.getActivity()).notifyResult;

			msgCountButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			msgCountButton.setText(String.valueOf(count));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same rules as the posted-data handler, applied to the download entry: what 2 sets the
	 * warning from whether either failed-post list has entries, and what 3 sets it
	 * unconditionally.
	 */
	public void onEventMainThread(final DownloadedEvent event){
		switch (event.what) {
		case 2:
			if (PostDataModel.getInstance().loadPostFailedDataList(true, false).size() <= 0
					&& PostDataModel.getInstance().loadPostFailedDataList(false, false).size() <= 0) {
					menuItems.get(downloadPosition).setNeedWaring(false);
			} else {
				menuItems.get(downloadPosition).setNeedWaring(true);
			}
			break;

		case 3:
			menuItems.get(downloadPosition).setNeedWaring(true);
			break;
		}
		menuAdapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(EventSupporter event) {
		// Event code 1122 reloads the header profile through initMenu.
		if (event.what == 1122) {
		    initMenu();
		}
	}
	
	public void onEventMainThread(SignEvent event){
		// On code 5011 the member record is read again and its signature shown; nothing changes
		// when there is no record.
		if(event.what == 5011){
			MemberInfo info = ColleagueModel.getInstance().loadInfo(getAppContext().getUserNo());
			if(info != null){
				signView.setText(info.getSignature());
			}
		}
	}
	
	/**
	 * Menu entry with two badge flags, both false by default, which bindView turns into the
	 * visibility of the warning and notice views.
	 */
	private class MenuItem extends cn.oa.android.lib.global.MenuItem{
		
		private boolean needNotice = false;//是否需要通知
		private boolean needWaring = false;//是否需要警告
		
		public boolean isNeedNotice() {
			return needNotice;
		}
		public boolean isNeedWaring() {
			return needWaring;
		}
		public void setNeedNotice(boolean needNotice) {
			this.needNotice = needNotice;
		}
		public void setNeedWaring(boolean needWaring) {
			this.needWaring = needWaring;
		}
	}
	/**
	 * Adapter over the shared menuItems list that reuses row views through a ViewHolder stored as
	 * each view's tag.
	 */
	class MenuItemAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<MenuItem> items;
		
		public MenuItemAdapter(Context context, ArrayList<MenuItem> items) {
			this.context = context;
			this.items = items;
		}
        private void bindView(int position,ViewHolder viewHolder){
        	MenuItem item=items.get(position);
           
        	viewHolder.titleView.setText(item.getText());
        	viewHolder.iconView.setImageResource(item.getIconId());
        	// Both badges are hidden first because a reused row may still show the previous
        	// entry's badges; they are shown again only for client versions not starting with
        	// "500".
        	viewHolder.warningView.setVisibility(View.GONE);
        	viewHolder.noticeView.setVisibility(View.GONE);
        	if (!AppSettings.ClientVer.currentClientVer(
    				getAppContext()).startsWith("500")) {
        		viewHolder.warningView.setVisibility(items.get(position).isNeedWaring() ? View.VISIBLE : View.GONE);
        		viewHolder.noticeView.setVisibility(items.get(position).isNeedNotice() ? View.VISIBLE : View.GONE);
			}
        }
		private View initView(){
			ViewHolder viewHolder=new ViewHolder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_menu, null);
			
			viewHolder.iconView=(ImageView)view.findViewById(R.id.ivSlidingMenu);
			viewHolder.titleView=(TextView)view.findViewById(R.id.tvSlidingMenu);
			viewHolder.warningView = (TextView)view.findViewById(R.id.tvWarning);
			viewHolder.noticeView = (TextView)view.findViewById(R.id.tvNotice);
			// getView casts the tag of every reused convertView back to ViewHolder, so each row
			// must be created here.
			view.setTag(viewHolder);
			return view;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=initView();
			}
			bindView(position, (ViewHolder)convertView.getTag());
			return convertView;
		}
		class ViewHolder{
		   private ImageView iconView;
		   private TextView titleView;
		   private TextView warningView;
		   private TextView noticeView;
		}
		
	}

}

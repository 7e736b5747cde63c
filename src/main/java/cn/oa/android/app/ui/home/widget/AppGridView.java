package cn.oa.android.app.ui.home.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.MyGridView;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.user.AppModule.ModuleCode;

import java.util.ArrayList;

public class AppGridView extends LinearLayout {

	private MyGridView gridView;
	private TextView title ;
	private ArrayList<ModuleInfo> moduleList ;
	private AppFragmentAdapter adapter ;
	private Context context;
	private Bitmap defaultIcon ;
	

	public AppGridView(Context context) {
		this(context, null);
	}

	public AppGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context ;
		defaultIcon = BitmapFactory.decodeResource(context.getResources(), cn.oa.android.app.im.R.drawable.ic_app_main_default);
        init();
        AppContextBase.getInstance().getEventBus().register(this);
	}

	private void goPluginApp(ModuleInfo plugin){
		// 进入具体模块
		if (plugin.getMcode().contains("Process") || plugin.getModuleid() == ModuleCode.TAKEPHOTO.value()) {
			Toast.makeText(context, "app 开发中", Toast.LENGTH_SHORT).show();
		}else if(!StringUtil.isEmpty(plugin.getUrl())){
			UIHelper.pushWebViewActivity((Activity) context, plugin.getUrl());
		} else{
			if(plugin.getModuleid() == 97000000000000000L){
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_VIEW);
				String url = "http://mail.client.example/"; 
				intent.setData(Uri.parse(url));
				if (intent.resolveActivity(context.getPackageManager()) != null) {
						ComponentName componentName = intent.resolveActivity(context.getPackageManager());
						//打印Log   ComponentName到底是什么
						Logger.getLogger().e("componentName = " + componentName.getClassName());
						context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
				} else{
				    Toast.makeText(context, "没有匹配的程序", Toast.LENGTH_SHORT).show();
				}
			}else {
				Intent appIntent = new Intent();
				long moduleid = cn.oa.android.support.app.util.StringUtil.getLong(plugin.getModuleid(), -1L);
				String action = ModuleCode
						.valueOf(moduleid).packageName() + ".ui.HomeAction";
				int requestCode = 0 ;
			//兼容签到
				if (plugin.getMcode().contains("Meeting")){
					action = "cn.oa.android.app.meeting.ui.HomeAction";
				}else if(plugin.getMcode().contains("CheckIn")){
					requestCode = 1590 ;
				}
				if (plugin.getMname().contains("系统") && moduleid == -1L){
					action = "cn.oa.android.app.sys.ui.HomeAction";
				}else if (ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(plugin.getModuleid(), -1L)) == ModuleCode.VISITS) {
					action = "cn.oa.android.app.visits.ui.HomeAction";
				}else if(ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(plugin.getModuleid(), -1L)) ==ModuleCode.UNKOWN || ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(plugin.getModuleid(), -1L)) ==ModuleCode.ARCHIVES || ModuleCode.valueOf(cn.oa.android.support.app.util.StringUtil.getLong(plugin.getModuleid(), -1L)) ==ModuleCode.VISIT){
					action = "cn.oa.android.app.generic.ui.HomeAction";
				}
				if(plugin.getModuleid() == 96819672808165220L){
					action = "cn.oa.android.app.track.ui.HomeAction";
				}
					setUnreadNum(plugin.getMcode(),0);
				Logger.getLogger().d("goPluginApp#", action);
				appIntent.putExtra("moduleid", plugin.getModuleid()) ;
				appIntent.setAction(action) ;
				appIntent.addCategory(Intent.CATEGORY_DEFAULT) ;
				cn.oa.android.support.app.util.UIHelper.pushActivityForResult((Activity)context, appIntent,requestCode);
			}
		}
	}

	private void init(){
		View modules = LayoutInflater.from(context).inflate(R.layout.view_app_gridview, this, true) ;
		title = (TextView)modules.findViewById(R.id.tvTitle) ;
		gridView = (MyGridView) modules.findViewById(cn.oa.android.app.im.R.id.gridview);
	}

	public ArrayList<ModuleInfo>  getModuleList() {
		return moduleList;
	}

	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AppContextBase.getInstance().getEventBus().unregister(this);
		defaultIcon.recycle();
		defaultIcon = null ;
	}

	public void onEventMainThread(UnreadEvent unread) {
		switch (unread.event) {
			case SESSION_READED_UNREAD_MSG:
			case UNREAD_MSG_LIST_OK:
			case UNREAD_MSG_RECEIVED:
				setUnreadNum("im", 1);// 更新消息数量
				break;
			default:
				return;
		}
	}

	public void setData(String title ,final ArrayList<ModuleInfo> modules,boolean isShowTitle) {
		if(!isShowTitle){
			this.title.setVisibility(GONE) ;
		}
		this.title.setText(title);
		this.moduleList = new ArrayList<ModuleInfo>() ;
		this.moduleList.addAll(modules) ;
		adapter = new AppFragmentAdapter(context,moduleList,defaultIcon);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModuleInfo plugin = modules.get(position);
				goPluginApp(plugin);
			}
		}
		);
	}

	public void setUnreadNum(String mcode ,int isReaded){
		if(StringUtil.isEmpty(mcode)){
			return ;
		}
			for (ModuleInfo info : moduleList){
				if((mcode.trim()).equals(info.getMcode().trim())){
					if (isReaded== 0){
						info.setNum(0);
					}else {
						Logger.getLogger().d("appgridview-num#" + info.getNum());
						if (info.getNum()>99){
							info.setNum(99);
						}else {
							info.setNum(info.getNum());
						}
					}
					break;
				}
			}
			adapter.notifyDataSetChanged();
	}

}

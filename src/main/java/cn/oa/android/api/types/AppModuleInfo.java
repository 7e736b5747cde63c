package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.ModuleInfo;

import java.util.ArrayList;

/**
 * 应用列表信息实体类
 */
public class AppModuleInfo extends BaseInfo {

	private ArrayList<ModuleInfo> appList;

	private ModuleInfo titleInfo;

	public ArrayList<ModuleInfo> getAppList() {
		return appList;
	}

	public ModuleInfo getTitleInfo() {
		return titleInfo;
	}

	public void setAppList(ArrayList<ModuleInfo> appList) {
		this.appList = appList;
	}

	public void setTitleInfo(ModuleInfo titleInfo) {
		this.titleInfo = titleInfo;
	}
}

package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.ModuleInfo;

import java.util.ArrayList;

/**
 * Describes one enterprise as the server returns it: its id, API address and name, its subscriber
 * and login-client flags, a message, a type and its modules.
 */
public class EnterpriseInfo extends BaseInfo {
	
	private int isactive;	// 是否订户	1:用户享受相关增值服务。	0:正常
	
	private long entid;
	
	private String entapi;
	
	private String entname;
	
	/**
	 * Array form of the modules, null until setModulelist is called. It is separate from modules,
	 * so setting one never fills the other.
	 */
	private ModuleInfo[] modulelist;
	
	private String message;	// 提示信息
	
	private int type;
	
	private int canlogin;	// 允许登录的客户端，1：微信；2：手机；3：微信和手机
	
	/**
	 * Starts as an empty list, so getModules returns non-null unless setModules was given null.
	 */
	private ArrayList<ModuleInfo> modules = new ArrayList<ModuleInfo>();

	/**
	 * getApi and getName read entapi and entname, so these accessor names differ from the field
	 * names.
	 */
	public String getApi() {
		return entapi;
	}

	public int getCanlogin() {
		return canlogin;
	}
	
	public long getEntid() {
		return entid;
	}

	public int getIsactive() {
		return isactive;
	}

	public String getMessage() {
		return message;
	}

	public ModuleInfo[] getModulelist() {
		return modulelist;
	}

	public ArrayList<ModuleInfo> getModules() {
		return modules;
	}

	public String getName() {
		return entname;
	}

	public int getType() {
		return type;
	}

	public void setApi(String entapi) {
		this.entapi = entapi;
	}

	public void setCanlogin(int canlogin) {
		this.canlogin = canlogin;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setIsactive(int isactive) {
		this.isactive = isactive;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setModulelist(ModuleInfo[] modulelist) {
		this.modulelist = modulelist;
	}

	public void setModules(ArrayList<ModuleInfo> modules) {
		this.modules = modules;
	}

	public void setName(String entname) {
		this.entname = entname;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}

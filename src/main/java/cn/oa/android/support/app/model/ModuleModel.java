/*
 * Maintains an enterprise's function-menu modules in the local database. save stamps each module
 * with a fresh cid, timestamps, the enterprise, the current user, NORMAL state, and an icon and
 * code name derived from its module id. It then deletes all of that enterprise's rows and inserts
 * the list in one transaction. saveTx hands the same save to a MyTask, and getModuleList and
 * loadModuleInfo read the rows back.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dao.ModuleInfoDao;
import cn.oa.android.support.app.user.AppModule;

import java.util.List;

/**
 * 类介绍：功能菜单
 */
public class ModuleModel extends BaseModel<ModuleInfo> {
	private static ModuleModel instance;

	private ModuleInfoDao moduleInfoDao = mDaoSession.getModuleInfoDao();

	/**
	 * getInstance
	 * 
	 * @return
	 */
	public static ModuleModel getInstance() {
		if (instance == null) {
			instance = new ModuleModel();
		}
		return instance;
	}
	
	/**
	 * Removes only rows for the current user within the current enterprise, whereas save deletes
	 * by enterprise alone.
	 */
	public void delete(){
		moduleInfoDao.queryBuilder()
		.where(ModuleInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
				ModuleInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()))
		.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * getModuleList
	 * 
	 * @param entId
	 * @return
	 */
	public List<ModuleInfo> getModuleList(long entId) {
		// Excludes module id 2039 and orders the rest by msort ascending.
		return moduleInfoDao
				.queryBuilder()
				.where(ModuleInfoDao.Properties.Entid.eq(entId),ModuleInfoDao.Properties.Moduleid.notEq(2039))
				.orderAsc(ModuleInfoDao.Properties.Msort).list();
	}
	
	/**
	 * loadModuleInfo
	 * 
	 * @param entId
	 * @param moduleId
	 * @return
	 */
	public ModuleInfo loadModuleInfo(long entId, long moduleId) {
		// greenDAO's unique() returns null when nothing matches and throws when more than one row
		// matches this enterprise and module id.
		return moduleInfoDao
				.queryBuilder()
				.where(ModuleInfoDao.Properties.Entid.eq(entId),
						ModuleInfoDao.Properties.Moduleid.eq(moduleId))
				.unique();
	}

	/**
	 *  企业应用列表
	 * @param list
	 * @param entId
	 */
	public void save(List<ModuleInfo> list, long entId) {
		for (ModuleInfo info : list) {
			info.setCid(buildCid());
			info.setCrtime(System.currentTimeMillis());
			info.setUptime(System.currentTimeMillis());
			info.setEntid(entId);
			info.setUserid(AppContextBase.getInstance().getUserNo());
			info.setState(AppData.Status.NORMAL.value());

			// micon and mcode both receive the same name, taken from ModuleCode.valueOf on the
			// module id narrowed to int.
			info.setMicon(AppModule.ModuleCode.valueOf((int) info.getModuleid())
					.toString());
			info.setMcode(AppModule.ModuleCode.valueOf((int) info.getModuleid())
					.toString());
		}
		// The delete runs only after every item is stamped, so an exception while stamping leaves
		// the old rows in place.
		moduleInfoDao
				.queryBuilder()
				.where(ModuleInfoDao.Properties.Entid.eq(entId)).buildDelete()
				.executeDeleteWithoutDetachingEntities();

		moduleInfoDao.insertOrReplaceInTx(list);
	}
	
	/**
	 * list and entId are final so the anonymous listener can capture them. Its get() simply calls
	 * save, and when that runs is decided by MyTask.
	 */
	public void saveTx(final List<ModuleInfo> list, final long entId){
		MyTaskItem tx1 = new MyTaskItem();
		tx1.listener=new MyTaskListener() {
			
			@Override
			public void get() {
				save(list, entId);
			}
		};
		
		new MyTask().execute(tx1);
	}
}

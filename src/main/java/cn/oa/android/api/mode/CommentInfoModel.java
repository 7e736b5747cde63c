/*
 * Data access for comment records through the greenDAO CommentInfoDao, plus queueing of reply,
 * delete and fetch jobs on the app job manager. getInstance creates one shared instance lazily,
 * and the constructor needs the app DAO session to exist already. The list queries scope rows by
 * module and object, and most also by the current user as owner and the current enterprise,
 * leaving out DELETED rows. The fetch job is seeded with the sync time and last comment id stored
 * per module and object in CommentSharedPreferencesUtil.
 */
package cn.oa.android.api.mode;

import cn.oa.android.app.component.comment.jobs.CommentDeleteJob;
import cn.oa.android.app.component.comment.jobs.CommentReplyJob;
import cn.oa.android.app.component.comment.jobs.CommentUpdateJob;
import cn.oa.android.app.component.comment.utils.CommentSharedPreferencesUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dao.CommentInfoDao;
import cn.oa.android.support.app.model.BaseModel;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论类
 */
public class CommentInfoModel extends BaseModel<CommentInfo> {

	/**
	 * Set on the first getInstance call; the public constructor can still make other instances
	 * that wrap the same session's DAO.
	 */
	private static CommentInfoModel mCommentInfoModel;
	private CommentInfoDao mCommentInfoDao;

	/** 初始化评论DAO */
	public CommentInfoModel() {
		mCommentInfoDao = AppContextBase.getInstance().getDaoSession()
				.getCommentInfoDao();
	}

	public static CommentInfoModel getInstance() {
		if (mCommentInfoModel == null) {
			mCommentInfoModel = new CommentInfoModel();
		}
		return mCommentInfoModel;
	}

	/**
	 * 不需要viewusers控制的addReplyJob
	 * 
	 * @param commentInfo
	 * @param mParams
	 */
	public void addReplyJob(CommentInfo commentInfo,
			HashMap<String, List<String>> mParams) {
		// Delegates with fwqr set to 0.
		addReplyJob(commentInfo, mParams, 0);
	}

	/**
	 * 添加上传评论或回复的任务
	 * 
	 * @param commentInfo
	 * @param mParams
	 * @param fwqr
	 */
	public void addReplyJob(CommentInfo commentInfo,
			HashMap<String, List<String>> mParams, long fwqr) {
		// Only queues the job; the method returns before any upload happens.
		AppContextBase.getInstance().getJobManager()
				.addJobInBackground(new CommentReplyJob(commentInfo, mParams, fwqr));
	}

	/**
	 * 添加删除评论的任务
	 * 
	 * @param mCommentInfo
	 */
	public void deleteCommentJob(CommentInfo mCommentInfo) {
		AppContextBase.getInstance().getJobManager()
				.addJobInBackground(new CommentDeleteJob(mCommentInfo));
	}

	/**
	 * 删除子评论
	 * 
	 * @param parentid
	 * @param modulid
	 * @param objid
	 */
	public void deleteChildInfo(long parentid, long modulid, long objid) {

		// Matches on parentid alone, with no module, object or user condition.
		QueryBuilder qb = mCommentInfoDao.queryBuilder();
		qb.where(CommentInfoDao.Properties.Parentid.eq(parentid));

		ArrayList<CommentInfo> mCommentInfos = (ArrayList<CommentInfo>) qb.list();
		// An empty result skips the delete call.
		if (mCommentInfos != null && mCommentInfos.size() > 0) {
			mCommentInfoDao.deleteInTx(mCommentInfos);
		}

	}

	/**
	 * 删除单条评论
	 * 
	 * @param entity
	 */
	public void deleteInfo(CommentInfo entity) {
		mCommentInfoDao.delete(entity);
	}

	/**
	 * 添加获取评论列表任务
	 * 
	 * @param parentid
	 * @param curCount
	 * @param moduleid
	 * @param objid
	 * @param isFirst
	 *            是否首次加载
	 * @param isViewUsers
	 */
	public void getCommentJob(int parentid, int curCount, long moduleid,
			long objid, boolean isFirst, boolean isViewUsers) {
		// The sync time and last comment id are read once, when the job is built, for this
		// moduleid and objid pair.
		AppContextBase
				.getInstance()
				.getJobManager()
				.addJobInBackground(
						new CommentUpdateJob(
								parentid,
								CommentSharedPreferencesUtil.getInstance().getSynctime(
										moduleid, objid),
								CommentSharedPreferencesUtil.getInstance().getLastCommentId(
										moduleid, objid), curCount, moduleid, objid,
								isFirst, isViewUsers));
	}

	/**
	 * 插入或更新单条评论
	 * 
	 * @param entity
	 * @return
	 */
	public long insertOrReplace(CommentInfo entity) {
		return mCommentInfoDao.insertOrReplace(entity);
	}

	/**
	 * 批量插入或更新评论列表
	 * 
	 * @param aList
	 */
	public void insertOrReplaceInTx(Iterable<CommentInfo> aList) {
		mCommentInfoDao.insertOrReplaceInTx(aList);
	}

	/**
	 * 根据上级评论获取子评论
	 * 
	 * @param parentid
	 * @return
	 */
	public List<CommentInfo> loadChildList(long parentid) {
		QueryBuilder qb = mCommentInfoDao.queryBuilder();
		qb.where(
				CommentInfoDao.Properties.Parentid.eq(parentid),
				CommentInfoDao.Properties.State
						.notEq(AppData.Status.DELETED.value()));
		return qb.list();
	}

	/**
	 * 根据类型分页查询评论列表
	 * 
	 * @param type
	 * @param currentPage
	 * @param currentCount
	 * @param mudulid
	 * @param objid
	 * @return
	 */
	public List<CommentInfo> loadCommentList(int type, int currentPage,
			int currentCount, long mudulid, long objid) {
		// Offset is (page - 1) * count, so page 3 with count 10 starts at row 20; a page of 0 or 1
		// starts at row 0.
		int startCount = 0;
		if (currentPage > 1) {
			startCount = (currentPage - 1) * currentCount;
		}
		QueryBuilder qb = mCommentInfoDao.queryBuilder();
		qb.where(CommentInfoDao.Properties.Type.eq(type),
				CommentInfoDao.Properties.State
						.notEq(AppData.Status.DELETED.value()),
				CommentInfoDao.Properties.Moduleid.eq(mudulid),
				CommentInfoDao.Properties.Objid.eq(objid),
				CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()));
		// Newest first, so offset/limit pages walk back in time.
		qb.orderDesc(CommentInfoDao.Properties.Crtime);
		List<CommentInfo> mList = qb.offset(startCount).limit(currentCount)
				.list();
		return mList;
	}

	/**
	 * 根据cid获取单条评论
	 * 
	 * @param cid
	 * @return
	 */
	public CommentInfo loadInfoByCid(long cid) {
		QueryBuilder qb = mCommentInfoDao.queryBuilder();
		qb.where(CommentInfoDao.Properties.Cid.eq(cid));
		// Throws IndexOutOfBoundsException when no row has this cid.
		return (CommentInfo) qb.list().get(0);
	}

	/**
	 * 加载指定模块对象的本地评论列表
	 * 
	 * @return
	 */
	public List<CommentInfo> loadList(long modulid, long objid) {
		QueryBuilder qb = mCommentInfoDao.queryBuilder();
		// No state condition here, so DELETED comments are included.
		qb.where(CommentInfoDao.Properties.Moduleid.eq(modulid),
				CommentInfoDao.Properties.Objid.eq(objid),CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()));
		return qb.list();
	}

	/**
	 * 根据类型获取未删除的评论列表
	 * 
	 * @param type
	 * @param mudulid
	 * @param objid
	 * @param isViewUsers
	 * @return
	 */
	public List<CommentInfo> loadListByType(int type, long mudulid, long objid, boolean isViewUsers) {
		QueryBuilder qb = mCommentInfoDao.queryBuilder();
		// With isViewUsers set, comments by any author are returned; otherwise only rows whose
		// Userid is the current user. Both branches exclude DELETED and state 1001 and limit to
		// the current owner and enterprise.
		if (isViewUsers) {
			qb.where(CommentInfoDao.Properties.Type.eq(type),
					CommentInfoDao.Properties.State
							.notEq(AppData.Status.DELETED.value()),
					CommentInfoDao.Properties.Moduleid.eq(mudulid), CommentInfoDao.Properties.Objid
					.eq(objid), CommentInfoDao.Properties.State
					.notEq(1001),CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()));
		} else {
			qb.where(CommentInfoDao.Properties.Type.eq(type),
					CommentInfoDao.Properties.State
							.notEq(AppData.Status.DELETED.value()),
					CommentInfoDao.Properties.Moduleid.eq(mudulid), CommentInfoDao.Properties.Objid.eq(objid),
					CommentInfoDao.Properties.State.notEq(1001),
					CommentInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),CommentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),CommentInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()));
		}
		// Sorted newest first by Crtime.
		qb.orderDesc(CommentInfoDao.Properties.Crtime);
		return qb.list();
	}

}

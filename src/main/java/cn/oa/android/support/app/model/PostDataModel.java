/*
 * Keeps a local table of outgoing post records and drives their upload through the job manager.
 * postAppDataJob settles the cid, wraps the request in an AppPostDataJob and passes it to
 * postDataJob. postDataJob writes the record as POST_UNSTART with the job serialized inside, posts
 * a PostedDataEvent and queues the job. setStatus and updateStatus load a record by cid and
 * rewrite its state, and rePostDataJob resets a record and queues its stored job again. Most
 * queries filter by the enterprise and user numbers read from AppContextBase on each call, so
 * results follow whoever is signed in at that moment.
 */
package cn.oa.android.support.app.model;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dao.PostDataInfoDao;
import cn.oa.android.support.app.job.AppPostDataJob;
import cn.oa.android.support.app.job.JobBase;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class PostDataModel extends BaseModel<PostDataInfo> {

	private PostDataInfoDao postDataInfoDao;

	/**
	 * Created lazily on the first getInstance call. The constructor is public, so callers can also
	 * build separate instances.
	 */
	private static PostDataModel instance;

	public static PostDataModel getInstance() {

		if (instance == null) {
			instance = new PostDataModel();
		}
		return instance;
	}

	public PostDataModel() {
		super();
		// mDaoSession comes from BaseModel, so super() has to run before the DAO can be fetched.
		postDataInfoDao = mDaoSession.getPostDataInfoDao();
	}

	public void clearHistory() {
		// 1000 * 60 * 60 * 7 = 25,200,000 ms, which is seven hours before now. Records created
		// earlier than that for the current enterprise and user are deleted whatever their state.
		// Rows are removed in the database only, so entities already loaded stay in the DAO's
		// cache.
		long time = System.currentTimeMillis() - 1000 * 60 * 60 * 7;
		postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Crtime.lt(time), PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * 统计指定module未发送数据的数量
	 * @param moduleId
	 * @return
	 */
	public long countByModuleid(long moduleId) {
		// Every state other than POST_DONE is counted, so only finished records are left out.
		return postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Moduleid.eq(moduleId), PostDataInfoDao.Properties.State.notEq(AppData.Status.POST_DONE.value()), PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).orderAsc(PostDataInfoDao.Properties.Crtime).count();
	}

	public void delete(long cid) {
		// Filters by cid alone, with no enterprise or user condition, unlike the listing queries.
		postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Cid.eq(cid)).buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public List<PostDataInfo> loadDataByReady() {
		// Returns only records still in POST_UNSTART, oldest first, for the current enterprise and
		// user.
		return postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.State.eq(AppData.Status.POST_UNSTART.value()), PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).orderAsc(PostDataInfoDao.Properties.Crtime).list();
	}

	public List<PostDataInfo> loadDataList(boolean isDown, boolean isDone, int page, int pageSize) {
		// A pageSize of 0 becomes 100. Pages are 1-based, so page 0 and page 1 both start at
		// offset 0. For page 3 with pageSize 20, skipSize is 40 and rows 41 to 60 are returned,
		// newest first.
		if (pageSize == 0) {
			pageSize = 100;
		}
		int skipSize = 0;
		if (page > 1) {
			skipSize = (page - 1) * pageSize;
		}
		QueryBuilder<PostDataInfo> query = postDataInfoDao.queryBuilder();
		query.where(PostDataInfoDao.Properties.Isdown.eq(isDown), isDone ? PostDataInfoDao.Properties.State.eq(AppData.Status.POST_DONE.value()) : PostDataInfoDao.Properties.State.notEq(AppData.Status.POST_DONE.value()), PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		return query.orderDesc(PostDataInfoDao.Properties.Crtime).offset(skipSize).limit(pageSize).list();
	}

	public PostDataInfo loadInfobyCid(long cid) {
		// Returns null when no row has this cid. Every load-then-update method below relies on
		// that to create a record or to return early.
		return postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Cid.eq(cid)).unique();
	}

	/**
	 * 查询指定模块的未发送数据
	 * @param moduleid 应用id
	 * @return
	 */
	public List<PostDataInfo> loadListByModuleid(long moduleid) {
		// Uses the same filter as countByModuleid, so the two always agree, and lists the rows
		// oldest first.
		return postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Moduleid.eq(moduleid), PostDataInfoDao.Properties.State.notEq(AppData.Status.POST_DONE.value()), PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).orderAsc(PostDataInfoDao.Properties.Crtime).list();
	}

	/**
	 * Uses the same filter as loadDataList but without paging, returning every match newest first.
	 */
	public List<PostDataInfo> loadPostFailedDataList(boolean isDown, boolean isDone) {
		QueryBuilder<PostDataInfo> query = postDataInfoDao.queryBuilder();
		query.where(PostDataInfoDao.Properties.Isdown.eq(isDown), isDone ? PostDataInfoDao.Properties.State.eq(AppData.Status.POST_DONE.value()) : PostDataInfoDao.Properties.State.notEq(AppData.Status.POST_DONE.value()), PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()), PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		return query.orderDesc(PostDataInfoDao.Properties.Crtime).list();
	}

	/**
	 * 发送数据
	 * @param cid 业务id（如请假id），0则由本方法生成
	 * @param moduleid 应用id
	 * @param title 标题，便于检索
	 * @param sendParams 参数（String or File)
	 * @param files key中用filed标识，value中为本地路径
	 */
	public void postAppDataJob(long cid, long moduleid, String title, AjaxParams sendParams, HashMap<String, List<String>> files) {
		Logger.getLogger().d("postAppDataJob#", moduleid, title, sendParams.getParamString(), files != null ? files.toString() : "");
		// Delegates with isHighPriority false, so the job gets Priority.DEFAULT.
		postAppDataJob(cid, moduleid, title, sendParams, files, false);
	}

	/**
	 * 网络提交数据
	 */
	public ResultInfo postAppDataNet(AjaxParams sendParams) throws Throwable {
		// Exceptions from the network call reach the caller. The cast assumes AppClient returns a
		// ResultInfo.
		return (ResultInfo) AppClient.getInstance().postAppData(sendParams);
	}

	/**
	 * 提交完成后进行本地数据存储
	 */
	public void postDataFinishSave(long cid, long objid, long moduleid, String title, AjaxParams params) {
		// Records a post that already finished, writing it straight to POST_DONE with no job. A
		// row with a matching cid is reused, and otherwise a new one is created with a generated
		// cid when cid is 0. Files, error message and job are not touched, so a reused row keeps
		// them.
		PostDataInfo postDataInfo = loadInfobyCid(cid);
		if (postDataInfo == null) {
			postDataInfo = new PostDataInfo();
			if (cid == 0) {
				cid = StringUtil.getLongUUID();
			}
			postDataInfo.setCid(cid);
		}
		// objid is only overwritten when positive, so passing 0 keeps an earlier objid.
		if (objid > 0) {
			postDataInfo.setObjid(objid);
		}
		// Crtime is reset on every save, which restarts the age that clearHistory checks.
		postDataInfo.setCrtime(System.currentTimeMillis());
		postDataInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		postDataInfo.setErrorno(0);
		postDataInfo.setModuleid(moduleid);
		postDataInfo.setParams(params.toString());
		postDataInfo.setProgress(0);
		postDataInfo.setState(AppData.Status.POST_DONE.value());
		postDataInfo.setTitle(title);
		postDataInfo.setUptime(System.currentTimeMillis());
		postDataInfo.setUserid(AppContextBase.getInstance().getUserNo());
		save(postDataInfo);
	}

	/**
	 * 存储uploadJob
	 * @param cid 业务id（如请假id），0则由本方法生成
	 * @param moduleid 应用id
	 * @param title 标题，便于检索
	 * @param sendParams 参数（String or File)
	 * @param files key中用filed标识，value中为本地路径
	 * @param fileSize
	 * @param isPostFile 是否是直接上传文件
	 * @param isDown 是否是从网络下载文件
	 * @param postJob
	 */
	public void postDataJob(long cid, long moduleid, String title, AjaxParams sendParams, HashMap<String, List<String>> files, long fileSize, boolean isPostFile, boolean isDown, JobBase postJob) {
		// Uses the same reuse-or-create rule as postDataFinishSave. A cid of 0 never matches a
		// stored row here, so it always ends in a new generated id.
		PostDataInfo postDataInfo = loadInfobyCid(cid);
		if (postDataInfo == null) {
			postDataInfo = new PostDataInfo();
			if (cid == 0) {
				cid = StringUtil.getLongUUID();
			}
			postDataInfo.setCid(cid);
		}
		postDataInfo.setCrtime(System.currentTimeMillis());
		postDataInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		// Error, progress and uploaded-file fields are reset, so a reused record starts like a
		// fresh one.
		postDataInfo.setErrormsg("");
		postDataInfo.setErrorno(0);
		// Files are cleared first so that a repost with no files leaves no stale list. A non-empty
		// map is stored as JSON.
		postDataInfo.setFiles("");
		if (files != null && files.size() > 0) {
			postDataInfo.setFiles(JSONUtils.toJson(files));
		}
		postDataInfo.setFilesize(fileSize);
		postDataInfo.setModuleid(moduleid);
		postDataInfo.setParams(sendParams.toString());
		postDataInfo.setProgress(0);
		postDataInfo.setState(AppData.Status.POST_UNSTART.value());
		postDataInfo.setTitle(title);
		postDataInfo.setUploadedfiles("");
		postDataInfo.setUptime(System.currentTimeMillis());
		postDataInfo.setUserid(AppContextBase.getInstance().getUserNo());
		postDataInfo.setIsfile(isPostFile);
		postDataInfo.setIsdown(isDown);
		// The job is serialized into the record so rePostDataJob can restore it later. If
		// serialization throws, the trace is printed and the job field keeps its previous value.
		if (postJob != null) {
			try {
				postDataInfo.setJob(FileUtil.serialize(postJob));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The record is written before the event is posted and the job queued, so anything
		// reacting to either can already load it by cid. With a null postJob only the record is
		// stored.
		save(postDataInfo);
		if (postJob != null) {
			// 通知UI刷新
			AppContextBase.getInstance().getEventBus().post(new PostedDataEvent(-1, postDataInfo.getCid(), 0, moduleid, title, sendParams, files));
			AppContextBase.getInstance().getJobManager().addJob(postJob);
		}

	}

	/**
	 * An unknown cid returns silently. Otherwise the error is cleared, the state goes back to
	 * POST_UNSTART and the record is saved before the stored job is queued again.
	 */
	public void rePostDataJob(long cid) {
		PostDataInfo postDataInfo = loadInfobyCid(cid);
		if (postDataInfo == null) {
			return;
		}
		postDataInfo.setErrormsg("");
		postDataInfo.setErrorno(0);
		postDataInfo.setUptime(System.currentTimeMillis());
		postDataInfo.setState(AppData.Status.POST_UNSTART.value());
		save(postDataInfo);
		// 删除已上传的附件
		AttachmentModel.getInstance().deleteByObjId(cid);
		try {
			// The stored bytes must deserialize to a PostDataJob. On failure the trace is printed
			// and nothing is queued, which leaves the record in POST_UNSTART.
			PostDataJob job = (PostDataJob) FileUtil.deserialize(postDataInfo.getJob());
			AppContextBase.getInstance().getJobManager().addJob(job);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入或更新
	 * 
	 * @param postDataInfo
	 * @return 行id
	 */
	public long save(PostDataInfo postDataInfo) {
		// Inserts a new row or replaces the row with the same key, and returns the row id.
		return postDataInfoDao.insertOrReplace(postDataInfo);
	}

	public void setStatus(long cid, AppData.Status status) {
		// Passes 0 for objid, dataFormId and errorNo, so those fields stay unchanged and only the
		// state is written.
		setStatus(cid, 0, status, 0, 0, "");
	}

	public void updateStatus(long cid, AppData.Status status) {
		// Unlike setStatus, this also refreshes uptime and writes inside a transaction.
		PostDataInfo postDataInfo = loadInfobyCid(cid);
		if (postDataInfo == null) {
			return;
		}
		postDataInfo.setState(status.value());
		postDataInfo.setUptime(System.currentTimeMillis());
		postDataInfoDao.insertOrReplaceInTx(postDataInfo);
	}

	public void delete(List<Long> ids) {
		// The UI event is posted only after the delete has run.
		postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Cid.in(ids)).buildDelete().executeDeleteWithoutDetachingEntities();
		// 通知UI刷新
		AppContextBase.getInstance().getEventBus().post(new PostedDataEvent(-100));
	}

	public void setStatus(long cid, long objid, AppData.Status status) {
		setStatus(cid, objid, status, 0, 0, "");
	}

	/**
	 * 发送数据
	 * @param cid 业务id（如请假id），0则由本方法生成
	 * @param moduleid 应用id
	 * @param title 标题，便于检索
	 * @param sendParams 参数（String or File)
	 * @param files key中用filed标识，value中为本地路径
	 * @param isHighPriority 是否优先发送
	 */
	public void postAppDataJob(long cid, long moduleid, String title, AjaxParams sendParams, HashMap<String, List<String>> files, boolean isHighPriority) {
		Logger.getLogger().d("postAppDataJob#", moduleid, title, sendParams.getParamString(), files != null ? files.toString() : "");
		// The cid is settled here so the job and the record share one id. postDataJob then finds a
		// nonzero cid and does not generate another.
		if (cid == 0) {
			cid = StringUtil.getLongUUID();
		}
		PostDataJob postJob = new AppPostDataJob(cid, moduleid, title, sendParams, files, isHighPriority ? Priority.HIGHEST : Priority.DEFAULT);
		// Always stores a plain data post, with fileSize 0 and isPostFile and isDown false.
		postDataJob(cid, moduleid, title, sendParams, files, 0, false, false, postJob);
	}

	/**
	 * Unlike updateStatus, this leaves uptime unchanged.
	 */
	public void setStatus(long cid, long objid, AppData.Status status, long dataFormId, int errorNo, String errorMsg) {
		PostDataInfo postDataInfo = loadInfobyCid(cid);
		if (postDataInfo == null) {
			return;
		}
		// Error fields are only written when errorNo > 0, so a later success call keeps an earlier
		// error message. rePostDataJob is what clears it.
		if (errorNo > 0) {
			postDataInfo.setErrormsg(errorMsg);
			postDataInfo.setErrorno(errorNo);
		}
		// objid and dataFormId change only when positive, so 0 means keep the stored value.
		if (objid > 0) {
			postDataInfo.setObjid(objid);
		}
		if (dataFormId > 0) {
			postDataInfo.setDataformid(dataFormId);
		}
		postDataInfo.setState(status.value());
		save(postDataInfo);
	}
}

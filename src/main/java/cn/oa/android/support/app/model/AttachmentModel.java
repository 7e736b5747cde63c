/*
 * Keeps local attachment records in step with file uploads and downloads. Records are looked up
 * either by cid, a locally generated long id, or by the server attachment id. Writes that go
 * through insertOrReplace first delete other rows with the same nonzero attachment id. uploadJob
 * and downloadJob use a MyTask to build and save a record, then queue an UploadJob or DownloadJob
 * on the application's job manager keyed by that record's cid. startUpload, startMinoUpload and
 * startDownload run the transfer in the calling thread and mark the record POST_DONE on success.
 * The update methods change a record found by cid.
 */
package cn.oa.android.support.app.model;

import android.text.TextUtils;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.AppData.Status;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.component.updown.Download;
import cn.oa.android.support.app.component.updown.DownloadJob;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.component.updown.MinoUpload;
import cn.oa.android.support.app.component.updown.Upload;
import cn.oa.android.support.app.component.updown.UploadJob;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.AttachmentInfoDao;
import cn.oa.android.support.app.dao.AttachmentInfoDao.Properties;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dao.PostDataInfoDao;
import cn.oa.android.support.app.job.AppPostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttachmentModel extends BaseModel<AttachmentInfo> {

	/**
	 * This initializer runs after the superclass field initializers, so the inherited mDaoSession
	 * is already set when it is read here.
	 */
	private AttachmentInfoDao attachmentInfoDao = mDaoSession
			.getAttachmentInfoDao();

	private static AttachmentModel instance;

	public static AttachmentModel getInstance() {
		if (instance == null) {
			instance = new AttachmentModel();
		}
		return instance;
	}

	/**
	 * Removes every row with this attachment id in one statement. Entities already loaded in
	 * memory are not detached from the session.
	 */
	public void deleteByAtt(long attachmentid) {
		attachmentInfoDao.queryBuilder()
				.where(Properties.Attachmentid.eq(attachmentid)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	public void deleteByAtts(final List<Long> attachmentids) {
		attachmentInfoDao.queryBuilder()
				.where(Properties.Attachmentid.in(attachmentids)).buildDelete()
				.executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Parses the id string with StringUtil.splitIds and deletes the resulting ids as one batch.
	 */
	public void deleteByAtts(String attachmentids) {
		ArrayList<Long> attsList = StringUtil.splitIds(attachmentids);
		deleteByAtts(attsList);
	}

	public void deleteByObjId(long mObjids) {
		attachmentInfoDao.queryBuilder().where(Properties.Objids.eq(mObjids))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * Deletes by the DAO's primary key, not by the server attachment id.
	 */
	public void deleteInfo(long attachmentId) {
		attachmentInfoDao.deleteByKey(attachmentId);
	}

	/**
	 * Passes isUpdateUI as false. The next overload then adds filesize 0, no multi-download and no
	 * overwrite.
	 */
	public void downloadJob(long moduleId, long objids, long attachmentid,
			String filename, String downloadurl, String savepath) {
		downloadJob(moduleId, objids, attachmentid, filename, downloadurl,
				savepath, false);
	}

	/**
	 * Nonzero attachment ids are unique after this call because older rows with the same id are
	 * deleted first. Rows with id 0, such as fresh uploads with no server id yet, are never
	 * pruned, so several can coexist. Returns the DAO's insert result.
	 */
	public long insertOrReplace(AttachmentInfo info) {
		if (info.getAttachmentid() != 0)
			deleteByAtt(info.getAttachmentid());
		return attachmentInfoDao.insertOrReplace(info);
	}

	/**
	 * A null or empty list does nothing. All nonzero ids are collected and deleted in one
	 * statement, then every row is written in one transaction.
	 */
	public void insertOrReplaceTx(List<AttachmentInfo> l) {
		if (l == null || l.size() == 0)
			return;
		List<Long> atts = new ArrayList<Long>();
		for (AttachmentInfo i : l) {
			if (i.getAttachmentid() != 0)
				atts.add(i.getAttachmentid());
		}

		if (atts.size() > 0)
			deleteByAtts(atts);
		attachmentInfoDao.insertOrReplaceInTx(l);
	}
	
	public AttachmentInfo loadInfo(long id) {
		return attachmentInfoDao.load(id);
	}

	/**
	 * limit(1) takes the first match, so duplicate ids do not cause an error. Returns null when
	 * nothing matches.
	 */
	public AttachmentInfo loadInfoByAttId(long mAtt) {
		List<AttachmentInfo> list = attachmentInfoDao.queryBuilder()
				.where(Properties.Attachmentid.eq(mAtt)).limit(1).list();
		AttachmentInfo info = null;
		if (list != null && list.size() != 0) {
			info = list.get(0);
		}
		return info;
	}

	/**
	 * Module ids are stored as decimal strings, as in setModules(moduleId + ""), so the long is
	 * converted to match. For example, 12 becomes "12".
	 */
	public AttachmentInfo loadInfoByAttIdAndMouleId(long mAtt, long mModuleId) {
		List<AttachmentInfo> list = attachmentInfoDao.queryBuilder()
				.where(Properties.Attachmentid.eq(mAtt))
				.where(Properties.Modules.eq(mModuleId + "")).limit(1).list();
		AttachmentInfo info = null;
		if (list != null && list.size() != 0) {
			info = list.get(0);
		}
		return info;
	}

	/**
	 * unique() treats cid as identifying at most one row. Most lookups and updates in this class
	 * go through this method and return early or give null when no row matches.
	 */
	public AttachmentInfo loadInfoByCid(long cid) {
		return attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Cid.eq(cid)).unique();
	}

	/**
	 * Matches the value saved by uploadJob, which is File.hashCode of the file path.
	 */
	public AttachmentInfo loadInfoByHashcode(long hashcode) {
		return attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Hashcode.eq(hashcode))
				.unique();
	}

	public List<AttachmentInfo> loadList() {
		return attachmentInfoDao.loadAll();
	}

	/**
	 * A size of 0 falls back to 100 rows. Pages are 1-based, and page 0 or 1 gives offset 0. For
	 * example, page 3 with size 20 gives offset 40, which is rows 41 to 60. Results are limited to
	 * the current user, the current enterprise and the chosen direction.
	 */
	public List<AttachmentInfo> loadList(boolean isUpload, int page, int size) {
		int pageSize = size;
		if (pageSize == 0)
			pageSize = 100;
		int offset = 0;
		if (page > 1) {
			offset = (page - 1) * pageSize;
		}

		List<AttachmentInfo> list = attachmentInfoDao
				.queryBuilder()
				.where(AttachmentInfoDao.Properties.Isupload.eq(isUpload),
						AttachmentInfoDao.Properties.Entid
								.eq(AppContextBase.getInstance()
										.getEnterpriseNo()),
						AttachmentInfoDao.Properties.Userid.eq(AppContextBase
								.getInstance().getUserNo())).offset(offset)
				.limit(pageSize).list();
		return list;
	}

	public List<AttachmentInfo> loadListByAtts(String attIds) {
		ArrayList<Long> attsList = StringUtil.splitIds(attIds);
		return attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Attachmentid.in(attsList))
				.list();
	}

	public void pause(long attachmentId) {
	}

	public void restart(long attachmentId) {
	}

	public void stop(long attachmentId) {
	}

	/**
	 * Needs an attachment row for cid. Unless overWrite is set, it also needs a PostDataInfo row
	 * for cid, and without one it returns null before any network work. Returns the downloaded
	 * File, or null on failure.
	 */
	public File startDownload(long attachmentId, long cid, String savepath,
			boolean setIsUpdateUI, boolean overWrite) throws Throwable {
		AttachmentInfo attachmentInfo = loadInfoByCid(cid);
		if (attachmentInfo == null) {
			return null;
		}

		PostDataInfo info = PostDataModel.getInstance().loadInfobyCid(cid);
		if (!overWrite && info == null) {
			return null;
		}
		ResultInfo result;
		Download download = new Download(attachmentId, cid,
				attachmentInfo.getDownloadurl(),
				attachmentInfo.getFilename(), savepath, setIsUpdateUI);
		result = download.startDownload();
		File file = null;
		if (result != null && result.isSuccess()) {
			// On success the result object is the downloaded file. Its measured size replaces the
			// size recorded when the download was queued.
			file = (File) result.getObj();
			attachmentInfo.setFilesize(FileUtil.getFileSizes(file));
			attachmentInfo.setState(Status.POST_DONE.value());
			attachmentInfoDao.insertOrReplace(attachmentInfo);
			// info cannot be null here, because the earlier check returned whenever info was null
			// and overWrite was false.
			if (!overWrite) {
				info.setFilesize(FileUtil.getFileSizes(file));
				info.setState(Status.POST_DONE.value());
				PostDataModel.getInstance().save(info);
			}
		}
		return file;
	}

	/**
	 * Returns -1 when no record exists for cid. Otherwise it returns the result of the overload
	 * that takes the record.
	 */
	public long startMinoUpload(long cid, boolean wM, String waterMarks,
			double lat, double lon, String appId, String appSecret,
			String appCode, String bucketName) throws Throwable {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null) {
			Logger.getLogger().e("startUpload#info is null#", cid);
			return -1;
		}
		return startMinoUpload(info, wM, waterMarks, lat, lon, appId,
				appSecret, appCode, bucketName);
	}

	/**
	 * Returns -1 for a null record, 0 if the upload fails, and otherwise the attachment id sent
	 * back by the server.
	 */
	public long startMinoUpload(AttachmentInfo info, boolean wM,
			String waterMarks, double lat, double lon, String appId,
			String appSecret, String appCode, String bucketName) throws Throwable {
		if (info == null) {
			Logger.getLogger().e("startMinoUpload#info is null#");
			return -1;
		}
		Logger.getLogger().d("startMinoUpload:" + JSONUtils.toJson(info));
		MinoUpload upload = new MinoUpload(info.getCid(), info.getHashcode(),
				info.getFilepath(), info.getFilename(), info.getModules(), wM,
				waterMarks, lat, lon, "");
		upload.setAppId(appId);
		upload.setAppSecret(appSecret);
		// appCode and bucketName are set only when they are non-empty. Otherwise MinoUpload keeps
		// its own values.
		if(!cn.oa.android.lib.util.StringUtil.isEmpty(appCode)){
			upload.setAppCode(appCode);
		}
		if(!cn.oa.android.lib.util.StringUtil.isEmpty(bucketName)){
			upload.setBucketName(bucketName);
		}
		
		ResultInfo result = upload.startUpload();

		Logger.getLogger().d("startUpload#result is #",
				result.isSuccess(), result.getMessage());
		long resultId = 0;
		if (result.isSuccess()) {
			UploadInfo uploadInfo = (UploadInfo) result.getObj();
			Logger.getLogger().d("startUpload", info.getCid(),
					info.getFilepath(), uploadInfo.getAttachmentid());
			resultId = uploadInfo.getAttachmentid();
			// If a row already holds the returned server id, that row is updated instead of the
			// passed record. The passed record, with its own cid, is then left unchanged. The
			// server's file path and name replace the local ones.
			AttachmentInfo dbInfo = loadInfoByAttId(resultId);
			if (dbInfo == null) {
				dbInfo = info;
			}
			dbInfo.setAttachmentid(resultId);
			dbInfo.setState(Status.POST_DONE.value());
			dbInfo.setFilepath(uploadInfo.getFilepath());
			dbInfo.setFilename(uploadInfo.getFilename());
			attachmentInfoDao.insertOrReplace(dbInfo);
		}
		return resultId;
	}

	/**
	 * Follows the same flow and return codes as startMinoUpload, using Upload and no app
	 * credentials.
	 */
	public long startUpload(AttachmentInfo info, boolean wM,
			String waterMarks, double lat, double lon) throws Throwable {
		if (info == null) {
			Logger.getLogger().e("startUpload#info is null#");
			return -1;
		}
		Logger.getLogger().d("startUpload:" + JSONUtils.toJson(info));
		ResultInfo result;

		Upload upload = new Upload(info.getCid(), info.getHashcode(),
				info.getFilepath(), info.getFilename(), info.getModules(), wM,
				waterMarks, lat, lon, "");

		result = upload.startUpload();

		Logger.getLogger().d("startUpload#result is #",
				result.isSuccess(), result.getMessage());
		long resultId = 0;
		if (result.isSuccess()) {
			UploadInfo uploadInfo = (UploadInfo) result.getObj();
			Logger.getLogger().d("startUpload", info.getCid(),
					info.getFilepath(), uploadInfo.getAttachmentid());
			resultId = uploadInfo.getAttachmentid();
			AttachmentInfo dbInfo = loadInfoByAttId(resultId);
			if (dbInfo == null) {
				dbInfo = info;
			}
			dbInfo.setAttachmentid(resultId);
			dbInfo.setState(Status.POST_DONE.value());
			dbInfo.setFilepath(uploadInfo.getFilepath());
			dbInfo.setFilename(uploadInfo.getFilename());
			attachmentInfoDao.insertOrReplace(dbInfo);
		}
		return resultId;
	}

	public long startUpload(long cid, boolean wM, String waterMarks,
			double lat, double lon) throws Throwable {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null) {
			Logger.getLogger().e("startUpload#info is null#", cid);
			return -1;
		}
		return startUpload(info, wM, waterMarks, lat, lon);
	}

	/**
	 * An unknown cid is ignored silently. Otherwise the record is marked POST_DONE with the final
	 * path and a new update time.
	 */
	public void updateDownloadDone(long cid, String filepath) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setState(Status.POST_DONE.value());
		info.setFilepath(filepath);
		info.setUptime(System.currentTimeMillis());
		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	/**
	 * Marks the record POST_FAILED and keeps the error message, so the failure reason stays with
	 * the record.
	 */
	public void updateErrorMsg(long cid, String errorMsg) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setState(Status.POST_FAILED.value());
		info.setErrormsg(errorMsg);
		info.setUptime(System.currentTimeMillis());
		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	public void updateProgress(long cid, long progress, long done) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setProgress(done);
		info.setDone(progress);

		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	/**
	 * Unlike updateProgress, this also refreshes the update time.
	 */
	public void updateStatus(long cid, Status status) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info != null) {
			info.setState(status.value());
			info.setUptime(System.currentTimeMillis());
			attachmentInfoDao.insertOrReplaceInTx(info);
		}

	}

	/**
	 * Queues an upload with no watermark, empty watermark text and coordinates 0, 0.
	 */
	public void uploadJob(final long moduleId, final long objids,
			final long pid, final String filepath, boolean isMinoUpload) {
		uploadJob(moduleId, objids, pid, filepath, false, "", 0, 0, isMinoUpload);
	}

	public void uploadJob(final long moduleId, final long objids,
			final long pid, final String filepath, final boolean wM,
			final String waterMarks, final double lat, final double lon,
			final boolean isMinoUpload) {
		MyTaskItem job = new MyTaskItem();
		job.listener = new MyTaskListener() {

			@Override
			public void get() {
				// The size is read by opening the file. If opening fails, the size stays 0 and the
				// record is still created and queued.
				File file = new File(filepath);
				long fileSize = 0;
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "r");
					fileSize = raf.length();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}

				String filename = file.getName();
				String fileType = FileUtil.getExtensionName(filename);
				// File.hashCode depends only on the path, not on the file contents. Re-uploading
				// the same path therefore gives the same hashcode.
				int hashcode = file.hashCode();

				AttachmentInfo info = new AttachmentInfo();

				info.setCrtime(System.currentTimeMillis());
				info.setCid(StringUtil.getLongUUID());
				info.setFilename(filename);
				info.setFilepath(filepath);
				info.setFilesize(fileSize);
				info.setIsimage(FileUtil.isImage(filename));
				info.setModules(moduleId + "");
				info.setObjids(objids + "");
				info.setIsupload(true);
				info.setState(AppData.Status.POST_UNSTART.value());
				info.setUptime(System.currentTimeMillis());
				info.setRemark("");
				info.setFiletype(fileType);
				info.setHashcode(hashcode);
				info.setIslocal(true);
				info.setUserid(AppContextBase.getInstance().getUserNo());
				info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
				info.setPid(pid);
				// The attachment id is not set yet, so no existing rows are pruned. The server id
				// is added later by startUpload or startMinoUpload.
				insertOrReplace(info);

				// The job carries the new cid, which it uses to find this record.
				UploadJob job = new UploadJob(info.getCid(), filename,
						filepath, wM, waterMarks, lat, lon, isMinoUpload,
						Priority.HIGHEST);
				AppContextBase.getInstance().getJobManager()
						.addJob(job);

			}

			@Override
			public void update() {
			}
		};

		MyTask task = new MyTask();
		task.execute(job);
	}

	public void downloadJob(final long moduleId, final long objid,
			final long attachmentid, final String filename,
			final String downloadurl, final String savepath,
			final boolean isUpdateUI) {
		downloadJob(moduleId, objid, attachmentid, filename, 0, downloadurl,
				savepath, isUpdateUI, false, false);
	}

	/**
	 * If a finished record already exists for this attachment id and URL, no new download is
	 * queued. In that case update() reports the saved file instead. Otherwise a fresh record is
	 * created, which replaces any older row with this attachment id, and a DownloadJob is queued.
	 */
	public void downloadJob(final long moduleId, final long objid,
			final long attachmentid, final String filename,
			final long filesize, final String downloadurl, final String savepath,
			final boolean isUpdateUI, final boolean setMultiDownload,
			final boolean overWrite) {
		MyTaskItem job = new MyTaskItem();
		job.listener = new MyTaskListener() {
			// These fields carry state from get() to update() on the same listener instance.
			AttachmentInfo info = null;
			boolean isLoaded = false;

			@Override
			public void get() {
				info = loadInfoByAttId(attachmentid);
				if (info != null) {
					// A record counts as already downloaded only when the URL is the same, a file
					// path is saved and the state is POST_DONE. Failing any one of these starts a
					// new download.
					if (!downloadurl.equals(info.getDownloadurl())
							|| TextUtils.isEmpty(info.getFilepath())
							|| info.getState() != AppData.Status.POST_DONE
									.value()) {
						isLoaded = false;
					} else {
						isLoaded = true;
					}
				}

				if (isLoaded) {
					return;
				}

				String fileType = FileUtil.getExtensionName(filename);
				// The cid is created before the URL check so that the failure event also carries
				// an id. When the URL check fails, nothing is saved to the database.
				long fileCid = StringUtil.getLongUUID();
				// 判断url是否正确
				if (!StringUtil.FileUrlAvailable(downloadurl)) {
					AppContextBase
							.getInstance()
							.getEventBus()
							.post(new DownloadedEvent(3, fileCid, filename, downloadurl, savepath, setMultiDownload, false));
					return;
				}
				info = new AttachmentInfo();
				info.setAttachmentid(attachmentid);
				info.setFilename(filename);
				info.setDownloadurl(downloadurl);
				info.setFilesize(filesize);
				info.setIsimage(FileUtil.isImage(filename));
				info.setModules(moduleId + "");
				info.setObjids(objid + "");
				info.setCid(fileCid);
				info.setState(Status.POST_UNSTART.value());
				info.setCrtime(System.currentTimeMillis());
				info.setUptime(info.getCrtime());
				info.setUserid(AppContextBase.getInstance().getUserNo());
				info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
				info.setIsupload(false);
				info.setRemark("");
				// The extension is stored with a leading dot here, while uploadJob stores it
				// without one.
				info.setFiletype('.' + fileType);
				insertOrReplace(info);

				// Downloads that do not overwrite also get a PostDataInfo row with the same cid.
				// startDownload will not proceed without this row. If serialization fails, the
				// error is printed and the row is saved without a job.
				if (!overWrite) {
					PostDataInfo postDataInfo = new PostDataInfo();

					postDataInfo.setAttid(attachmentid);
					postDataInfo.setCid(fileCid);
					postDataInfo.setCrtime(System.currentTimeMillis());
					postDataInfo.setEntid(AppContextBase.getInstance()
							.getEnterpriseNo());
					postDataInfo.setErrormsg("");
					postDataInfo.setErrorno(0);
					postDataInfo.setFiles("");
					postDataInfo.setFilesize(info.getFilesize());
					postDataInfo.setModuleid(moduleId);
					postDataInfo.setParams("");
					postDataInfo.setProgress(0l);
					postDataInfo.setState(Status.POST_UNSTART.value());
					postDataInfo.setTitle(filename);
					postDataInfo.setUploadedfiles("");
					postDataInfo.setUptime(System.currentTimeMillis());
					postDataInfo.setUserid(AppContextBase.getInstance()
							.getUserNo());
					postDataInfo.setIsfile(true);
					postDataInfo.setIsdown(true);

					AppPostDataJob pj = new AppPostDataJob(fileCid, moduleId,
							filename, new AjaxParams(),
							new HashMap<String, List<String>>());

					try {
						postDataInfo.setJob(FileUtil.serialize(pj));
					} catch (IOException e) {
						e.printStackTrace();
					}
					PostDataModel.getInstance().save(postDataInfo);
				}

				DownloadJob job = new DownloadJob(attachmentid, fileCid,
						info.getFilename(), downloadurl, savepath, isUpdateUI,
						setMultiDownload, overWrite);
				AppContextBase.getInstance().getJobManager().addJob(job);
			}

			@Override
			public void update() {
				// already downloaded: report the local file after a short delay
				if (isLoaded) {
					// new Handler() attaches to the calling thread's Looper and throws if that
					// thread has none, so update() must run on a Looper thread.
					android.os.Handler handler = new android.os.Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							AppContextBase
									.getInstance()
									.getEventBus()
									.post(new DownloadedEvent(2, info.getCid(), filename, downloadurl, info.getFilepath(), setMultiDownload, false));

						}
					}, 1000);

				}
			}
		};
		MyTask task = new MyTask();
		task.execute(job);
	}

}

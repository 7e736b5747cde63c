/*
 * Uploads the local file behind a file, image or video chat message on an IntentService worker
 * thread and reports the outcome on the app event bus. onHandleIntent takes the message from
 * whichever of three extras is present and uploads it with the message's cid. It then copies the
 * returned url and attachment data onto the message and passes the same three references to
 * uploadSuccess or uploadFaild, which post an event for the first non-null one.
 */
package cn.oa.android.support.app.im.service;

import android.app.IntentService;
import android.content.Intent;

import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.component.updown.Upload;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.im.event.MessageEvent;

import java.io.File;

/**
 * 将图片上传到服务器
 *
 */
public class LoadImageService extends IntentService {
	private static Logger logger = cn.oa.android.lib.util.Logger
			.getLogger(LoadImageService.class);

	/**
	 * The no-argument constructor lets the system create the service; the name passed to
	 * IntentService labels its worker thread.
	 */
	public LoadImageService() {
		super("LoadImageService");
	}

	public LoadImageService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		FileMessage fileMessage = null;
		ImageMessage msg = null;
		VideoMessage vMessage = null;
		String fileUrl = null, imagePath = null;
		File file=null;
		long attachmentid = 0L;
		
		try {
			// Extras are checked in the order file, image, video, and only the first one present
			// is read, so at most one of the three message references is non-null; with none
			// present, nothing is posted.
			if (intent.hasExtra("cn.oa.android.upload.file.intent")) {
				fileMessage = (FileMessage) intent
						.getSerializableExtra("cn.oa.android.upload.file.intent");
				imagePath = fileMessage.getPath();
			} else if (intent.hasExtra("cn.oa.android.upload.image.intent")) {
				msg = (ImageMessage) intent
						.getSerializableExtra("cn.oa.android.upload.image.intent");
				imagePath = msg.getPath();
			} else if (intent.hasExtra("cn.oa.android.upload.video.intent")) {
				vMessage = (VideoMessage) intent
						.getSerializableExtra("cn.oa.android.upload.video.intent");
				imagePath = vMessage.getPath();
			} else {
				logger.i("upload failed,msg is null");
				return;
			}
			file = new File(imagePath);
			// caseId defaults to 0, but at this point one branch always applies, because exactly
			// one message was read.
			long caseId = 0;
			if (fileMessage != null) {
				caseId = fileMessage.getCid();
			} else if (msg != null) {
				caseId = msg.getCid();
			} else if (vMessage != null) {
				caseId = vMessage.getCid();
			}
            // The upload runs synchronously on the worker thread, using the absolute path and the
            // file name.
            ResultInfo resultInfo = new Upload(caseId, file.getAbsolutePath(), file.getName(),
        			"2001").startUpload();
			Logger.getLogger().d("startUpload#result is #", resultInfo.isSuccess(), resultInfo.getMessage());
			String fileSize = "", imgName="", smallPath="";
			// Fields are copied only when isSuccess is true; otherwise attachmentid stays 0.
			if(resultInfo.isSuccess()){
				UploadInfo uploadInfo = (UploadInfo) resultInfo.getObj();
				Logger.getLogger().d("startUpload", uploadInfo.getFilepath(), uploadInfo.getAttachmentid());
	        	attachmentid = uploadInfo.getAttachmentid();
				fileUrl = uploadInfo.getFilepath();
				smallPath = uploadInfo.getSmall_pic_path();
				imgName = uploadInfo.getFilename();
				fileSize = uploadInfo.getFilesize()+"";
			}
			// The attachment id decides the outcome, not isSuccess: a successful result whose id
			// is 0 or less is still reported as a failure.
			if (attachmentid <= 0) {
				logger.i("upload image faild,cause by result is empty/null");
				uploadFaild(fileMessage, msg, vMessage);
			} else {
				logger.i("upload image succcess,imageUrl is %s",fileUrl);
				// File and video messages receive the url and attachment id, while image messages
				// receive url, thumbnail path, name and size, and no attachment id.
				if (fileMessage != null) {
					fileMessage.setUrl(fileUrl);
					fileMessage.setAttId(String.valueOf(attachmentid));
				}
				if (msg != null) {
					msg.setUrl(fileUrl);
					msg.setSmallPic(smallPath);
					msg.setName(imgName);
					msg.setSize(fileSize);
				}
				if (vMessage != null) {
					vMessage.setUrl(fileUrl);
					vMessage.setAttId(String.valueOf(attachmentid));
				}
				uploadSuccess(fileMessage, msg, vMessage);
			}
		}catch (Throwable e) {
			// Any throwable ends in uploadFaild, for example a null extra whose getPath throws; if
			// it happens before a message is assigned, all three are null and no event is posted.
			logger.e(e.getMessage());
			uploadFaild(fileMessage, msg, vMessage);
		}
	}

	/**
	 * 发送图片失败,发送图片失败的状态
	 */
	private void uploadFaild(FileMessage fileMessage, ImageMessage msg,
			VideoMessage vMessage) {
		// Posts IMAGE_UPLOAD_FAILD for the non-null message, checking in the same file, image,
		// video order; that one event type is used for all three kinds.
		if (fileMessage != null) {
			AppContextBase.getInstance().getEventBus()
					.post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILD, fileMessage));
		} else if (msg != null) {
			AppContextBase.getInstance().getEventBus()
					.post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILD, msg));
		} else if (vMessage != null) {
			AppContextBase.getInstance().getEventBus()
					.post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_FAILD, vMessage));
		}
	}

	/**
	 * 发送图片成功。发送图片成功的状态
	 */
	private void uploadSuccess(FileMessage fileMessage, ImageMessage msg,
			VideoMessage vMessage) {
		// Mirrors uploadFaild with IMAGE_UPLOAD_SUCCESS; the posted message already carries the
		// fields set in onHandleIntent.
		if (fileMessage != null) {
			AppContextBase.getInstance().getEventBus()
					.post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_SUCCESS, fileMessage));
		} else if (msg != null) {
			AppContextBase.getInstance().getEventBus()
					.post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_SUCCESS, msg));
		} else if (vMessage != null) {
			AppContextBase.getInstance().getEventBus()
					.post(new MessageEvent(MessageEvent.Event.IMAGE_UPLOAD_SUCCESS, vMessage));
		}
	}

}

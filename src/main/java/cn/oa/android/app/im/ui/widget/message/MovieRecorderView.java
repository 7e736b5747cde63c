/*
 * Records a short MP4 clip from the camera into a temporary file while showing elapsed seconds on
 * a progress bar. When is_open_camera allows, the camera opens and starts its preview as soon as
 * the surface is created; each record() call also reopens it. initCamera unlocks the camera so
 * that initRecord can hand it to a MediaRecorder, which writes to the file made by
 * createRecordDir. A Timer ticks once a second to advance the bar, and when the count reaches the
 * limit it calls stop() and then the finish listener. stop(true) also frees the camera, while
 * releaseCamera frees it at most once per view.
 */
package cn.oa.android.app.im.ui.widget.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.oa.android.app.im.R;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.protocol.helper.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private ProgressBar progressBar;

	private MediaRecorder recorder;

	private Timer timer;

	/** 录制视频最大时间 */
	private int maxRecordTime;

	private OnRecordFinishListener onRecordFinishListener;

	private int videoWidth;

	private int videoHeight;

	/**
	 * Seconds counted by the timer since the last record(). record() resets it to 0, and the timer
	 * compares it with maxRecordTime to end the recording.
	 */
	private int timeCount;

	private CustomCallBack callback;

	/**
	 * Output file of the current recording, set by createRecordDir. It stays null until
	 * createRecordDir succeeds for the first time.
	 */
	private File recordFile = null;

	/**
	 * progressBase and maxProgress are working copies of the bar's progress and max, taken when
	 * record() starts. The timer steps them up and down by one on each tick.
	 */
	private int progressBase;
	private int maxProgress;
	private boolean openCamera;
	/**
	 * Set by the first releaseCamera() call and never cleared, so every later call returns at
	 * once.
	 */
	private boolean cameraReleased;
	private Camera camera;

	public MovieRecorderView(Context context) {
		this(context, null);
	}

	public MovieRecorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化组件及其属性
	 * 
	 * @param context
	 * @param attrs
	 */
	@SuppressLint("NewApi")
	public MovieRecorderView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MovieRecorderView, defStyleAttr, 0);
		// Attribute defaults are 320x240 video, a camera opened when the surface is created, and a
		// 6 second limit.
		videoWidth = ta.getInteger(R.styleable.MovieRecorderView_video_width, 320);
		videoHeight = ta.getInteger(R.styleable.MovieRecorderView_video_height, 240);
        openCamera=ta.getBoolean(R.styleable.MovieRecorderView_is_open_camera,true);
		maxRecordTime=ta.getInteger(R.styleable.MovieRecorderView_record_max_time,6);
		
		LayoutInflater.from(context).inflate(R.layout.im_movie_recorder_view,
				this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		progressBar=(ProgressBar) findViewById(R.id.progressBar);
		// The bar's range is twice the limit, so the default 6 gives 12. The secondary bar starts
		// full.
		progressBar.setMax(maxRecordTime*2);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(maxRecordTime*2);
		
		surfaceHolder = surfaceView.getHolder();
		callback = new CustomCallBack();
		surfaceHolder.addCallback(callback);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		ta.recycle();
	}

	/**
	 * 视频录制完成接口
	 * 
	 */
	public interface OnRecordFinishListener {
		public void onRecordFinish();
	}

	private void createRecordDir() {
		File dir = new File(FileUtil.getSavePath(SysConstant.InnerMsgType.VIDEO.value()));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// createTempFile puts a random part between the millisecond prefix and the .mp4
			// suffix. If it throws, recordFile keeps its earlier value, so record() returns early
			// only when no file has ever been created.
			recordFile = File.createTempFile(System.currentTimeMillis() + "",
					".mp4", dir);
			recordFile.getAbsolutePath();
		} catch (IOException e) {
		}
	}

	private void freeCameraResource() {
		// Releases any held camera, including one opened by record() when is_open_camera is
		// false.
		if (camera != null) {
			// Removing the callback also stops later surfaceCreated and surfaceDestroyed events
			// from opening or releasing a camera for this view.
			surfaceHolder.removeCallback(callback);
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// lock() takes the camera back from any MediaRecorder before release().
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 初始化照相机
	 */
	@SuppressLint("NewApi")
	private void initCamera() throws IOException {
		// A camera that is already open is fully freed and then reopened, so each record() gets a
		// fresh camera.
		if (camera != null) {
			freeCameraResource();
		}
		try {
			if (camera == null) {
				camera = Camera.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			freeCameraResource();
		}
		if (camera == null)
			return; 
		setCameraParams();
		// Rotates the preview 90 degrees for portrait display; initRecord sets the matching
		// orientation hint on the file.
		camera.setDisplayOrientation(90);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		camera.setPreviewDisplay(surfaceHolder);
		camera.startPreview();
		// unlock() after startPreview lets MediaRecorder.setCamera take the camera;
		// freeCameraResource locks it again before release.
		camera.unlock();
	}

	/**
	 * 实例化MediaRecorder
	 * 
	 * @throws IOException
	 */
	private void initRecord() throws IOException {
		recorder = new MediaRecorder();
		recorder.reset();
		if (camera != null)
			recorder.setCamera(camera);
		recorder.setOnErrorListener(this);
		recorder.setPreviewDisplay(surfaceHolder.getSurface());
		// These calls follow MediaRecorder's required order: sources, then output format, then
		// encoders, size and bit rate, then the output file, with prepare() last. Out of order,
		// the recorder throws IllegalStateException.
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setVideoSize(videoWidth, videoHeight);
		// 4 * 80 * 1080 gives 345600 bits per second.
		recorder.setVideoEncodingBitRate(4 * 80 * 1080);
		 recorder.setOrientationHint(90);
		recorder.setOutputFile(recordFile.getAbsolutePath());
		recorder.prepare();
		// Start failures release the recorder and surface as IOException, so record() does not
		// start the timer.
		try {
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseRecord();
			throw new IOException(e);
		} catch (RuntimeException e) {
			e.printStackTrace();
			releaseRecord();
			throw new IOException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets and releases the recorder, logging any errors, and always leaves the field null, so
	 * it can run after a failed start.
	 */
	private void releaseRecord() {
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			try {
				recorder.reset();
				recorder.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		recorder = null;
	}

	/**
	 * 设置摄像头参数
	 */
	private void setCameraParams() {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			params.set("orientation", "portrait");
			camera.setParameters(params);
		}
	}

	/**
	 * 获取录制时间
	 * 
	 * @return
	 */
	public int getTimeCount() {
		return timeCount;
	}

	/**
	 * @return the mRecordFile
	 */
	public File getmRecordFile() {
		return recordFile;
	}

	@Override
	public void onError(MediaRecorder arg0, int arg1, int arg2) {
		try {
			if (arg0 != null)
				arg0.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CustomCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// With is_open_camera false no camera is opened here; record() opens one instead.
			if (!openCamera)
				return;
			try {
				initCamera();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (!openCamera)
				return;
			holder.removeCallback(this);
			releaseCamera();
		}

	}

	public void record(final OnRecordFinishListener onRecordFinishListener) {
		this.onRecordFinishListener = onRecordFinishListener;
		createRecordDir();
		if (recordFile == null)
			return;
		try {
			initCamera();
			initRecord();
			this.timeCount = 0;// 时间计数器重新赋值
			// The timer steps these copies, so the bar moves one unit per second from wherever it
			// currently stands.
			progressBase = progressBar.getProgress();
			maxProgress=progressBar.getMax();
			timer = new Timer();

			// A delay of 0 fires the first tick at once, so with the default limit of 6 the sixth
			// tick and the stop come about 5 seconds after the start. Ticks run on the Timer's
			// background thread, so the finish listener is called there too.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timeCount++;
					progressBar.setProgress(++progressBase);
					progressBar.setSecondaryProgress(--maxProgress);
					if (timeCount == maxRecordTime) {// 达到指定时间，停止拍摄
						// The bar is set to full here; stop() then sets it back to the idle
						// values.
						progressBar.setProgress(maxRecordTime*2);
						progressBar.setSecondaryProgress(0);
						stop();
						if (MovieRecorderView.this.onRecordFinishListener != null)
							MovieRecorderView.this.onRecordFinishListener.onRecordFinish();
					}
				}
			}, 0, 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void releaseCamera() {
		if (cameraReleased)
			return;
		cameraReleased = true;
		if (camera != null) {
			surfaceHolder.removeCallback(callback);
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 停止拍摄
	 */
	public void stop() {
		stop(false);
	}

	/**
	 * Cancels the timer and stops the recorder. recorder.stop() throws a RuntimeException when
	 * called too soon after start, and the finally block still releases the recorder and clears
	 * the field.
	 */
	public void stopRecord() {
		progressBar.setProgress(0);
		if (timer != null)
			timer.cancel();
		if (recorder != null) {
			recorder.setOnErrorListener(null);
			recorder.setPreviewDisplay(null);
			recorder.setOnInfoListener(null);
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 停止拍摄
	 */
	public void stop(boolean release) {
		// Restores the idle bar with a range of twice maxRecordTime and a full secondary bar.
		progressBar.setSecondaryProgress(maxRecordTime*2);
		progressBar.setProgress(0);
		progressBar.setMax(maxRecordTime*2);
		stopRecord();
		// Only stop(true) frees the camera; stop() leaves it open until the next record() reopens
		// it.
		if (release) {
			freeCameraResource();
		}
	}

}

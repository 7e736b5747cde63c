/*
 * Records a short video while the user holds a button, shown as a bottom-aligned window as wide as
 * the screen. Sliding up more than slideThreshold before release cancels and deletes the file.
 * Releasing after more than one counted unit, or the recorder finishing by itself, routes through
 * finishHandler to finishActivity, which returns the file path under "video_path". The resumed
 * flag stops a result from being set once instance state has been saved.
 */
package cn.oa.android.app.im.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.ui.widget.message.MovieRecorderView;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.FileUtil;

import java.io.File;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class VideoActivity extends ActivityBase {

	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

	/** 录制视频的控件 */
	private MovieRecorderView recorderView;
	/** 按住拍 */
	private TextView shootButton;
	/** 上滑取消文字提示 */
	private TextView upHintView;
	/** 按下时显示的提示文字 */
	private TextView moveHintView;

	private LinearLayout contentLayout;

	/**
	 * Cleared in onSaveInstanceState and set again in onResume; while false, finishActivity closes
	 * without setting a result.
	 */
	private boolean resumed = true;

	/**
	 * Upward slide distance, in the touch event's y units, past which a release cancels the
	 * recording.
	 */
	private int slideThreshold = 25;

	/**
	 * Runs finishActivity on the thread that created the activity, whatever thread delivers the
	 * record-finished callback.
	 */
	private Handler finishHandler = new Handler() {
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};

	/**
	 * Stops the recorder and, if the file exists and is larger than 0 bytes, returns its path with
	 * RESULT_OK. A missing or empty file makes it return early, without setting a result or
	 * calling finish.
	 */
	private void finishActivity() {
		if (resumed) {
			recorderView.stop();
			Intent intent = new Intent();
			cn.oa.android.support.app.util.Log.d("movieRecorderView path", recorderView.getmRecordFile().getAbsolutePath());
			String videopath = recorderView.getmRecordFile().getAbsolutePath();
			intent.putExtra("video_path", recorderView.getmRecordFile().getAbsolutePath());
			File file = new File(videopath);
			if (!file.exists() || FileUtil.getFileSizes(file) <= 0) {
				return;
			}
			setResult(RESULT_OK, intent);
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets camera and microphone sources on a new MediaRecorder and releases it at once;
		// nothing is recorded with it.
		MediaRecorder recorder = new MediaRecorder();

		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.release();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recorderView must have been found by then, as stop is called without a null check.
		recorderView.stop();
	}

	@Override
	public void onFindViews() {

		// 录制控件
		recorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		shootButton = (TextView) findViewById(R.id.tvShoot);
		moveHintView = (TextView) findViewById(R.id.tvMoveHint);
		upHintView = (TextView) findViewById(R.id.tvUpHint);
		contentLayout = (LinearLayout) findViewById(R.id.layContent);

		// Listeners are attached right after the views are found; the window is then set to the
		// screen width and pinned to the bottom.
		onSetListensers();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = ViewUtil.getWindowWidth(this);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setAttributes(p);

	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stops recording and blocks any result from finishActivity until the next onResume.
		resumed = false;
		recorderView.stop();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_activity_video);
		getTitleBar().setTitleText("小视频");
	}

	/**
	 * Y of the touch-down and of the latest move; their difference decides whether a release
	 * cancels.
	 */
	float downY = 0, currentY = 0;

	@Override
	public void onSetListensers() {
		// 设置按钮监听
		shootButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Both values start equal, so a release without movement counts as no slide.
					downY = event.getY();
					currentY = downY;
					moveHintView.setVisibility(View.VISIBLE);
					recorderView
							.record(new MovieRecorderView.OnRecordFinishListener() {
								@Override
								public void onRecordFinish() {
									// The sleeping thread runs on its own, so the message below is
									// sent without waiting for it.
									Thread msgThread = new Thread(new Runnable() {
										public void run() {
											try {
												Thread.sleep(500);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									});
									msgThread.start();
									if (recorderView.getmRecordFile().exists()) {
										finishHandler.sendEmptyMessage(1);
									}
								}
							});
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					upHintView.setVisibility(View.GONE);
					// Upward slides make the difference negative: down at 300 and up at 260 gives
					// −40, past 25, so the file is deleted; 290 gives −10 and does not cancel.
					if (currentY - downY < 0
							&& Math.abs(currentY - downY) > slideThreshold) {

						if (recorderView.getmRecordFile() != null) {
							recorderView.getmRecordFile().delete();
						}
						recorderView.stop(false);
					} else {
						// Recordings with a time count of 1 or less are deleted and a "too short"
						// toast is shown.
						if ((recorderView.getTimeCount() > 1)
								&& recorderView.getmRecordFile().exists()) {
							finishHandler.sendEmptyMessage(1);
						} else {
							if (recorderView.getmRecordFile() != null) {
								recorderView.getmRecordFile().delete();
							}
							recorderView.stop(false);
							Toast.makeText(VideoActivity.this,
									getString(R.string.video_recording_time_short),
									Toast.LENGTH_SHORT).show();
						}
					}
					moveHintView.setVisibility(View.GONE);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					currentY = event.getY();
					// Past the threshold, the hold hint is swapped for the release-to-cancel hint;
					// sliding back down does not swap them back.
					if (currentY - downY < 0
							&& Math.abs(currentY - downY) > slideThreshold) {
						moveHintView.setVisibility(View.GONE);
						upHintView.setVisibility(View.VISIBLE);
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancelled gesture deletes the file like an upward slide would.
					if (recorderView.getmRecordFile() != null) {
						recorderView.getmRecordFile().delete();
					}
					recorderView.stop(false);
				}
				// Consuming every event keeps the later move, up and cancel events coming to this
				// listener.
				return true;
			}
		});

		contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping outside the recorder closes the screen without setting a result.
				finish();
			}
		});

	}

	@Override
	public void onPostLoad() {
		
	}

	@Override
	public void onPreLoad() {
		
	}

}

/*
 * Splits taps on a view into single and double taps by waiting a fixed delay after a first tap. A
 * second tap inside the delay fires the double-click listener. Otherwise a background thread
 * sleeps and then posts a message, stamped with a tap counter, to a Handler. The Handler fires the
 * click listener only if no second tap came and no newer tap started. The WebView variant works
 * from raw touches and ignores gestures that moved.
 */
package cn.oa.android.app.component.editor.utils;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;

public class OnDoubleClick {

	/**
	 * 给阅读视图的控件注册双击事件
	 */
	public static void registerDoubleClickListener(View webView, final OnDoubleClickListener onDoubleClickListener,
	                                               final View.OnClickListener clickListener) {
		// With no double-click listener nothing is registered, so clickListener is never attached
		// either.
		if (onDoubleClickListener == null) {
			return;
		}
		webView.setOnClickListener(new View.OnClickListener() {

			/** 双击之间间隔时间 */
			private static final int DOUBLE_CLICK_DELAY = 350;
			/** 准备完毕 */
			private boolean ready = true;
			private int taps;

			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// Drops stale messages: if tap 1 was followed by a double tap and tap 2 then
					// began, the late message with arg1 1 no longer equals taps 2.
					if (!ready && msg.arg1 == taps) {
						ready = true;
						clickListener.onClick((View) msg.obj);
					}
				};
			};

			@Override
			public void onClick(final View view) {
				if (ready) {
					ready = false;
					final int tap = ++taps;
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(DOUBLE_CLICK_DELAY);
							}
							catch (InterruptedException e) {
								e.printStackTrace();
							}
							Message message = handler.obtainMessage();
							message.obj = view;
							message.arg1 = tap;
							handler.sendMessage(message);
						}
					}.start();
				} else {
					// Resetting ready turns the pending delayed message into a no-op.
					ready = true;
					onDoubleClickListener.onDoubleClick(view);
				}
			}

		});
	}

	/**
	 * 给阅读视图的控件WebView注册双击事件
	 */
	public static void registerDoubleClickListener(WebView webView, final OnDoubleClickListener onDoubleClickListener,
	                                               final View.OnClickListener clickListener) {
		if (onDoubleClickListener == null) {
			return;
		}
		webView.setOnTouchListener(new View.OnTouchListener() {

			/** 双击之间间隔时间 */
			private static final int DOUBLE_CLICK_DELAY = 800;
			/** 准备完毕 */
			private boolean ready = true;
			private int taps;
			private boolean moved;

			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					if (!ready && msg.arg1 == taps) {
						ready = true;
						clickListener.onClick((View) msg.obj);
					}
				};
			};

			@Override
			public boolean onTouch(final View view, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						moved = false;
						break;
					case MotionEvent.ACTION_MOVE: // 移动后判定为非单击
						moved = true;
						// Moves return false so the WebView's own touch handling still sees them
						// and can scroll, while down and up are consumed below.
						return false;
					case MotionEvent.ACTION_UP:
						// A gesture that moved counts as no tap at all and leaves the tap state
						// unchanged.
						if (moved) {
							break;
						}
						if (ready) {
							ready = false;
							final int tap = ++taps;
							new Thread() {
								@Override
								public void run() {
									try {
										Thread.sleep(DOUBLE_CLICK_DELAY);
									}
									catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message message = handler.obtainMessage();
									message.obj = view;
									message.arg1 = tap;
									handler.sendMessage(message);
								}
							}.start();
						} else {
							ready = true;
							onDoubleClickListener.onDoubleClick(view);
						}
						break;
				}
				return true;
			}

		});
	}

}

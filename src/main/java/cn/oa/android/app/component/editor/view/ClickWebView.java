/*
 * Read-only web view that, once setDoubleClick is called, offers to edit the content as plain text
 * in a linked EditText on a double tap. A single tap shows a hint toast instead. Two flags track
 * taps and are cleared 800 ms after the first down. A vertical drag past a few pixels cancels the
 * tap and decides whether the parent may intercept, which it may only when dragging down at the
 * top or up at the bottom.
 */
package cn.oa.android.app.component.editor.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.view.OaWebView;

public class ClickWebView extends OaWebView {

	// 以下为双击监听的辅助变量

	private EditText relatedEditText;
	private Toast hintToast;
	private String content;
	private boolean tapPending = false;
	private boolean doubleTapped = false;
	private boolean doubleClickEnabled = false;
	private ContentResolver contentResolver;
	private Context context;
	private float downY;
	private static final int scrollSlop = 5;

	public ClickWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		contentResolver = context.getContentResolver();
		hintToast = Toast.makeText(context, "双击编辑原文", Toast.LENGTH_SHORT);

		// Zoom stays off, so the bottom check in onTouchEvent can compare content height times
		// scale with the scroll position to within a pixel.
		getSettings().setUseWideViewPort(false);
		getSettings().setLoadWithOverviewMode(false);
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float currentY = event.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Records the down position for every gesture, even while double click is
				// disabled.
				downY = currentY;
				break;

			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!doubleClickEnabled) { // 未启用阅读视图双击监听则直接跳出
			return super.onTouchEvent(event);
		}
		float currentY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = currentY;
				// A down while a tap is pending marks a double tap: downs at 0 ms and 300 ms both
				// fall inside the 800 ms window scheduled by the first.
				if (tapPending) {
					doubleTapped = true;
				} else {
					tapPending = true;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							tapPending = false;
							doubleTapped = false;
						}
					}, 800);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tapPending) {
					if (doubleTapped) {
						// Copied because the dialog's button runs later, and the copy supplies the
						// position for the replayed taps.
						final MotionEvent tapEvent = MotionEvent.obtain(event);
						OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
						builder.setMessage("编辑原文可能丢失部分格式，建议到网页端修改")
						.setPositiveButton("编辑", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setVisibility(View.GONE);
								relatedEditText.setVisibility(View.VISIBLE);
								// Converting the HTML to plain text drops formatting, which is
								// what the dialog warns about. The synthetic down and up then
								// replay the double tap on the EditText at the same coordinates.
								relatedEditText.setText(Html.fromHtml(content).toString());
								MotionEvent downEvent = MotionEvent.obtain(tapEvent);
								downEvent.setAction(MotionEvent.ACTION_DOWN);
								MotionEvent upEvent = MotionEvent.obtain(tapEvent);
								upEvent.setAction(MotionEvent.ACTION_UP);
								relatedEditText.onTouchEvent(downEvent);
								relatedEditText.onTouchEvent(upEvent);
								hintToast.cancel();
								// Deferred 300 ms, so it runs after the view switch and the
								// replayed tap above.
								relatedEditText.postDelayed(new Runnable() {

									@Override
									public void run() {
										ViewUtil.editActive(relatedEditText);
									}
								}, 300);
								dialog.dismiss();
							}
						})
						.setNegativeButton("取消", null);
						builder.show();
						doubleTapped = false;
					} else {
						hintToast.show();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, a down at y 100 and a move now at 94 give dis −6, past the 5 px
				// slop, so this is an upward drag.
				float dis = currentY - downY;
				boolean block = true;
				if (Math.abs(dis) > scrollSlop) { // 移动后判定为非单击
					tapPending = false;
					doubleTapped = false;
					if (dis > 0) { // 向下滑动
						if (getScrollY() == 0) {
							block = false;
						}
					}
					else if (dis < 0) {// 向上滑动
						// The bottom is reached when the scaled content height equals the visible
						// height plus the scroll, to within 1 px, as with 2000 × 1 against 800 +
						// 1200.
						if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
							block = false;
						}
					}
				}
				getParent().requestDisallowInterceptTouchEvent(block);
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	public void setDoubleClick(EditText relateEditText, String content) {
		this.relatedEditText = relateEditText;
		this.content = content;
		doubleClickEnabled = true;
	}
}

/*
 * Lets the user long-press a grid item and drag an enlarged floating snapshot of it across the
 * screen, reporting each reorder to a callback. A long press copies the item's drawing cache into
 * a bitmap, shows it in a window-manager overlay at 1.2x size centred on the last touch-down
 * point, and asks the helper to hide the original cell. Move events reposition the overlay and
 * call swapView whenever the finger crosses into another cell. Up asks the helper to restore the
 * hidden cell and removes the overlay. init must be called before any long press, because the
 * callbacks use adapterHelp without a null check.
 */
package cn.oa.android.app.ui.home.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.HashMap;

public class DragGridView extends GridView {
	private static final String LOG_TAG = "DragGridView";

	// drag View state
	private static final int STATE_HIDDEN = 0;
	/**
	 * These values are stored as the tag of dragView, recording whether it is currently added to
	 * the window manager.
	 */
	private static final int STATE_SHOWN = 1;

	/**
	 * Set only by the long-press listener; it gates the move and up handling in onTouchEvent.
	 */
	private boolean isDragging = false;
	/**
	 * Index the dragged item occupies now; it is updated after each swap so the next swap starts
	 * from where the item currently sits.
	 */
	private int dragPosition = -1;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	private ImageView dragView;

	/**
	 * dragView 点击点的XY坐标,放大操作的摆放位置
	 */
	private int downRawX;
	/**
	 * Raw screen coordinates are kept because the overlay is positioned in window coordinates
	 * rather than grid coordinates.
	 */
	private int downRawY;
	/**
	 * For example, a 100x80 cell gives a 120x96 overlay.
	 */
	private static final float DRAG_SCALE = 1.2f;

	/**
	 * Holds dragView under the key "select" while the overlay is shown; removeView checks it
	 * before detaching.
	 */
	private HashMap<String, ImageView> selectedViews;

	private DragGridViewAdapterHelp adapterHelp;

	/**
	 * Must run before any drag, since every drag callback goes through adapterHelp.
	 */
	public void init(DragGridViewAdapterHelp adapterHelp) {
		this.adapterHelp = adapterHelp;
	}


	private OnItemLongClickListener longClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			dragPosition = position;
			view.destroyDrawingCache();
			// init dragView
			view.setDrawingCacheEnabled(true);
			Bitmap dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
			dragParams.gravity = Gravity.TOP | Gravity.LEFT;
			dragParams.width = (int) (dragBitmap.getWidth() * DRAG_SCALE);
			dragParams.height = (int) (dragBitmap.getHeight() * DRAG_SCALE);
			// For example, with a touch-down at (500, 900) and a 120x96 overlay, x = 440 and y =
			// 852, so the snapshot is centred on the finger.
			dragParams.x = downRawX - dragParams.width / 2;
			dragParams.y = downRawY - dragParams.height / 2;
			// NOT_TOUCHABLE and NOT_FOCUSABLE let touches pass through the overlay to the grid
			// below, which is what keeps feeding onTouchEvent during the drag.
			dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			dragParams.format = PixelFormat.TRANSLUCENT;
			dragParams.windowAnimations = 0;
			// Adding a view that is already attached to the window manager fails, so a leftover
			// overlay is removed first.
			if ((Integer) dragView.getTag() == STATE_SHOWN) {
				windowManager.removeView(dragView);
				dragView.setTag(STATE_HIDDEN);
			}
			dragView.setImageBitmap(dragBitmap);
			windowManager.addView(dragView, dragParams);
			selectedViews.put("select", dragView);
			dragView.setTag(STATE_SHOWN);

			isDragging = true;
			// Hides the original cell so that only the floating copy is visible.
			adapterHelp.hideView(position);
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	public DragGridView(Context context) {
		super(context);
		this.initView();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	/**
	 * Runs from every constructor: it creates the hidden overlay, its layout params and the window
	 * manager reference.
	 */
	public void initView() {
		this.setOnItemLongClickListener(longClickListener);
		dragView = new ImageView(getContext());
		dragView.setTag(STATE_HIDDEN);
		dragParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		selectedViews = new HashMap<String, ImageView>();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down point is recorded on every touch, because the long press that starts a drag
		// arrives later.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downRawX = (int) ev.getRawX();
			downRawY = (int) ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isDragging) {
			dragParams.x = (int) (ev.getRawX() - (dragView.getWidth() / 2));
			dragParams.y = (int) (ev.getRawY() - (dragView.getHeight() / 2));
			windowManager.updateViewLayout(dragView, dragParams);
			// The overlay uses raw coordinates, but pointToPosition needs view-local ones; it
			// returns -1 between cells or outside the grid, and then no swap happens.
			int dragCurrentPostion = pointToPosition((int) ev.getX(),
					(int) ev.getY());
			if (dragCurrentPostion != -1) {
				// For example, dragging item 2 over cell 5 calls swapView(2, 5) and sets
				// dragPosition to 5; staying over cell 5 triggers nothing more.
				if (dragCurrentPostion != dragPosition) {
					adapterHelp.swapView(dragPosition, dragCurrentPostion);
					dragPosition = dragCurrentPostion;
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP && isDragging) {
			// The hidden cell is restored before the overlay is removed.
			adapterHelp.showHideView();
			if ((Integer) dragView.getTag() == STATE_SHOWN) {
				windowManager.removeView(dragView);
				selectedViews.remove("select");
				dragView.setTag(STATE_HIDDEN);
			}
			isDragging = false;
		}
		// Every event, including those during a drag, is still passed to GridView's own handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * Detaches the overlay only while it is recorded in selectedViews.
	 */
	public void removeView() {
		if (selectedViews.containsValue(dragView)) {
			windowManager.removeView(dragView);
		}
	}
}

/*
 * An EditText that treats a tap on its right compound drawable as a button press, and moves that
 * drawable vertically whenever the view is resized. init takes the drawable set in XML once.
 * onSizeChanged moves its bounds, and onTouchEvent calls the single RightBtnListener registered
 * through setOnRightBtnClick.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.oa.android.lib.util.ViewUtil;

@SuppressLint("ClickableViewAccessibility")
public class CommentEditText extends EditText{
	private Drawable rightDrawable;
	boolean enabledFlag = false;
	Context context;

	public CommentEditText(Context con) {
		super(con);
		this.context = con;
		init();
	}

	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public CommentEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	public void init() { 
        //获取EditText的DrawableRight,获取图片的顺序是左上右下（0,1,2,3,） 
        rightDrawable = getCompoundDrawables()[2];
        if (rightDrawable != null) {//设置图标的上下左右为0和自身宽高的距离 
        	rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        } 
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (rightDrawable != null){
			int top = 0;
			// The top offset is only set when the height exceeds the icon height by at least 10dp.
			// Example: h = 100, icon height 40 and 10dp = 30px gives top = (100 − 40 − 30) / 2 =
			// 15. Otherwise top stays 0. The width uses the minimum width and the height uses the
			// intrinsic height.
			if(h - rightDrawable.getIntrinsicHeight() >= ViewUtil.dip2px(getContext(), 10)){
				top = (h - rightDrawable.getIntrinsicHeight() -ViewUtil.dip2px(getContext(), 10))/2;
			}
				rightDrawable.setBounds(0, top,
						this.rightDrawable.getMinimumWidth(),
						top + this.rightDrawable.getIntrinsicHeight());
			}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit area is the horizontal band between the total right padding (drawable plus
            // its padding) and the plain right padding, which is the drawable column. Taps there
            // are ignored while no listener is set.
            if (event.getX() > (getWidth() - getTotalPaddingRight()) && event.getX() < (getWidth() - getPaddingRight())) {
            	if (rightBtnListener != null) {
            		rightBtnListener.OnClick();
            	}
            }
        }
        // The event always goes on to EditText, so a tap on the icon still gets the normal focus
        // and cursor handling.
        return super.onTouchEvent(event);
    }
	
	/**
	 * Holds at most one listener; each call to setOnRightBtnClick replaces the last one.
	 */
	RightBtnListener rightBtnListener;
	public void setOnRightBtnClick(RightBtnListener rightBtnListener){
		this.rightBtnListener = rightBtnListener;
	}
	
	public static interface RightBtnListener{
		public void OnClick();
	}
}

/*
 * Custom View that has a LevelChart paint itself on each onDraw, handing it the view's measured
 * size and the screen size. Only the chart-taking constructor sets chart, paint and screen size;
 * after the others chart stays null and onDraw draws nothing beyond the base view.
 */
package cn.oa.android.lib.view.level;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class LevelView extends View {

	private Context context;
	
	private LevelChart chart;
	
	private Paint paint = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int measuredWidth;
	private int measuredHeight;
	
	public LevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LevelView(Context context) {
		super(context);
	}
	
	
	 /**
     * Builds a new level chart view.
     * 
     * @param context the context
     * @param extphoto the chart to be drawn
     */
	public LevelView(Context context,
			LevelAbstractChart extphoto) {
		super(context);
        this.context = context;
        // Any other LevelAbstractChart subclass fails here with ClassCastException.
        chart = (LevelChart) extphoto;
		paint = new Paint();
        
        DisplayMetrics dm = new DisplayMetrics();
    	((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
    	screenWidth = dm.widthPixels;
    	screenHeight = dm.heightPixels;
	}

	/**
	 * 绘制level 
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (chart == null) {
			return;
		}
		// Read on every draw so the chart follows the current layout size.
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		// The measured view size is passed as the chart size.
		chart.draw(canvas, 0, 0, measuredWidth, measuredHeight, screenWidth, screenHeight, paint);
	}
}

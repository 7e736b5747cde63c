/*
 * Draws a horizontal level bar: a gray track across the view width, colored segments sized by the
 * renderer's parts, and around the segment picked by the level index a value label, a downward
 * arrow, an upward arrow and a rounded description box. Every setting is pulled from the renderer
 * at the start of each draw; the dataset is stored but not read here.
 */
package cn.oa.android.lib.view.level;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.oa.android.lib.util.GraphicalUtil;
import cn.oa.android.lib.util.ViewUtil;

/**
 * The class that represent the level chart.
 */
public class LevelChart extends LevelAbstractChart {
	private static final long serialVersionUID2 = 1L;
	
	protected LevelSeriesDataset dataset;  
    protected LevelSeriesRenderer renderer;
    
    private int width;
    	
    private int height;
    
    /**
     * These fields are overwritten from the renderer on every draw, so their initializers never
     * reach the canvas.
     */
    private int[] colors = null;
	
    private float[] parts = null;
	
    private float[] partValues = null;
	
    private String textValue = null;
    
    private String textDesc = null;
    
    private int levelIndex = 0;
    
    private int textSize = 30;
    
    private int marginTop = 30;
    
    private int arrowWidth = 20;
    
    private int arrowHeight = 10;
    
    private int levelHeight = 20;
    
    private int arrowMarginTop = 10;
    
    private int partTextSize = 15;
    
    private int textDescSize = 22;
    

    /**
     * Leaves dataset and renderer null; setDatasetRenderer must run before draw, which reads the
     * renderer at once, and width and height stay zero.
     */
    protected LevelChart() {
	}
    
    public int getHeight() {
		return height;
    }

    public int getWidth() {
		return width;
    }

    protected void setDatasetRenderer(LevelSeriesDataset dataset,
	    LevelSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
    }
    
    /**
     * Caches the renderer's size for getWidth and getHeight; draw lays out with its own width
     * parameter, which shadows this field.
     */
    public LevelChart(LevelSeriesDataset dataset,
    	    LevelSeriesRenderer renderer) {
        	this.dataset = dataset;
        	this.renderer = renderer;
        	this.width = renderer.getWidth();
        	this.height = renderer.getHeight();
    }

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height,int screenWidth,int screenHeight,
			Paint paint) {
		
		colors = renderer.getColor();
		parts = renderer.getPart();
		partValues = renderer.getPartValue();
		textValue = renderer.getTextValue();
		textDesc = renderer.getTextDesc();
		levelIndex = renderer.getTextlevelIndex();
		textSize = ViewUtil.resizeTextSize(screenWidth, screenHeight,renderer.getTextLevelSize());
		marginTop = renderer.getMarginTop();
		arrowWidth = renderer.getArrowWidth();
		arrowHeight = renderer.getArrowHeight();
		levelHeight = renderer.getLevelHeight();
		arrowMarginTop = renderer.getArrowMarginTop();
		partTextSize = renderer.getPartTextSize();
		textDescSize = renderer.getTextDescSize();
		
		TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		tp.setTypeface(Typeface.DEFAULT_BOLD);
		tp.setTextSize(textSize);
		Paint.FontMetrics metrics = tp.getFontMetrics();
		// Line height of the bold value text, net of 18 pixels (plus 2, minus 20), pulling arrow
		// and bar closer to the text.
		int valueViewHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + 2-20;
		int valueViewWidth = (int)GraphicalUtil.getStringWidth(textValue, tp);
		
		// The bar spans the view width, starting at the view's left edge.
		int chartLeft = 0;
		int chartRight = width + chartLeft;
		// The bar sits below the value text, the arrow and the arrow gap.
		int chartTop = marginTop + valueViewHeight + arrowHeight + arrowMarginTop;
		int chartBottom = levelHeight + chartTop;
		RectF r = new RectF(chartLeft, chartTop, chartRight,chartBottom);
		paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setColor(Color.rgb(228, 228, 228));
        canvas.drawRoundRect(r, 1F, 1F, paint);
        
        
        
        // Each part unit is a tenth of the width, so parts summing to 10 fill the bar: width 500
        // gives 50 per unit, and parts {3, 4, 3} give segments 0-150, 150-350 and 350-500.
        int randomWidth = width/10;
        RectF randomRect;
        float randomLeft = 0,randomRight = 0;
        // Loops over colors, so parts needs at least as many entries as colors.
        for(int j = 0;j < colors.length;j++){
        	if(j == 0){
        		randomLeft = chartLeft; 
        		randomRight = parts[j] * randomWidth + randomLeft;
        		randomRect = new RectF(randomLeft, chartTop, randomRight, levelHeight + chartTop);
        	}else{
        		// Left edge advances by the previous part and right edge by the current one,
        		// keeping segments end to end.
        		randomLeft = randomLeft + parts[j - 1] * randomWidth;
        		randomRight = randomRight + parts[j] * randomWidth;
        		// The one-pixel shift leaves a strip of track between neighbouring segments.
        		randomRect = new RectF(randomLeft + 1, chartTop, randomRight, levelHeight + chartTop);
        	}
        	 
        	 paint.setColor(colors[j]);
        	 if(levelIndex == j){
        		 paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        		 paint.setTextSize(textSize);
        		 paint.setTypeface(Typeface.DEFAULT_BOLD);
        		 // Centers the value text over the segment, baseline at marginTop.
        		 canvas.drawText(textValue,(parts[j]*randomWidth - valueViewWidth)/2 + randomLeft,marginTop, paint);
        		 //draw arrow
        		 float arrowX = (parts[j]*randomWidth - arrowWidth)/2 + randomLeft;
        		 float arrorTextX = arrowX + arrowWidth/2;
        		 paint.setStyle(Paint.Style.FILL);
        		 paint.setColor(Color.rgb(153, 234, 71));
        		 Path path = new Path();
        		 // Downward triangle whose tip sits at chartTop - arrowMarginTop, pointing at the
        		 // bar from above.
        		 path.moveTo(arrorTextX, marginTop + valueViewHeight + arrowHeight);
        		 path.lineTo(arrowX, marginTop + valueViewHeight );
	        	 path.lineTo(arrowWidth + arrowX, marginTop + valueViewHeight);
	        	 path.close();
	        	 canvas.drawPath(path, paint);
	        	 
	        	 paint.setColor(Color.rgb(227, 227, 227));
        		 paint.setStyle(Paint.Style.FILL);
        		 Path path1 = new Path();
        		 // Upward triangle mirrored below the bar: tip arrowMarginTop under its bottom,
        		 // base one arrowHeight lower.
        		 path1.moveTo(arrorTextX, marginTop + valueViewHeight + arrowHeight + levelHeight + arrowMarginTop*2);
        		 path1.lineTo(arrowX, marginTop + valueViewHeight + levelHeight +arrowHeight*2 + arrowMarginTop*2);
	        	 path1.lineTo(arrowWidth + arrowX, marginTop + valueViewHeight + levelHeight +arrowHeight*2 + arrowMarginTop*2);
	        	 path1.close();
	        	 canvas.drawPath(path1, paint);
	        	 
	        	 float textRectLeft = arrorTextX - renderer.getTextRectWidth()/2;
	        	 // Equals the lower triangle's base line, so the box hangs directly beneath it.
	        	 int textRectTop = marginTop + valueViewHeight + arrowHeight*2 + arrowMarginTop*2 + levelHeight;
	        	 float textRectRight = renderer.getTextRectWidth()/2 + arrorTextX;
	        	 int textRectBottom = renderer.getTextRectHeight() + textRectTop;
	        	 
	        	 RectF r1 = new RectF(textRectLeft, textRectTop,  textRectRight, textRectBottom);
	        	 canvas.drawRoundRect(r1, 5F, 5F, paint);
	        	 
	        	 paint.setTypeface(Typeface.DEFAULT_BOLD);
	        	 paint.setTextSize(textDescSize);
	        	 paint.setColor(Color.rgb(157, 157, 157));
	        	 tp.setTypeface(Typeface.DEFAULT_BOLD);
	     		 tp.setTextSize(textDescSize);
	     		 Paint.FontMetrics metrics2 = tp.getFontMetrics();
	     		 int textDescHeight = (int) Math.ceil(metrics2.descent - metrics2.ascent) + 2;
	     		 int textDescWidth = (int)GraphicalUtil.getStringWidth(textDesc, tp);
	        	 // Centered on the arrow; 20 pixels plus half the spare box height place the
	        	 // baseline inside the box.
	        	 canvas.drawText(textDesc,arrorTextX - textDescWidth/2 ,textRectTop + 20+(renderer.getTextRectHeight()-textDescHeight)/2, paint);
	        	 
        		 // Restores the segment color after the label, arrows and box changed the shared
        		 // paint.
        		 paint.setColor(colors[j]);
	        	 
        	 }
        	 
        	 canvas.drawRoundRect(randomRect, 1F, 1F, paint);
        	 
        	 // Part labels appear only with exactly one value per color.
        	 if(partValues != null && partValues.length == colors.length){
        		 paint.setTextSize(partTextSize);
        		 tp.setTextSize(partTextSize);
        		 int partValueViewWidth = (int)GraphicalUtil.getStringWidth(String.valueOf(partValues[j]), tp);
        		 // Each label is centered on its segment's left edge, 15 pixels below the bar.
        		 canvas.drawText(String.valueOf(partValues[j]), randomRect.left - partValueViewWidth/2, randomRect.top + levelHeight + 15, paint);
        	 }
        	 
         }
        
	}
}

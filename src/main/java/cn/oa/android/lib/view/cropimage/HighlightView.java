package cn.oa.android.lib.view.cropimage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.ImageUtil;

/**
 * Crop selection overlay. cropBounds is in image coordinates, and drawRect is cropBounds mapped
 * through imageMatrix into view pixels. Touch hits and drags are measured in view pixels and
 * scaled back to image units.
 */
public class HighlightView {
	@SuppressWarnings("unused")
	private static final String TAG = "HighlightView";
	
	public RectF imageBounds;
	public RectF cropBounds;
	public Matrix imageMatrix;
	
	public boolean focused; //whether this HighlightView is focused 
	public enum ModifyMode { None, Move, Grow };
	private ModifyMode mode = ModifyMode.None;
    
    private boolean fixedAspect = false;
    private boolean circleMode = false;
	private float aspectRatio;
    
	
    public Rect drawRect; //drawn rectangle
    View view;
    boolean hidden;
    
	private final Paint innerPaint 			= new Paint();
	private final Paint outerPaint 			= new Paint();
	private final Paint borderPaint 		= new Paint();
	
    public static final int INSIDE 			= 1;
    
    public static final int GROW_LEFT_EDGE 	= 1 << 1;
    public static final int GROW_RIGHT_EDGE = 1 << 2;
    public static final int GROW_TOP_EDGE 	= 1 << 3;
    public static final int GROW_BOTTOM_EDGE= 1 << 4;
    public static final int MOVE 			= 1 << 5;
    
    //for crop button
	private Drawable smallHandle;
	private Drawable bigHandle;
	
	public HighlightView(View view) {
		this.view = view;
	}
	
	private void init(){
		bigHandle = ImageUtil.bitmapToDrawable(FileUtil.getBitmapFormSrc("image/crop_big.png"));
		smallHandle = ImageUtil.bitmapToDrawable(FileUtil.getBitmapFormSrc("image/crop_small.png"));
	}
    
    public void setup(
            Matrix imageMatrix, 
            Rect imageRect, 
            RectF cropRect, 
            boolean circleMode, 
            boolean fixedAspectRatio) {
    	// A circle is drawn with radius width/2, so circle mode forces a fixed aspect ratio to
    	// keep width and height changing together.
    	if(circleMode) fixedAspectRatio = true;
        // The matrix is copied, so later changes to the caller's matrix do not move the overlay
        // until setup runs again.
        this.imageMatrix = new Matrix(imageMatrix);

        // cropRect is kept by reference, and moveBy and growBy change it in place, so the caller
        // sees every move and resize.
        cropBounds = cropRect;
        imageBounds = new RectF(imageRect);
        fixedAspect = fixedAspectRatio;
        this.circleMode = circleMode;
        
        // This is set once here; for example, a 200x100 crop gives 2.0, and every fixed-aspect
        // resize keeps width at twice the height. cropRect must have a non-zero height.
        aspectRatio = cropBounds.width() / cropBounds.height();
        drawRect = computeLayout();

        innerPaint.setARGB(125, 50, 50, 50);
        outerPaint.setARGB(125, 50, 50, 50);
        
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        mode = ModifyMode.None;
        
        init();
    }

    /**
     * Maps cropBounds into view coordinates and rounds each edge to whole pixels.
     */
    private Rect computeLayout() {
        RectF r = new RectF(cropBounds.left, 
        		cropBounds.top, 
        		cropBounds.right, 
        		cropBounds.bottom
        );
        
        imageMatrix.mapRect(r);
        
        return new Rect(
        	Math.round(r.left), 
    		Math.round(r.top), 
    		Math.round(r.right), 
    		Math.round(r.bottom)
        );
    }

    public Rect getCropRect(){
    	return new Rect(
    			(int)cropBounds.left, 
    			(int)cropBounds.top, 
    			(int)cropBounds.right, 
    			(int)cropBounds.bottom);
    }

    public void invalidate() {
        drawRect = computeLayout();
    }

    public boolean hasFocus(){
    	return focused;
    }
   
    public void setFocus(boolean f){
    	this.focused = f;
    }
    
    /**
     * Without focus only a black outline is drawn. With focus, everything outside drawRect is
     * shaded, the outline path is stroked and the handles are drawn.
     */
    public void draw(Canvas canvas) {
    	if(hidden) return;
    	
        canvas.save();
        Path path = new Path();
        
        // draw rectangle
        if(!hasFocus()){
        	borderPaint.setColor(Color.BLACK);
            canvas.drawRect(drawRect, borderPaint);
        }else{
        	Rect viewDrawingRect = new Rect();
        	view.getDrawingRect(viewDrawingRect);
        	if(circleMode){
            	float width = drawRect.width();
            	float height = drawRect.height();
            	path.addCircle(
            		drawRect.left + (width / 2), 
            		drawRect.top + (height / 2), 
            		width / 2, 
            		Path.Direction.CW
            	);
                borderPaint.setColor(0xffef04d6);
            }else{
            	path.addRect(new RectF(drawRect), Path.Direction.CW);
                borderPaint.setColor(0xffff8a00);
            }
        	//shade the area outside the crop rectangle
        	Region region = new Region();
        	region.set(viewDrawingRect);
        	// The shaded region is the whole view minus the square drawRect, so in circle mode the
        	// corners between the circle and its square stay unshaded.
        	region.op(drawRect, Region.Op.DIFFERENCE);
        	
        	RegionIterator iter = new RegionIterator(region);
        	Rect r = new Rect();
        	while(iter.next(r)){
        		canvas.drawRect(r, hasFocus() ? innerPaint : outerPaint);
        	}
            
            canvas.restore();
            
            canvas.drawPath(path, borderPaint);
            if(mode == ModifyMode.Grow){
            	if(circleMode){
            		int width = bigHandle.getIntrinsicWidth();
            		int height = bigHandle.getIntrinsicHeight();
            		// Puts the handle on the circle at 45 degrees, upper right. For a 200px-wide
            		// circle, d = round(0.7071 × 100) = 71, so the handle centre is 71px right of
            		// and 71px above the centre.
            		int d = (int)Math.round(Math.cos(/*45deg*/Math.PI/4D) * (drawRect.width() / 2.0));
            		int x = drawRect.left + drawRect.width() / 2 + d - width / 2;
            		int y = drawRect.top + drawRect.height() / 2 - d - height / 2;
            		bigHandle.setBounds(x, y, x + bigHandle.getIntrinsicWidth(), y + bigHandle.getIntrinsicHeight());
            		bigHandle.draw(canvas);
            	}
            }
            
            if(!circleMode){
	            // draw 4 handles to change crop area's size
	            int left = drawRect.left + 1;
	            int right = drawRect.right + 1;
	            int top = drawRect.top + 4;
	            int bottom = drawRect.bottom + 3;
	            
	            // Both half-sizes come from bigHandle and are used for smallHandle too, so all
	            // four corner handles share one box size.
	            int widthWidth = bigHandle.getIntrinsicWidth() / 2;
	            int heightWidth = bigHandle.getIntrinsicHeight() / 2;
	    
				// top-left handle
	    		smallHandle.setBounds(left - widthWidth, top - heightWidth, left + widthWidth, top + heightWidth);
	    		smallHandle.draw(canvas);
	    		
	    		// top-right handle
	    		bigHandle.setBounds(right - widthWidth, top - heightWidth, right + widthWidth, top + heightWidth);
	    		bigHandle.draw(canvas);
	    		
	    		// bottom-left handle
	    		bigHandle.setBounds(left - widthWidth, bottom - heightWidth, left + widthWidth, bottom + heightWidth);
	    		bigHandle.draw(canvas);
	    		
	    		// bottom-right handle
	    		smallHandle.setBounds(right - widthWidth, bottom - heightWidth, right + widthWidth, bottom + heightWidth);
	    		smallHandle.draw(canvas);
            }
        }
    }

    /**
     * The view is redrawn only when the mode actually changes.
     */
    public void setMode(ModifyMode mode) {
    	if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
    	}
    }
    // Determines which edges are hit by touching at (x, y). 
    //If the touch point is inside the cropping rectangle, 
    //the mode is MOVE and the rectangle moves with your finger. 
    //If an edge is touched, mode is GROW and that edge follows your finger. 
    //Otherwise the mode is NONE and touch events are ignored.
    public int getHit(float x, float y) {
    	Rect r = computeLayout();
    	int retval;
    	
    	if (circleMode) {
            float distanceX = x - r.centerX();
            float distanceY = y - r.centerY();
            // This holds the distance itself, not its square, truncated to int. Anything within
            // 20px of the rim is an edge; with radius 100, distances from 80 to 120 grow.
            int distanceSq = (int)Math.sqrt(distanceX * distanceX + distanceY * distanceY);
            int radius = drawRect.width() / 2;
            if (Math.abs(distanceSq - radius) <= 20F) {
                // The dominant axis picks a single edge, so a circle never reports two grow bits.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    retval = distanceY < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;  
                } else {
                    retval = distanceX < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
                }
            } else if (distanceSq < radius) {
                retval = MOVE; // Inside the ellipse
            } else {
                // A touch outside returns INSIDE, which handleMotion treats as "do nothing".
                retval = INSIDE;
            }
        } else {
            int left = r.left;
        	int right = r.right;
            int top = r.top;
            int bottom = r.bottom;

            // Check whether (x, y) is near the CropRect 
            if (left - 20F <= x && x < right + 20F 
            		&& top - 20F <= y && y < bottom + 20F) {
                // Starts with the INSIDE bit and ORs in edge bits. Near a corner two bits are set,
                // for example GROW_LEFT_EDGE | GROW_TOP_EDGE.
                retval =  INSIDE;
                //whether (x, y) is on the left edge
                if (Math.abs(left - x) < 20F) {
                    if (top - 20F <= y && y < bottom + 20F) {
                        retval |= GROW_LEFT_EDGE;
                    }
                }
                //whether (x, y) is on the right edge
                if (Math.abs(right - x) < 20F) {
                    if (top - 20F <= y && y < bottom + 20F) {
                        retval |= GROW_RIGHT_EDGE;
                    }
                }
                //whether (x, y) is on the top edge
                if (Math.abs(top - y) < 20F) {
                    if (left - 20F <= x && x < right + 20F) {
                        retval |= GROW_TOP_EDGE;
                    }
                }
                //whether (x, y) is on the bottom edge
                if (Math.abs(bottom - y) < 20F) {
                    if (left - 20F <= x && x < right + 20F) {
                        retval |= GROW_BOTTOM_EDGE;
                    }
                }
                //if (x, y) is inside the CropRect, then move it
                if (retval == INSIDE && r.contains((int) x, (int) y)) {
                    retval = MOVE;
                }
            } else {
                // Touches more than 20px outside the rectangle are ignored via INSIDE.
                retval = INSIDE;
            }
        }
    	return retval;
    }

    //dx and dy is changed value of x and y
    public void handleMotion(int motionEdge, float dx, float dy) {
        // dx and dy are view pixels. Scaling by cropBounds size over view size converts them to
        // image units; a crop 400 units wide shown 200px wide turns a 10px drag into 20.
        Rect r = computeLayout();
        
        if (motionEdge == INSIDE) {
            return;
        }
        
        //Move the crop rectangle with your finger on screen
        if (motionEdge == MOVE) {
            // Convert to image space before sending to moveBy()
            moveBy(dx * (cropBounds.width() / r.width()),
                    dy * (cropBounds.height() / r.height()));
        } else {
			// Clears the axis not being dragged, so a left-edge drag leaves the height alone
			// unless the aspect is fixed.
			if ((motionEdge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
			    dx = 0;
			}
			if ((motionEdge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
			    dy = 0;
			}
			
            float xDelta = dx * (cropBounds.width() / r.width());
            float yDelta = dy * (cropBounds.height() / r.height());
            // growBy expands both sides symmetrically, so on the left or top edge the delta is
            // negated; dragging left (negative dx) then enlarges the crop.
            growBy(((motionEdge & GROW_LEFT_EDGE) != 0) ? -xDelta : xDelta,
                    ((motionEdge & GROW_TOP_EDGE) != 0) ? -yDelta : yDelta);
        }
    }

    /**
     * void moveBy(float dx, float dy)
     * The rectangle is moved with your finger on screen by dx and dy. 
     * Note that if the corner points are near the edges, 
     * the offsets provided to your method may be different from the finger movements.
     */
    void moveBy(float dx, float dy) {
        Rect invalRect = new Rect(drawRect);
        cropBounds.offset(dx, dy);
        
        //Check that cropBounds is still within bounds
        cropBounds.offset(
        		Math.max(0, imageBounds.left - cropBounds.left),
        		Math.max(0, imageBounds.top - cropBounds.top)
        );
        cropBounds.offset(
        		Math.min(0, imageBounds.right - cropBounds.right),
        		Math.min(0, imageBounds.bottom - cropBounds.bottom)
        );
        
        drawRect = computeLayout();
        invalRect.union(drawRect);
        invalRect.inset(-10, -10);
        view.invalidate();
    }
    
    /**
     * void growBy(float dx, float dy)
     * The rectangle size is changed according to the control point and the finger movements. 
     * The ratio between width and height is kept if the aspect ratio is fixed. 
     */
    void growBy(float dx, float dy) {
        if (fixedAspect) {
            // dx takes precedence; dy is derived only when there is no horizontal change.
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropBounds);
        // 2 × dx because inset grows both sides. The growth is capped at the image width: with an
        // image 300 wide and a crop 280 wide, dx 20 becomes 10.
        if (dx > 0F && r.width() + 2 * dx > imageBounds.width()) {
            dx = (imageBounds.width() - r.width()) / 2F;
            if (fixedAspect) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageBounds.height()) {
            dy = (imageBounds.height() - r.height()) / 2F;
            if (fixedAspect) {
                dx = dy * aspectRatio;
            }
        }

        // Negative insets push every side outward by dx and dy.
        r.inset(-dx, -dy);

        // A resize that would make the crop narrower than 25 image units is dropped entirely, with
        // no partial change.
        float limit = 25F;
        if (r.width() < limit) {
            return;
        }
        float heightLimit = limit;
        if (fixedAspect) {
            // With a fixed aspect the height floor follows the ratio; an aspect of 2 gives 12.5.
            heightLimit = limit / aspectRatio;
        }
        if (r.height() < heightLimit) {
            return;
        }
        
        //Keep the resized rectangle within imageBounds
        if (r.left < imageBounds.left) {
            r.offset(imageBounds.left - r.left, 0);
        } else if (r.right > imageBounds.right) {
            r.offset(-(r.right - imageBounds.right), 0);
        }
        if (r.top < imageBounds.top) {
            r.offset(0, imageBounds.top - r.top);
        } else if (r.bottom > imageBounds.bottom) {
            r.offset(0, -(r.bottom - imageBounds.bottom));
        }
        cropBounds.set(r);
        
        drawRect = computeLayout();
        view.invalidate();
    }
    
    public void setHidden(boolean hidden)
    {
    	this.hidden = hidden;
    }
}

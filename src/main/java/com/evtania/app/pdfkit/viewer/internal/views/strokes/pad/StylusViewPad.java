/*
 * Turns touch, stylus and eraser input into ink kept in an offscreen bitmap, and saves or loads
 * that ink as a cropped image. onTouchEvent sends pen and finger gestures through beginStroke,
 * extendStroke and endStroke, which give each point a width from pressure or speed, smooth the
 * path with the nested Bezier and sample it into pointsBuffer. onDraw paints that buffer live, and
 * endStroke commits it into strokeBitmap through drawCanvas. Eraser gestures only grow dirtyRect,
 * which the next onDraw clears from strokeBitmap. saveToFile and loadFromFile share one format: a
 * flag, a length and the image bytes of the draft cropped by makeDraft.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFDrawType;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.UserDefinedStrokesPicker;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusLoadCallback;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusSaveCallback;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class StylusViewPad extends View implements StylusPad {

    /**
     * Curve samples of the stroke in progress. onDraw paints them on the screen canvas every frame
     * until endStroke draws them into drawCanvas and empties the list.
     */
    private ArrayList<MotionPoint> pointsBuffer = new ArrayList<>();

    /**
     * Committed ink, sized to the display in initView rather than to the view; makeDraft crops it,
     * and dispose recycles it and sets it to null.
     */
    private Bitmap strokeBitmap;
    /**
     * Canvas over strokeBitmap through which strokes, loaded images, clears and eraser rectangles
     * reach it; null after dispose.
     */
    private Canvas drawCanvas;
    /**
     * Eraser paths: startPath opens a new point list and addPoint appends to the newest one. The
     * pixels themselves are cleared through dirtyRect.
     */
    private ArrayList<ArrayList<PointF>> strokePaths;
    /**
     * Brush image decoded in initView; initBrushMask cuts the stroke color to its alpha.
     */
    protected Bitmap brushBitmap;
    /**
     * Raw touch points of the current stroke. While it holds fewer than two, the next point starts
     * the Bezier with initialize instead of extending it.
     */
    private ArrayList<MotionPoint> pathPoints = new ArrayList<>();
    public Paint strokePaint;
    public Paint bitmapPaint;
    /**
     * Nominal width set by setStrokeWidth; pressure widths, speed widths and brush alpha are all
     * scaled from it.
     */
    public double baseWidth;
    /**
     * Width given to the previous touch point of the stroke.
     */
    public double lastWidth;
    /**
     * Speed of the previous move, blended into the next width; beginStroke resets it to 0.
     */
    public double prevSpeed;
    /**
     * Whether the pointer of the latest touch event was a stylus, as reported by isInkSupported.
     */
    private boolean stylusInput;
    /**
     * Start of the segment drawStrokePoints is stamping; endStroke also holds the lift-off point
     * in it.
     */
    protected MotionPoint currentPoint;
    public Bezier bezier = new Bezier();
    /**
     * Previous raw touch point; its distance to the next one gives the speed and the number of
     * curve samples.
     */
    private MotionPoint lastTouch = new MotionPoint(0, 0);
    private PenType penType = PenType.DEFAULT;
    private AtomicBoolean released = new AtomicBoolean(false);
    /**
     * While true, onDraw skips strokeBitmap and beginStroke drops leftover points.
     */
    private AtomicBoolean redrawing = new AtomicBoolean(false);
    private AtomicBoolean drawingEnabled = new AtomicBoolean(true);
    /**
     * CLEAR-mode paint that onDraw fills dirtyRect with to erase.
     */
    private Paint clearPaint;
    /**
     * Also the padding, in pixels, added on every side of dirtyRect when it is invalidated.
     */
    private float eraserWidth = 3.0f;
    /**
     * Eraser touch-down point; updateDirtyRect spans the rectangle from it to the current point.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Area still to erase from strokeBitmap, or null when none is pending; onDraw clears it and
     * sets it back to null.
     */
    private RectF dirtyRect;

    /**
     * Turns distance moved into speed: a 50 pixel move gives speed 1.0.
     */
    public static float smoothingFactor = 0.02f;

    /**
     * Pixels per curve sample: a move of 25 pixels gives 25 / 10 + 1 = 3 samples, at t = 0, 1/3
     * and 2/3.
     */
    public static int segmentLength = 10;

    /**
     * Static, so the clamped value stored by setStrokeWidth becomes the starting width of every
     * pad created later.
     */
    public static float defaultStrokeWidth = 15;

    /**
     * The OR forces full alpha on top of the gray color.
     */
    public static int defaultColor = 0xFF000000 | Color.DKGRAY;

    private Bitmap maskBitmap;
    /**
     * Source rectangle for every brush stamp: the top-left quarter of the mask in each dimension,
     * set by initBrushMask.
     */
    protected Rect maskRect = new Rect();
    /**
     * Reused by drawBrushSegment for each stamp instead of a new RectF per stamp.
     */
    protected RectF tmpRect = new RectF();
    /**
     * True after any touch event reaches onTouchEvent, drawn or not, or after a loaded image is
     * drawn; false after clear or dispose.
     */
    private boolean hasContent;

    /**
     * The mask is an opaque image in the stroke color, kept only where the brush image has alpha
     * (DST_IN). It takes the color current when this runs; setStrokeColor calls it again.
     */
    private void initBrushMask() {
        Canvas maskCanvas = new Canvas();
        maskBitmap = Bitmap.createBitmap(brushBitmap.getWidth(),
                brushBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        {
            // Color.rgb leaves alpha out, so the fill is opaque; each stamp's alpha is set on the
            // paint in drawBrushSegment.
            maskBitmap.eraseColor(Color.rgb(
                    Color.red(strokePaint.getColor()),
                    Color.green(strokePaint.getColor()),
                    Color.blue(strokePaint.getColor())
            ));
        }
        maskCanvas.setBitmap(maskBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        maskCanvas.drawBitmap(brushBitmap, 0, 0, paint);
        // Example: a 128×128 brush gives a source rectangle from 0,0 to 32,32.
        maskRect.set(0, 0, maskBitmap.getWidth() / 4, maskBitmap.getHeight() / 4);
    }

    /**
     * Settings come from the hosting context only when it is the editor activity or the strokes
     * picker; any other host gets null, and onTouchEvent then draws nothing.
     */
    private PDFSettings getPdfSettings() {
        PDFSettings settings = null;
        if (getContext() instanceof PDFEditorMainActivity) {
            settings = ((PDFEditorMainActivity) getContext()).getSettings();
        } else if (getContext() instanceof UserDefinedStrokesPicker) {
            settings = ((UserDefinedStrokesPicker) getContext()).getSettings();
        }
        return settings;
    }

    /**
     * Goes through a temporary file named by the current time in milliseconds, in the app's temp
     * directory, so the bytes match the saveToFile format. The file is deleted even when saving or
     * reading fails, and an IOException gives null.
     */
    @Override
    public byte[] saveToBytes() {
        try {
            final File tmpFile = new File(AppStorages.of(getContext()).getTempDir(), String.valueOf(System.currentTimeMillis()) + ".tmp");
            try {
                saveToFile(tmpFile.getAbsolutePath());
                // readBytes closes the file.
                return FilesIO.readBytes(new FileInputStream(tmpFile));
            } finally {
                tmpFile.delete();
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Eraser move: appends the point to the newest path, grows dirtyRect over it and invalidates
     * that area. Before any startPath only the rectangle grows.
     */
    public void addPoint(float x, float y) {
        unionDirtyRect(x, y);
        if (strokePaths != null && strokePaths.size() > 0) {
            strokePaths.get(strokePaths.size() - 1).add(new PointF(x, y));
            expandDirtyRect(x, y);
            invalidateDirtyRect();

        }
    }

    /**
     * Stamps filled ovals, half as wide as tall, from the first point toward the second, stepping
     * position and width evenly. Spacing follows the paint's base stroke width: 2 pixels below 6,
     * 4 above 60, else 3. Example: a 10 pixel segment at width 15 uses division 3, so 10 / 3 + 1 =
     * 4 stamps, 2.5 pixels apart; the end point is not stamped here, since the next segment starts
     * on it.
     */
    private void drawRoundSegment(Canvas canvas, double x0, double y0, double w0,
                                  double x1, double y1, double w1, Paint paint) {
        double dist = Math.hypot(x0 - x1, y0 - y1);
        int division;
        if (paint.getStrokeWidth() < 6f) {
            division = 2;
        } else if (paint.getStrokeWidth() > 60f) {
            division = 4;
        } else {
            division = 3;
        }
        int nStamps = (int) (dist / division) + 1;
        double camX = (x1 - x0) / nStamps;
        double camY = (y1 - y0) / nStamps;
        double camW = (w1 - w0) / nStamps;
        for (int i = 0; i < nStamps; i++) {
            RectF rectF = new RectF();
            rectF.set((float) (x0 - w0 / 4), (float) (y0 - w0 / 2), (float) (x0 + w0 / 4), (float) (y0 + w0 / 2));
            canvas.drawOval(rectF, paint);
            x0 += camX;
            y0 += camY;
            w0 += camW;
        }
    }

    /**
     * Copies position and width and turns width into opacity: alpha = 255 × width / baseWidth / 2,
     * clamped to 10..255. Example: width 12 with baseWidth 15 gives 204 / 2 = 102.
     */
    private MotionPoint toBrushPoint(MotionPoint pt) {
        MotionPoint motionPoint = new MotionPoint();
        motionPoint.x = pt.x;
        motionPoint.y = pt.y;
        motionPoint.width = pt.width;
        final int alpha = (int) ((255 * pt.width / baseWidth) / 2);
        if (alpha < 10) {
            motionPoint.alpha = 10;
        } else if (alpha > 255) {
            motionPoint.alpha = 255;
        } else {
            motionPoint.alpha = alpha;
        }
        return motionPoint;
    }

    /**
     * One curve sample: position, width and, for the brush, alpha. set takes the width as its
     * third argument; copyFrom leaves alpha as it was.
     */
    private static class MotionPoint {
        public float x, y;
        public float width;
        public int alpha = 0xFF;

        MotionPoint() {
        }

        void set(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.width = z;
        }

        void copyFrom(MotionPoint other) {
            this.x = other.x;
            this.y = other.y;
            this.width = other.width;
        }

        MotionPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Snapshot of the first pointer of an event; from reads a copy of the event and recycles only
     * that copy.
     */
    private static class TouchPoint {
        float x;
        float y;
        float pressure;
        int toolType;

        TouchPoint(float x, float y, float pressure, int type) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            this.toolType = type;
        }

        static TouchPoint from(MotionEvent event) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            TouchPoint touchPoint = new TouchPoint(
                    motionEvent.getX(),
                    motionEvent.getY(),
                    motionEvent.getPressure(),
                    motionEvent.getToolType(0));
            motionEvent.recycle();
            return touchPoint;
        }

    }

    /**
     * Midpoint quadratic smoothing. Each curve runs from the midpoint of the previous pair of
     * touch points to the midpoint of the next pair, with the touch point between them as control:
     * control1 is the control, control2 the end, input the latest raw point. Width is interpolated
     * linearly between the ends. Calls go initialize once, addPoint for each later point, then
     * finishCurve to run the tail to the last raw point.
     */
    private static class Bezier {
        private MotionPoint control1 = new MotionPoint();
        private MotionPoint control2 = new MotionPoint();
        private MotionPoint input = new MotionPoint();
        private MotionPoint start = new MotionPoint();

        public void initialize(MotionPoint start, MotionPoint input) {
            reset(start.x,
                    start.y,
                    start.width,
                    input.x,
                    input.y,
                    input.width);
        }

        private float midpoint(float a, float b) {
            return (float) ((a + b) / 2.0);
        }

        private double lerp(double a, double b, double t) {
            return a + (b - a) * t;
        }

        /**
         * Expanded form of (1 − t)²·start + 2t(1 − t)·cp + t²·end; t = 0 gives start and t = 1
         * gives end.
         */
        private double quadraticValue(double start, double cp, double end, double t) {
            return (end - 2.0 * cp + start) * t * t + 2.0 * (cp - start) * t + start;
        }

        private double interpolateZ(double t) {
            return lerp(start.width, control2.width, t);
        }

        private double interpolateX(double t) {
            return quadraticValue(start.x, control1.x, control2.x, t);
        }

        private double interpolateY(double t) {
            return quadraticValue(start.y, control1.y, control2.y, t);
        }

        /**
         * Shifts the window one point on. Example: with input at (10, 0), adding (20, 0) makes the
         * old end the new start, (10, 0) the control and (15, 0) the new end.
         */
        void addControlPoint(float x, float y, float z) {
            start.copyFrom(control2);
            control1.copyFrom(input);
            control2.set(midpoint(input.x, x),
                    midpoint(input.y, y),
                    midpoint(input.width, z));
            input.set(x, y, z);
        }

        /**
         * Returns a fresh point on each call, with full alpha.
         */
        MotionPoint pointAt(double t) {
            final float x = (float) interpolateX(t);
            final float y = (float) interpolateY(t);
            final float z = (float) interpolateZ(t);
            final MotionPoint motionPoint = new MotionPoint();
            motionPoint.set(x, y, z);
            return motionPoint;
        }

        /**
         * First curve: from the first point to the midpoint of the two, with the control a quarter
         * of the way along, so it is a straight line. Example: (0, 0) and (8, 0) give end (4, 0)
         * and control (2, 0).
         */
        public void reset(float x1, float y1, float z1, float x2, float y2, float z2) {
            start.set(x1, y1, z1);
            float x = midpoint(x1, x2);
            float y = midpoint(y1, y2);
            float z = midpoint(z1, z2);
            control2.set(x, y, z);
            control1.set(midpoint(x1, x),
                    midpoint(y1, y),
                    midpoint(z1, z));
            input.set(x2, y2, z2);
        }

        void addPoint(MotionPoint point) {
            addControlPoint(point.x, point.y, point.width);
        }

        /**
         * Last curve: from the last midpoint to the last raw point, with the control halfway
         * between them, so it is also straight.
         */
        public void finishCurve() {
            start.copyFrom(control2);
            float x = midpoint(input.x, start.x);
            float y = midpoint(input.y, start.y);
            float z = midpoint(input.width, start.width);
            control1.set(x, y, z);
            control2.copyFrom(input);
        }
    }

    public StylusViewPad(Context context) {
        super(context);
        initView(context);
    }

    /**
     * FILL makes drawOval in drawRoundSegment paint solid ovals. bitmapPaint copies strokePaint as
     * it is now; later color or width changes do not reach it.
     */
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(defaultColor);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAlpha(0xFF);
        strokePaint.setStrokeMiter(1f);
        baseWidth = defaultStrokeWidth;
        {
            // 初始化位图画笔
            bitmapPaint = new Paint(strokePaint);
        }

        // 初始化橡皮擦画笔
        clearPaint = new Paint();
        clearPaint.setStrokeWidth(eraserWidth);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Allocates the committed-ink layer at the given size; a new ARGB_8888 bitmap starts fully
     * transparent.
     */
    private void initBuffers(int width, int height) {
        strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(strokeBitmap);
        drawCanvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * The context must be an Activity, since the display size is read through its window manager;
     * any other context throws ClassCastException. Paints and brushBitmap come before
     * initBrushMask because it reads both strokePaint's color and brushBitmap.
     */
    private void initView(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setKeepScreenOn(true);
        initPaints();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initBuffers(metrics.widthPixels, metrics.heightPixels);
        brushBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.brush);
        initBrushMask();
    }

    @Override
    public PenType getPenType() {
        if (penType == null) {
            penType = PenType.DEFAULT;
        }
        return penType;
    }

    /**
     * Alpha is taken from the color's top byte. The mask is rebuilt because the color is baked
     * into its pixels; bitmapPaint keeps its own color.
     */
    @Override
    public void setStrokeColor(int color) {
        this.strokePaint.setColor(color);
        this.strokePaint.setAlpha((color >> 24) & 0xFF);
        initBrushMask();
    }

    /**
     * Clamps to 1..35 and stores the result in the static defaultStrokeWidth as well as on this
     * pad. Example: 50 becomes 35 and 0.5 becomes 1.
     */
    @Override
    public void setStrokeWidth(float strokeWidth) {
        defaultStrokeWidth = Math.min(Math.max(strokeWidth, 1f), 35.0f);
        this.strokePaint.setStrokeWidth(defaultStrokeWidth);
        this.baseWidth = defaultStrokeWidth;
    }

    @Override
    public void setPenType(PenType type) {
        this.penType = type == null ? PenType.DEFAULT : type;
    }

    /**
     * Work is posted to the main thread's queue, so it runs after this call returns, even when
     * called on the main thread. loadFromFile catches read and decode errors itself, so the
     * failure branch only sees what it throws, such as a failure closing the stream.
     */
    @Override
    public void loadStrokes(String filePath, final LoadCallback callback) {
        final LoadCallback loadCallback = callback == null ? new StylusLoadCallback() : callback;
        final String path = filePath;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadFromFile(path);
                    loadCallback.onLoaded(StrokesItem.infer(new File(path)));
                } catch (IOException e) {
                    loadCallback.onLoadFailed(new IOException());
                }
            }
        });
    }

    /**
     * Posted to the main thread like loadStrokes. saveToFile must run first, since
     * ImageUtils.decodeStroke reads the file it just wrote. The thumbnail is skipped when
     * decodeStroke gives null or the folder cannot be made; onSaved runs either way.
     */
    @Override
    public void saveStrokes(String filePath, final SaveCallback callback) {
        final SaveCallback saveCallback = callback == null ? new StylusSaveCallback() : callback;
        final String path = filePath;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    saveToFile(path);
                    // The signature image goes beside it, where StrokesItem looks for it.
                    File signs = new File(new File(path).getParentFile(), "thumbnails");
                    byte[] png = ImageUtils.decodeStroke(new File(path));
                    if (png != null && (signs.isDirectory() || signs.mkdirs())) {
                        FileOutputStream out = new FileOutputStream(new File(signs, new File(path).getName() + "_sign.png"));
                        out.write(png);
                        out.close();
                    }
                    saveCallback.onSaved(StrokesItem.infer(new File(path)));
                } catch (IOException e) {
                    saveCallback.onSaveFailed();
                }
            }
        });
    }

    /**
     * Reflects only the most recent touch event, not whether the device has a stylus.
     */
    @Override
    public boolean isInkSupported() {
        return this.stylusInput;
    }

    /**
     * Writes the bytes to a temporary file and loads it; nothing is drawn when zero bytes were
     * copied. IOExceptions are swallowed, and the file is deleted in the finally block.
     */
    @Override
    public void loadFromBytes(byte[] bytes) {
        File tmp = new File(AppStorages.of(getContext()).getTempDir(), System.currentTimeMillis() + ".tmp");
        try {
            // copyLarge closes the file it writes.
            long bytesCopied = FilesIO.copyLarge(new ByteArrayInputStream(bytes), new FileOutputStream(tmp));
            if (bytesCopied > 0) {
                loadFromFile(tmp.getAbsolutePath());
            }
        } catch (IOException e) {
        } finally {
            tmp.delete();
        }
    }

    /**
     * Reads the saveToFile format: a boolean flag, a big-endian int length, then that many image
     * bytes; for example true, 1024, then 1024 bytes. A false flag, a length of 0 or less, or any
     * error while opening, reading or decoding leaves the pad as it is without throwing; only an
     * error from closing the stream propagates.
     */
    @Override
    public void loadFromFile(String filePath) throws IOException {
        DataInputStream inputStream = null;
        boolean error = false;
        Bitmap bitmap = null;
        try {
            inputStream = new DataInputStream(new FileInputStream(filePath));
            if (inputStream.readBoolean()) {
                int length = inputStream.readInt();
                if (length > 0) {
                    byte[] buf = new byte[length];
                    inputStream.readFully(buf);
                    bitmap = ImageUtils.decode(buf);
                }
            }
        } catch (Throwable t) {
            error = true;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        if (!error && bitmap != null) {
            // The image is drawn at the top-left over whatever strokeBitmap already holds, not in
            // place of it.
            drawCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            hasContent = true;
            // Invalidation is posted, so it runs on the UI thread after this method returns.
            this.post(new Runnable() {
                @Override
                public void run() {
                    StylusViewPad.this.invalidate(0, 0, getWidth(), getHeight());
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return !hasContent;
    }

    /**
     * Releases the bitmaps and drops strokePaint and drawCanvas, so the pad must not be drawn into
     * or configured afterwards: clear, setStrokeColor, setStrokeWidth and a finished stroke all go
     * through those fields. onDraw skips the missing bitmap.
     */
    @Override
    public void dispose() {
        clearPoints();
        if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
        if (brushBitmap != null && !brushBitmap.isRecycled()) {
            brushBitmap.recycle();
            brushBitmap = null;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        hasContent = false;
        strokePaint = null;
        drawCanvas = null;
        released.set(true);
    }

    /**
     * Eraser touch-down: opens a new path and starts or grows dirtyRect at the point.
     */
    public void startPath(float x, float y) {
        if (strokePaths == null) {
            strokePaths = new ArrayList<>();
        }
        unionDirtyRect(x, y);
        ArrayList<PointF> pointList = new ArrayList<>();
        pointList.add(new PointF(x, y));
        strokePaths.add(pointList);
        expandDirtyRect(x, y);
        invalidateDirtyRect();
    }

    /**
     * Replaces the rectangle with the box between the eraser's down point and this point, and does
     * nothing when no rectangle is pending. Example: down at (100, 100) and now at (60, 140) gives
     * left 60, top 100, right 100, bottom 140.
     */
    private void updateDirtyRect(float eventX, float eventY) {
        if (dirtyRect != null) {
            dirtyRect.left = Math.min(touchDownX, eventX);
            dirtyRect.right = Math.max(touchDownX, eventX);
            dirtyRect.top = Math.min(touchDownY, eventY);
            dirtyRect.bottom = Math.max(touchDownY, eventY);
        }
    }

    /**
     * Pads each side by eraserWidth and truncates to int. Example: left 60.7 with width 3 gives
     * 57. dirtyRect must be non-null, which unionDirtyRect ensures in both callers.
     */
    private void invalidateDirtyRect() {
        invalidate((int) (dirtyRect.left - eraserWidth),
                (int) (dirtyRect.top - eraserWidth),
                (int) (dirtyRect.right + eraserWidth),
                (int) (dirtyRect.bottom + eraserWidth));
    }

    /**
     * Because of the else-if, one point moves at most one horizontal and one vertical edge.
     */
    private void expandDirtyRect(float historicalX, float historicalY) {
        if (historicalX < dirtyRect.left) {
            dirtyRect.left = historicalX;
        } else if (historicalX > dirtyRect.right) {
            dirtyRect.right = historicalX;
        }

        if (historicalY < dirtyRect.top) {
            dirtyRect.top = historicalY;
        } else if (historicalY > dirtyRect.bottom) {
            dirtyRect.bottom = historicalY;
        }
    }


    /**
     * With no pending rectangle, starts a zero-size one at the point.
     */
    private void unionDirtyRect(float x, float y) {
        if (dirtyRect == null) {
            dirtyRect = new RectF(x, y, x, y);
        }
        dirtyRect.union(x, y);
    }

    @Override
    public StylusPad.Draft createDraft() {
        // Margin 15 and a transparent background, so any pixel whose ARGB value is not 0 counts as
        // content.
        return makeDraft(15, Color.TRANSPARENT);
    }

    public Bitmap getStrokeBitmap() {
        return strokeBitmap;
    }

    /**
     * The type argument is the margin in pixels around the content, clamped to 0 and returned by
     * getType. Bounds come from the first row and column, scanning from each side, holding a pixel
     * unequal to backgroundColor. Example: content in rows 100..200 and columns 50..80 with margin
     * 15 gives bounds 35,85 to 95,215 and a 61×131 crop.
     */
    public Draft makeDraft(int type, int backgroundColor) {
        Draft draft = null;
        if (strokeBitmap != null) {
            int i, j;

            int topmost = 0, leftmost = 0, rightmost = 0, bottommost = 0;

            // Rows are read one at a time into a buffer one row wide; each scan stops at the first
            // row with content, from the top and then from the bottom.
            int pixelsLength = strokeBitmap.getHeight();
            int linePixelsWidth = strokeBitmap.getWidth();
            int[] linePixels = new int[linePixelsWidth];

            boolean topFound = false, bottomFound = false;
            for (i = 0; i < pixelsLength; i++) {
                strokeBitmap.getPixels(linePixels, 0, linePixelsWidth, 0, i, linePixelsWidth, 1);
                for (j = 0; j < linePixelsWidth; j++) {
                    if (linePixels[j] != backgroundColor) {
                        topFound = true;
                        topmost = i;
                        break;
                    }
                }
                if (topFound) {
                    break;
                }
            }
            for (i = pixelsLength - 1; i >= 0; i--) {
                strokeBitmap.getPixels(linePixels, 0, linePixelsWidth, 0, i, linePixelsWidth, 1);
                for (j = 0; j < linePixelsWidth; j++) {
                    if (linePixels[j] != backgroundColor) {
                        bottomFound = true;
                        bottommost = i;
                        break;
                    }
                }
                if (bottomFound) {
                    break;
                }
            }
            // Columns are read one at a time into a buffer one column high.
            linePixels = new int[pixelsLength];
            boolean leftFound = false, rightFound = false;
            for (i = 0; i < linePixelsWidth; i++) {
                strokeBitmap.getPixels(linePixels, 0, 1, i, 0, 1, pixelsLength);
                for (j = 0; j < pixelsLength; j++) {
                    if (linePixels[j] != backgroundColor) {
                        leftmost = i;
                        leftFound = true;
                        break;
                    }
                }
                if (leftFound) {
                    break;
                }
            }
            // This loop stops before column 0, so when no column is found from the right,
            // rightmost keeps 0.
            for (i = linePixelsWidth - 1; i > 0; i--) {
                strokeBitmap.getPixels(linePixels, 0, 1, i, 0, 1, pixelsLength);
                for (j = 0; j < pixelsLength; j++) {
                    if (linePixels[j] != backgroundColor) {
                        rightmost = i;
                        rightFound = true;
                        break;
                    }
                }
                if (rightFound) {
                    break;
                }
            }
            // With no pixel found all bounds stay 0, so the crop is a square of margin plus one
            // pixels at the origin.
            int margin = type;
            if (margin < 0) {
                margin = 0;
            }
            final int finalMargin = margin;
            // Each bound is pushed out by the margin and clamped to the bitmap.
            leftmost = (leftmost - margin) > 0 ? (leftmost - margin) : 0;
            topmost = (topmost - margin) > 0 ? (topmost - margin) : 0;
            rightmost = (rightmost + margin) <= linePixelsWidth - 1 ? (rightmost + margin) : (linePixelsWidth - 1);
            bottommost = (bottommost + margin) <= pixelsLength - 1 ? (bottommost + margin) : (pixelsLength - 1);
            // Bounds are inclusive pixel indices, so one is added for the width and the height.
            final Bitmap cropped = Bitmap.createBitmap(
                    strokeBitmap,
                    leftmost,
                    topmost,
                    rightmost - leftmost + 1,
                    bottommost - topmost + 1
            );
            // The RectF holds the same inclusive indices, so its width is one less than the
            // bitmap's: 35..95 gives a width of 60 for a 61 pixel crop.
            final RectF rect = new RectF(leftmost, topmost, rightmost, bottommost);
            draft = new Draft() {
                @Override
                public int getType() {
                    return finalMargin;
                }

                @Override
                public RectF getBound() {
                    return rect;
                }

                @Override
                public Bitmap getBitmap() {
                    return cropped;
                }
            };
        }
        return draft;
    }

    @Override
    public StylusViewType getViewType() {
        return StylusViewType.DEFAULT;
    }

    /**
     * Samples the current curve at evenly spaced t, never at t = 1, where the next curve starts.
     * The distance is truncated before the integer division: 37.9 pixels gives 37 / 10 + 1 = 4
     * samples, at t = 0, 0.25, 0.5 and 0.75. BRUSH samples go through toBrushPoint for their
     * alpha; other pen types add nothing.
     */
    protected void addInterpolatedPoints(double distance) {
        final double increment = 1.0 / ((int) distance / segmentLength + 1);
        double t;
        switch (this.penType) {
            case DEFAULT:
                for (t = 0.0; t < 1.0; t += increment) {
                    final MotionPoint pt = bezier.pointAt(t);
                    pointsBuffer.add(pt);
                }
                break;
            case BRUSH:
                for (t = 0; t < 1.0; t += increment) {
                    final MotionPoint pt = toBrushPoint(bezier.pointAt(t));
                    pointsBuffer.add(pt);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stamps each consecutive pair of samples as one segment in the current pen type; pairs at the
     * same position are skipped, and a single sample draws nothing.
     */
    private void drawStrokePoints(Canvas canvas, Paint paint) {
        int numPoints = pointsBuffer.size();
        if (numPoints > 0) {
            if (numPoints < 2) {
                final MotionPoint pt = pointsBuffer.get(0);
            } else {
                currentPoint = pointsBuffer.get(0);
                for (int i = 1; i < numPoints; i++) {
                    final MotionPoint pt = pointsBuffer.get(i);
                    if (currentPoint.x != pt.x || currentPoint.y != pt.y) {
                        switch (penType) {
                            case DEFAULT:
                                drawRoundSegment(canvas, currentPoint.x, currentPoint.y,
                                        currentPoint.width, pt.x, pt.y, pt.width, paint);
                                break;
                            case BRUSH:
                                drawBrushSegment(canvas, currentPoint.x, currentPoint.y, currentPoint.width,
                                        currentPoint.alpha, pt.x, pt.y, pt.width, pt.alpha, paint);
                                break;
                            default:
                                break;
                        }
                    }
                    currentPoint = pt;
                }
            }
        }
    }

    private void clearPoints() {
        pathPoints.clear();
        pointsBuffer.clear();
    }

    /**
     * A leftover buffer is dropped only while redrawing is set. For BRUSH, strokePaint is replaced
     * with a copy of itself before the stroke; drawBrushSegment changes that paint's alpha while
     * stamping. The first width is pressure × baseWidth for a stylus and 0.8 × baseWidth
     * otherwise: with baseWidth 15, that is 12 for a finger or 7.5 at pressure 0.5. The Bezier is
     * not started until the first move.
     */
    private void beginStroke(TouchPoint pt) {
        if (redrawing.get()) {
            clearPoints();
        }
        redrawing.set(false);
        if (PenType.BRUSH == penType) {
            strokePaint = new Paint(strokePaint);
        }
        if (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            lastWidth = pt.pressure * baseWidth;
        } else {
            lastWidth = baseWidth * 0.8;
        }
        final MotionPoint point = new MotionPoint(pt.x, pt.y);
        point.width = (float) lastWidth;
        pathPoints.add(point);
        lastTouch = point;
        prevSpeed = 0;
    }

    /**
     * Width comes from pressure for a stylus and from speed otherwise. The first move, while only
     * the down point is stored, starts the Bezier from the down point and leaves prevSpeed at 0;
     * later moves extend it and record the speed. The raw distance then sets how many samples
     * addInterpolatedPoints takes from the curve.
     */
    private void extendStroke(TouchPoint pt) {
        final MotionPoint point = new MotionPoint(pt.x, pt.y);
        final double distance = Math.hypot(point.x - lastTouch.x, point.y - lastTouch.y);
        final double speed = distance * smoothingFactor;
        double width;
        if (pathPoints.size() < 2) {
            if (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = baseWidth * pt.pressure;
            } else {
                width = computePressureWidth(speed, prevSpeed, distance, 1.5, lastWidth);
            }
            point.width = (float) width;
            bezier.initialize(lastTouch, point);
        } else {
            if (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                width = baseWidth * pt.pressure;
            } else {
                width = computePressureWidth(speed, prevSpeed, distance, 1.5, lastWidth);
            }
            prevSpeed = speed;
            point.width = (float) width;
            bezier.addPoint(point);
        }
        lastWidth = width;
        pathPoints.add(point);

        addInterpolatedPoints(distance);
        lastTouch = point;
    }

    /**
     * Lift-off: a finger point gets width 0, so the stroke tapers toward its end, while a stylus
     * keeps its pressure width. The last curve and the tail from finishCurve are sampled with the
     * same increment, then the whole buffer is drawn into strokeBitmap and cleared. A tap with no
     * move gives samples all at one position, which drawStrokePoints skips, so it draws nothing.
     */
    private void endStroke(TouchPoint pt) {
        currentPoint = new MotionPoint(pt.x, pt.y);
        final double distance = Math.hypot(currentPoint.x - lastTouch.x, currentPoint.y - lastTouch.y);
        if (pt.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            currentPoint.width = (float) (baseWidth * pt.pressure);
        } else {
            currentPoint.width = 0;
        }
        if (pathPoints.size() < 2) {
            bezier.initialize(lastTouch, currentPoint);
        } else {
            bezier.addPoint(currentPoint);
        }
        pathPoints.add(currentPoint);
        final double increment = 1.0 / ((int) distance / segmentLength + 1);
        double t;
        for (t = 0.0; t < 1.0; t += increment) {
            final MotionPoint motionPoint = bezier.pointAt(t);
            pointsBuffer.add(motionPoint);
        }
        bezier.finishCurve();
        for (t = 0; t < 1.0; t += increment) {
            final MotionPoint motionPoint = bezier.pointAt(t);
            pointsBuffer.add(motionPoint);
        }
        // Committing uses strokePaint, so a CLEAR mode set by setEraseMode removes pixels along
        // the stroke instead of adding them.
        drawStrokePoints(drawCanvas, strokePaint);
        redrawing.set(true);
        clearPoints();
        redrawing.set(false);
        invalidate();
    }

    /**
     * Wipes strokeBitmap by painting all of it in CLEAR mode. Setting the mode back to null also
     * ends any erase mode set by setEraseMode.
     */
    @Override
    public void clear() {
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawCanvas.drawPaint(strokePaint);
        strokePaint.setXfermode(null);
        hasContent = false;
        clearPoints();
        invalidate();
    }

    /**
     * Stamps the colored mask as squares from the first sample toward the second, stepping
     * position, width and alpha evenly. Stamps are denser than in drawRoundSegment: 1, 2 or 3
     * pixels apart for base widths below 6, between 6 and 60, or above 60. Widths below 1.5 are
     * raised to 1.5, and each stamp is drawn at a third of its sample alpha, so alpha 102 gives
     * 34. The paint's alpha is restored afterwards.
     */
    protected void drawBrushSegment(Canvas canvas, double x0, double y0, double w0, int a0,
                                    double x1, double y1, double w1, int a1, Paint paint) {
        final double dist = Math.hypot(x0 - x1, y0 - y1);
        int div = paint.getStrokeWidth() < 6f ? 1 : paint.getStrokeWidth() > 60f ? 3 : 2;
        int nSegs = (int) (dist / div) + 1;
        double camX = (x1 - x0) / nSegs;
        double camY = (y1 - y0) / nSegs;
        double camW = (w1 - w0) / nSegs;
        // The alpha step comes from integer division before it is widened: a change of 18 over 4
        // stamps steps by 4.
        double camA = (a1 - a0) / nSegs;
        RectF rect = this.tmpRect;
        final int savedAlpha = paint.getAlpha();
        for (int i = 0; i < nSegs; i++) {
            if (w0 < 1.5) {
                w0 = 1.5;
            }
            rect.set((float) (x0 - w0 / 2),
                    (float) (y0 - w0 / 2),
                    (float) (x0 + w0 / 2),
                    (float) (y0 + w0 / 2));
            paint.setAlpha(a0 / 3);
            canvas.drawBitmap(maskBitmap, maskRect, rect, paint);
            x0 += camX;
            y0 += camY;
            w0 += camW;
            a0 += camA;
        }
        paint.setAlpha(savedAlpha);
    }


    /**
     * Returns baseWidth × (2 × strength)^(−sp), where sp weights this speed 0.6 and the previous
     * one 0.4; distance and width do not enter the result. Example with strength 1.5 and baseWidth
     * 15: a 50 pixel move after a still one gives sp = 0.6 and 15 × 3^−0.6 ≈ 7.8, while no
     * movement keeps 15.
     */
    public double computePressureWidth(double speed, double previousSpeed, double distance,
                                       double strength, double width) {
        double sp = 0.6 * speed + 0.4 * previousSpeed;
        double logStrength = Math.log(strength * 2.0);
        return baseWidth * Math.exp(-sp * logStrength);
    }

    /**
     * Every event is consumed except eraser events that handleEraser declines. The tool type is
     * read at the action's pointer index.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.hasContent = true;
        this.stylusInput = event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_STYLUS;
        final boolean eraser = event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_ERASER;
        final boolean basicFinger = event.getToolType(event.getActionIndex()) == MotionEvent.TOOL_TYPE_FINGER;
        if (eraser) {
            return handleEraser(event);
        }

        final PDFSettings pdfSettings = getPdfSettings();

        // Outside the editor and the signature picker every event is consumed and nothing is drawn.
        if (pdfSettings == null) {
            return true;
        }

        // In stylus mode inside the editor, finger touches draw nothing; with auto-save on, the
        // first finger down broadcasts a draw-save event for this session.
        if (PDFDrawType.STYLUS.equals(pdfSettings.getDrawType()) && basicFinger
                && getContext() instanceof PDFEditorMainActivity) {
            boolean save = pdfSettings.isAutoSaveDrawing();
            SerializableSessionId sessionId = ((PDFEditorMainActivity) getContext()).getSessionId();
            if (event.getAction() == MotionEvent.ACTION_DOWN && save) {
                PDFInternalIntents.broadcastSync(this.getContext(),
                        PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                        new PDFViewDrawSaveEvent(getClass().getName(), PDFViewDrawSaveEvent.SAVE_MODE_2),
                        sessionId);
            }
            return true;
        } else {
            // Drawing needs a finger outside stylus mode or a stylus inside it; any other
            // combination, such as a stylus outside stylus mode, is consumed without drawing.
            boolean onNonStylus = !PDFDrawType.STYLUS.equals(pdfSettings.getDrawType()) && basicFinger;
            boolean onStylus = PDFDrawType.STYLUS.equals(pdfSettings.getDrawType()) && stylusInput;
            if (onNonStylus || onStylus) {
                MotionEvent eventCopy = MotionEvent.obtain(event);

                int action = eventCopy.getActionMasked();
                // Masked actions other than down, move and up, such as cancel, are ignored.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        beginStroke(TouchPoint.from(eventCopy));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        extendStroke(TouchPoint.from(eventCopy));
                        break;
                    case MotionEvent.ACTION_UP:
                        endStroke(TouchPoint.from(eventCopy));
                        break;
                }
                invalidate();
            }
            return true;
        }
    }

    /**
     * Erasing itself happens in onDraw through dirtyRect; this method only records points and
     * grows the rectangle. getAction is not masked, so secondary-pointer actions and cancel fall
     * to default and are not consumed. Down and up ask the parent not to intercept the gesture.
     */
    private boolean handleEraser(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownX = eventX;
                touchDownY = eventY;
                startPath(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                updateDirtyRect(eventX, eventY);
                addPoint(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                updateDirtyRect(eventX, eventY);
                addPoint(eventX, eventY);

                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * With CLEAR set, strokes committed by endStroke remove pixels instead of adding them; clear
     * also resets the mode.
     */
    public void setEraseMode(boolean erase) {
        if (erase) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            strokePaint.setXfermode(null);
        }
    }

    /**
     * Constructor used by layout inflation. Each constructor runs initView, so each needs an
     * Activity context.
     */
    public StylusViewPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StylusViewPad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StylusViewPad(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public boolean isAcceptingInput() {
        return drawingEnabled.get();
    }

    @Override
    public void setAcceptingInput(boolean acceptingInput) {
        drawingEnabled.set(acceptingInput);
    }

    /**
     * An empty but allocated pad still yields the margin-sized crop at the origin, so the false
     * flag is written when strokeBitmap has been released. The length goes before the bytes so
     * loadFromFile can read exactly that many.
     */
    @Override
    public void saveToFile(String filePath) throws IOException {
        DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(filePath));
        final StylusPad.Draft draft = createDraft();
        final Bitmap drawBitmap = draft != null ? draft.getBitmap() : null;
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            outputStream.writeBoolean(true);
            byte[] pngBytes = ImageUtils.toByteArray(drawBitmap);
            outputStream.writeInt(pngBytes.length);
            outputStream.write(pngBytes);
        } else {
            outputStream.writeBoolean(false);
        }
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Layers, in order: committed ink, then the stroke in progress drawn with strokePaint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeBitmap != null && !strokeBitmap.isRecycled() && !redrawing.get()) {
            canvas.drawBitmap(strokeBitmap, 0, 0, bitmapPaint);
        }
        if (pointsBuffer != null && pointsBuffer.size() > 1) {
            synchronized (this) {
                drawStrokePoints(canvas, strokePaint);
            }
        }
        // The pending eraser area is cleared from strokeBitmap after the bitmap was drawn for this
        // frame, so the clear shows from the next draw; a zero-area rectangle stays pending.
        if (dirtyRect != null && !dirtyRect.isEmpty()) {
            drawCanvas.drawRect(dirtyRect, clearPaint);
            dirtyRect = null;
        }
        super.onDraw(canvas);
    }
}

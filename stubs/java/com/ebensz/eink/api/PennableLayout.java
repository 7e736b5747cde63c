// Stand-in for the E-ink pen pad SDK (com.ebensz.eink.api, a device SDK with a native ink engine): a layout that takes
// strokes from touch while scrawling is accepted (0 none, 1 stylus only, other values stylus and finger), draws them with
// the current colour and width, holds inserted bitmaps, and saves/loads its ink to a file of its own format
// ("EINK", the tag, the strokes, the bitmaps as PNG).
package com.ebensz.eink.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ebensz.eink.InkEditor;
import com.ebensz.eink.renderer.InkRenderer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PennableLayout extends FrameLayout implements InkEditor, InkRenderer {
    private static final String MAGIC = "EINK";

    private static final class Stroke {
        final int color;
        final float width;
        final List<Float> points = new ArrayList<Float>();

        Stroke(int color, float width) {
            this.color = color;
            this.width = width;
        }

        Path path() {
            Path path = new Path();
            for (int i = 0; i + 1 < points.size(); i += 2) {
                if (i == 0) {
                    path.moveTo(points.get(i), points.get(i + 1));
                } else {
                    path.lineTo(points.get(i), points.get(i + 1));
                }
            }
            if (points.size() == 2) {
                path.lineTo(points.get(0) + 0.1f, points.get(1));
            }
            return path;
        }

        RectF bounds() {
            RectF bounds = new RectF(points.get(0), points.get(1), points.get(0), points.get(1));
            for (int i = 2; i + 1 < points.size(); i += 2) {
                bounds.union(points.get(i), points.get(i + 1));
            }
            bounds.inset(-width / 2, -width / 2);
            return bounds;
        }
    }

    private static final class Picture {
        final float x;
        final float y;
        final Bitmap bitmap;

        Picture(float x, float y, Bitmap bitmap) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
        }
    }

    private final List<Stroke> strokes = new ArrayList<Stroke>();
    private final List<Picture> pictures = new ArrayList<Picture>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Stroke current;
    private int scrawlAccept = 0;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 3f;
    private boolean selectionMode;
    private boolean sideKeyEnable = true;

    public PennableLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setScrawlAccept(int accept) {
        this.scrawlAccept = accept;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setSideKeyEnable(boolean enable) {
        this.sideKeyEnable = enable;
    }

    public InkEditor getInkEditor() {
        return this;
    }

    @Override
    public InkRenderer getInkRenderer() {
        return this;
    }

    /** One entry per stroke: its points as x, y pairs. */
    public float[][] getCanvasGraphicsNodeData() {
        float[][] data = new float[strokes.size()][];
        for (int i = 0; i < strokes.size(); i++) {
            List<Float> points = strokes.get(i).points;
            data[i] = new float[points.size()];
            for (int j = 0; j < points.size(); j++) {
                data[i][j] = points.get(j);
            }
        }
        return data;
    }

    /** The bounds of all ink and pictures, written into out when it is given; null when there is none. */
    public Rect computeBounds(Rect out) {
        RectF union = null;
        for (Stroke stroke : strokes) {
            union = unite(union, stroke.bounds());
        }
        for (Picture picture : pictures) {
            union = unite(union, new RectF(picture.x, picture.y, picture.x + picture.bitmap.getWidth(), picture.y + picture.bitmap.getHeight()));
        }
        if (union == null) {
            return null;
        }
        Rect bounds = out != null ? out : new Rect();
        union.roundOut(bounds);
        return bounds;
    }

    private static RectF unite(RectF union, RectF part) {
        if (union == null) {
            return new RectF(part);
        }
        union.union(part);
        return union;
    }

    public void insert(float x, float y, Bitmap bitmap) {
        pictures.add(new Picture(x, y, bitmap.copy(Bitmap.Config.ARGB_8888, false)));
        invalidate();
    }

    public void clear() {
        strokes.clear();
        pictures.clear();
        current = null;
        invalidate();
    }

    public void dispose() {
        clear();
    }

    @Override
    public Bitmap exportBitmap(Rect bounds) {
        if (bounds == null || bounds.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        drawInk(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInk(canvas);
    }

    private void drawInk(Canvas canvas) {
        for (Picture picture : pictures) {
            canvas.drawBitmap(picture.bitmap, picture.x, picture.y, null);
        }
        for (Stroke stroke : strokes) {
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tool = event.getToolType(event.getActionIndex());
        boolean accepted = scrawlAccept != 0 && !selectionMode
                && (scrawlAccept != 1 || tool == MotionEvent.TOOL_TYPE_STYLUS);
        if (!accepted) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(strokeColor, strokeWidth);
                current.points.add(event.getX());
                current.points.add(event.getY());
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        current.points.add(event.getHistoricalX(h));
                        current.points.add(event.getHistoricalY(h));
                    }
                    current.points.add(event.getX());
                    current.points.add(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    public boolean save(String path, String tag) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(path));
            out.writeUTF(MAGIC);
            out.writeUTF(tag == null ? "" : tag);
            out.writeInt(strokes.size());
            for (Stroke stroke : strokes) {
                out.writeInt(stroke.color);
                out.writeFloat(stroke.width);
                out.writeInt(stroke.points.size());
                for (Float value : stroke.points) {
                    out.writeFloat(value);
                }
            }
            out.writeInt(pictures.size());
            for (Picture picture : pictures) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                picture.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                out.writeFloat(picture.x);
                out.writeFloat(picture.y);
                out.writeInt(png.size());
                out.write(png.toByteArray());
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public boolean load(String path) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(path));
            if (!MAGIC.equals(in.readUTF())) {
                return false;
            }
            in.readUTF();
            List<Stroke> loadedStrokes = new ArrayList<Stroke>();
            int strokeCount = in.readInt();
            for (int i = 0; i < strokeCount; i++) {
                Stroke stroke = new Stroke(in.readInt(), in.readFloat());
                int pointCount = in.readInt();
                for (int j = 0; j < pointCount; j++) {
                    stroke.points.add(in.readFloat());
                }
                if (pointCount >= 2) {
                    loadedStrokes.add(stroke);
                }
            }
            List<Picture> loadedPictures = new ArrayList<Picture>();
            int pictureCount = in.readInt();
            for (int i = 0; i < pictureCount; i++) {
                float x = in.readFloat();
                float y = in.readFloat();
                byte[] png = new byte[in.readInt()];
                in.readFully(png);
                Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                if (bitmap != null) {
                    loadedPictures.add(new Picture(x, y, bitmap));
                }
            }
            strokes.clear();
            strokes.addAll(loadedStrokes);
            pictures.clear();
            pictures.addAll(loadedPictures);
            invalidate();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}

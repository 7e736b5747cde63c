/*
 * Picasso transformation that scales a bitmap uniformly until it covers a target box, crops the
 * overflow, and anchors the result at the top, center or bottom. transform overwrites the size
 * fields with the box it actually uses, so key reflects the produced size and a reused instance
 * keeps the grown size.
 */
package cn.oa.android.lib.api.okhttp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * 扩展Picasso图片拉伸变换类. <br>
 * 由于Picasso默认的图片变换方式只满足了居中拉伸的情况，其他比如顶部拉伸，底部拉伸没有支持，所以这里应用方可通过设置{@link com.squareup.picasso.Transformation}
 * 的图片变换方式来实现底部拉伸，顶部拉伸等，扩展Picasso拉伸功能.
 *
 * @see com.squareup.picasso.Transformation
 */
public class CropTransformation implements Transformation
{

    /**
     * Chooses which part of the scaled image stays visible vertically; horizontal placement is
     * always centered.
     */
    public enum CropType
    {
        TOP,
        CENTER,
        BOTTOM
    }

    private int mWidth;
    private int mHeight;
    private CropType mCropType = CropType.CENTER;

    /**
     * Leaves both sizes at 0, so transform keeps the source dimensions and only copies the bitmap.
     */
    public CropTransformation()
    {

    }

    public CropTransformation(int width, int height)
    {
        this(width, height, CropType.CENTER);
    }

    public CropTransformation(int width, int height, CropType cropType)
    {
        this.mWidth = width;
        this.mHeight = height;
        this.mCropType = cropType;
    }

    @Override
    public Bitmap transform(Bitmap source)
    {
        // The box never shrinks below the source: a 100x50 source with an 80x80 target gives a
        // 100x80 box, and a size of 0 means the source size.
        mWidth = mWidth == 0 ? source.getWidth() : Math.max(source.getWidth(), mWidth);
        mHeight = mHeight == 0 ? source.getHeight() : Math.max(source.getHeight(), mHeight);
        final float widthRatio = (float) mWidth / source.getWidth();
        final float heightRatio = (float) mHeight / source.getHeight();
        // The larger ratio makes the image cover the box: here 1.6, so a 160x80 image is drawn at
        // left -30, trimming 30 pixels from each side.
        float ratio = Math.max(widthRatio, heightRatio);
        float newWidth = ratio * source.getWidth();
        float newHeight = ratio * source.getHeight();
        float left = (mWidth - newWidth) / 2;
        float top = getTop(newHeight);
        final RectF targetRect = new RectF(left, top, left + newWidth, top + newHeight);
        final Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, null, targetRect, null);
        // Picasso requires the source to be recycled when a different bitmap is returned.
        source.recycle();
        return bitmap;
    }

    private float getTop(float newHeight)
    {
        float top;
        // TOP falls to the default branch with offset 0; a null crop type throws
        // NullPointerException here.
        switch (mCropType)
        {
            case CENTER:
                top = (mHeight - newHeight) / 2;
                break;
            case BOTTOM:
                top = mHeight - newHeight;
                break;
            default:
                top = 0;
                break;
        }
        return top;
    }

    @Override
    public String key()
    {
        return "CropTransformation(width=" + mWidth + ", height=" + mHeight + ", cropType=" + mCropType + ")";
    }
}

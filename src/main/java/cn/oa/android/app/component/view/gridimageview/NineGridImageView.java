/*
 * Shows up to nine images as a square grid of equal cells, such as a group avatar. setImageUrls
 * rebuilds the child ImageViews and requests a new layout. onMeasure sizes each child as a square
 * cell that fits the smaller side, and onLayout places the same cells row by row, centring the
 * whole block vertically and each row horizontally. The column count follows the child count: one
 * image fills the square, two to four use two columns, and five to nine use three.
 */
package cn.oa.android.app.component.view.gridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.lib.util.StringUtil;

import java.util.List;

/**
 * 群头像:把至多九张图片排成九宫格(一张铺满,二到四张两列,五到九张三列)
 */
public class NineGridImageView extends ViewGroup {

    /**
     * Any URLs after the ninth are ignored.
     */
    private static final int MAX_COUNT = 9;
    private int gap;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells is one density-independent pixel, truncated to whole pixels, so a
        // density of 2.75 gives 2.
        gap = (int) (context.getResources().getDisplayMetrics().density * 1);
    }

    /**
     * 设置要显示的图片地址
     */
    public void setImageUrls(List<String> urls) {
        // Old children are removed first, so repeated calls, as when list rows are recycled, do
        // not pile up images; a null list leaves the view empty.
        removeAllViews();
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            if (StringUtil.isEmpty(urls.get(i))) { // a member whose logo is not known yet: the default portrait
                imageView.setImageResource(cn.oa.android.app.im.R.drawable.im_default_portrait);
            } else {
                AppContextBase.getInstance().getFinalBitmap().display(imageView, urls.get(i));
            }
        }
        requestLayout();
    }

    private int getColumns() {
        int count = getChildCount();
        return count <= 1 ? 1 : (count <= 4 ? 2 : 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // When the height is unspecified, the view uses the width as its height, which keeps the
        // grid square.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        int columns = getColumns();
        // Example: a size of 100, a gap of 2 and three columns give (100 - 4) / 3 = 32 pixels per
        // cell.
        int cell = (size - gap * (columns - 1)) / columns;
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int columns = getColumns();
        int rows = (count + columns - 1) / columns;
        int size = Math.min(r - l, b - t);
        int cell = (size - gap * (columns - 1)) / columns;
        // Example: five images in three columns make two rows; with a cell of 32, a gap of 2 and a
        // height of 100, the block is 66 tall and starts at 17.
        int top = ((b - t) - (rows * cell + (rows - 1) * gap)) / 2;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // 第一行放不满时居中
            int inRow = row == 0 ? count - (rows - 1) * columns : columns;
            int left = ((r - l) - (inRow * cell + (inRow - 1) * gap)) / 2;
            for (int col = 0; col < inRow; col++) {
                getChildAt(index++).layout(left, top, left + cell, top + cell);
                left += cell + gap;
            }
            top += cell + gap;
        }
    }
}

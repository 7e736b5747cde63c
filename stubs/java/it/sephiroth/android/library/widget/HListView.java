// Stand-in for HListView (it.sephiroth.android.library.widget; the library is not on Maven Central): a horizontal list.
// It lays the adapter's views in a row inside a horizontal scroller, rebuilds them when the adapter's data change, and
// reports taps to the item click listener while enabled.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final HorizontalScrollView scroller;
    private final LinearLayout row;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    /** Scrolls smoothly so that the item at position shows; a position outside the list does nothing. */
    public void smoothScrollToPosition(final int position) {
        if (position < 0 || position >= row.getChildCount()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (position < row.getChildCount()) {
                    View child = row.getChildAt(position);
                    scroller.smoothScrollTo(Math.max(0, child.getRight() - scroller.getWidth()), 0);
                }
            }
        });
    }

    /**
     * Builds a child for every adapter item at once and keeps them all, whereas HListView creates
     * only the visible children and recycles the rest.
     */
    private void rebuild() {
        View[] old = new View[row.getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = row.getChildAt(i);
        }
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Old views are offered for reuse only when the adapter has a single view type;
            // HListView instead recycles views by type.
            View convert = i < old.length && adapter.getViewTypeCount() == 1 ? old[i] : null;
            final View child = adapter.getView(i, convert, row);
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled() && adapter != null && position < adapter.getCount()) {
                        performItemClick(child, position, adapter.getItemId(position));
                    }
                }
            });
            ViewGroup.LayoutParams params = child.getLayoutParams();
            row.addView(child, new LinearLayout.LayoutParams(
                    params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}

/*
 * Shows one thumbnail cell per page of a weakly held core, labelled with the one-based page number
 * and highlighted when it matches the current page. All cells share one thumbnail size, computed
 * on the first bind from the aspect ratio of page 0 at a fixed 172dp height. Each bind shows a
 * placeholder, cancels the holder's previous render and starts an asynchronous task. That task
 * draws the page into the holder's bitmap and shows it when done. setCore swaps the document and
 * reloads the whole list, and taps report the page index to the listener.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;

public class PDFPageThumbnailsViewAdapter extends RecyclerView.Adapter<PDFPageThumbnailsViewAdapter.ThumbnailsViewHolder> {
    /**
     * Null until the first bind with a live core; every holder shares it, so all pages use the
     * proportions of page 0.
     */
    private Point thumbnailSize;
    private int pageCount = 0;
    private int currentPage;
    private WeakReference<MuPDFCore> coreRef;
    private OnPDFPageThumbnailEvents listener;

    PDFPageThumbnailsViewAdapter(PDFUIEditor editor, MuPDFCore core, OnPDFPageThumbnailEvents listener_) {
        coreRef = new WeakReference<>(core);
        listener = listener_;
        updatePageCount();
    }
    /**
     * 根据第一页的尺寸计算缩略图大小，高度固定为172dp。
     */
    private void computeThumbnailSize(MuPDFCore core) {
        if (thumbnailSize != null) {
            return;
        }
        if (core == null) {
            return;
        }

        thumbnailSize = new Point();
        //点阵图的高度定义为172dp。
        final int targetH = UIHelper.convertDpToPx(172);
        //按第一页的宽高比计算缩略图宽度。
        PointF pSize = core.getPageSize(0);
        float pageAspect = pSize.y / targetH;
        thumbnailSize.x = Math.round(pSize.x / pageAspect);
        thumbnailSize.y = targetH;
    }

    private void updatePageCount() {
        // If the weak reference has been cleared, the list reports zero pages instead of querying
        // a missing core.
        MuPDFCore core = coreRef.get();
        if (core == null) {
            pageCount = 0;
            return;
        }
        pageCount = core.getPageCount();
        System.out.println("页面数为 = " + pageCount);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    /**
     * Drops the core without notifying, so any later bind returns early and leaves its cell as it
     * was.
     */
    public void releaseCore() {
        if (coreRef != null) {
            coreRef.clear();
        }
    }

    @Override
    @NonNull
    public ThumbnailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rhmo_pdf_page_thumbnail, parent, false);
        return new ThumbnailsViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThumbnailsViewHolder holder, int position) {
        holder.bind(position);
        // Reads holder.pageIndex at click time, so a recycled holder reports the page it was last
        // bound to.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPageClick(holder.pageIndex);
                }

            }
        };
        holder.indexLabel.setOnClickListener(onClickListener);
        holder.thumbnailImage.setOnClickListener(onClickListener);
    }

    /**
     * Only stores the index; the highlight changes on the next bind of each cell.
     */
    void setCurrentPage(int page) {
        currentPage = page;
    }

    /**
     * Replaces the core, recounts the pages and rebinds every row; the thumbnailSize already
     * computed stays in use.
     */
    void setCore(MuPDFCore core) {
        coreRef = new WeakReference<>(core);
        updatePageCount();
        notifyDataSetChanged();
    }

    /**
     * An inner class, so it reads the adapter's thumbnailSize and calls computeThumbnailSize
     * directly, while it reaches the core through adapterRef.
     */
    class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImage;
        TextView indexLabel;
        /**
         * Reused across binds and reallocated only when missing or recycled, so each holder
         * redraws one bitmap for every page it shows.
         */
        Bitmap thumbnail;
        int pageIndex;
        WeakReference<PDFPageThumbnailsViewAdapter> adapterRef;
        private CancellableAsyncTask<Integer, Void> renderTask;

        ThumbnailsViewHolder(View cell, PDFPageThumbnailsViewAdapter adapter) {
            super(cell);
            thumbnailImage = cell.findViewById(R.id.rhmo_thumbnail_image);
            indexLabel = cell.findViewById(R.id.rhmo_thumbnail_index);
            adapterRef = new WeakReference<>(adapter);
        }

        /**
         * Returns null when the size is still unknown or the core is gone; otherwise the bitmap is
         * allocated inside the background work on first use.
         */
        private MuPDFCancellableTaskDefinition<Integer, Void> createRenderTask(final MuPDFCore core) {
            if (thumbnailSize == null) {
                return null;
            }
            if (core != null) {
                return new MuPDFCancellableTaskDefinition<Integer, Void>(core) {
                    @Override
                    public Void doInBackground(MuPDFCore.Cookie cookie, Integer... params) {
                        if (thumbnail == null || thumbnail.isRecycled()) {
                            // ARGB_8888 takes 4 bytes per pixel, so a 258 by 344 thumbnail needs
                            // about 355 KB.
                            thumbnail = Bitmap.createBitmap(thumbnailSize.x, thumbnailSize.y, Bitmap.Config.ARGB_8888);
                        }
                        // The page index arrives as the first execute argument, and the thumbnail
                        // size is passed both as the target size and as a region from 0,0 that
                        // covers the whole bitmap.
                        core.drawPage(thumbnail, params[0], thumbnailSize.x, thumbnailSize.y,
                                0,
                                0,
                                thumbnailSize.x,
                                thumbnailSize.y,
                                cookie);
                        return null;
                    }
                };
            }
            return null;
        }

        void resetIndexBackground() {
            indexLabel.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_bg);
        }

        void highlightIndex() {
            indexLabel.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_highlight_bg);
        }

        void bind(int index) {
            // Without a live adapter or core the holder is left untouched and keeps whatever it
            // showed before.
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }
            PDFPageThumbnailsViewAdapter adapter = adapterRef.get();
            final MuPDFCore core = adapter.coreRef.get();
            if (core == null) {
                return;
            }
            pageIndex = index;
            //设置索引标签文字。
            indexLabel.setText(String.valueOf((index + 1)));
            //先放一个占位的显示，直到已生成的呈现Bitmap已准备好。
            thumbnailImage.setImageResource(R.drawable.thumbnail_placeholder);
            //在此中是否应该突出显示索引？
            if (index == adapter.currentPage) {
                indexLabel.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_highlight_bg);
            } else {
                indexLabel.setBackgroundResource(R.drawable.rhmo_page_thumbnail_index_bg);
            }
            //获得当前的绑定视图持有者对象应加载的缩略图片尺寸。
            if (thumbnailSize == null) {
                computeThumbnailSize(core);
            }
            //若存在渲染任务，终止。
            if (renderTask != null) {
                // Cancelling here leaves the holder with only the task for the page it is now
                // bound to.
                renderTask.cancel();
                renderTask = null;
            }
            MuPDFCancellableTaskDefinition<Integer, Void> taskDefinition = createRenderTask(core);
            renderTask = new CancellableAsyncTask<Integer, Void>(taskDefinition) {
                @Override
                public void onPostExecute(Void result) {
                    // Replaces the placeholder with the rendered bitmap once the task finishes.
                    thumbnailImage.setImageBitmap(thumbnail);
                }
            };
            // pageIndex becomes params[0] inside doInBackground.
            renderTask.execute(pageIndex);
        }
    }
}

/*
 * Binds a list of StrokesItem records to RecyclerView rows, and each row shows a preview decoded
 * on a background thread from the record's data file. The listener owns the selection. On each
 * bind a row is marked selected only if its item equals listener.getSelectedItem(). A click
 * reports the item to the listener and then rebinds every row so the highlight follows. The
 * adapter stores the list reference it is given, so outside changes to that list need a notify
 * call before they show.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import android.os.AsyncTask;
import com.evtania.app.utils.ImageUtils;

import java.io.File;
import java.util.List;

/**
 * Stroke Item RecyclerView Adapter of User Defined Strokes View
 *
 */
public class StrokesItemRecyclerViewAdapter
        extends RecyclerView.Adapter<StrokesItemRecyclerViewAdapter.ViewHolder> {

    private final List<StrokesItem> items;
    /**
     * May be null; then no row is ever shown as selected and a click only flips the clicked row's
     * state until it is rebound.
     */
    private final StrokesGridFragment.StrokesViewListener listener;

    StrokesItemRecyclerViewAdapter(List<StrokesItem> items, StrokesGridFragment.StrokesViewListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.item = items.get(position);
        holder.bindViews();
        holder.rootView.setTag(position);

        if (listener != null) {
            // equals compares only data files, so a row is highlighted when its data file matches
            // the selected item's data file.
            if (holder.item.equals(listener.getSelectedItem())) {
                holder.rootView.setSelected(true);
            } else {
                holder.rootView.setSelected(false);
            }
        } else {
            holder.rootView.setSelected(false);
        }

        // This local variable shadows the listener field, which is why the click handler reaches
        // the field through StrokesItemRecyclerViewAdapter.this.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The immediate toggle is overwritten when notifyDataSetChanged rebinds the rows
                // and reapplies the listener's selection.
                holder.rootView.setSelected(!holder.rootView.isSelected());
                if (null != StrokesItemRecyclerViewAdapter.this.listener) {
                    StrokesItemRecyclerViewAdapter.this.listener.onItemSelected(holder.item);
                    StrokesItemRecyclerViewAdapter.this.notifyDataSetChanged();
                }
            }
        };

        holder.rootView.setOnClickListener(listener);
        // Setting the handler on the preview as well makes taps on the image select the row.
        holder.thumbnailView.setOnClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rhmo_user_defined_strokes_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        StrokesItem item;
        View rootView;
        SubsamplingScaleImageView thumbnailView;
        /**
         * Holds the last decode task started for this row, so a rebind can cancel it before
         * starting a new one.
         */
        SignatureDecoder decoder;

        ViewHolder(View view) {
            super(view);
            rootView = view;
            rootView.setSelected(false);
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute on a cancelled task, so a recycled
         * row is not painted with the image of the item it showed before. cancel(false) does not
         * interrupt a decode that is already running.
         */
        void bindViews() {
            thumbnailView = (SubsamplingScaleImageView) rootView.findViewById(R.id.strokes_thumbnail_image);
            if (decoder != null) {
                decoder.cancel(false);
            }
            decoder = new SignatureDecoder(thumbnailView);
            // item must be assigned before this call, as onBindViewHolder does.
            decoder.execute(item.getDataFile());
        }

    }

    class SignatureDecoder extends AsyncTask<File, Void, Bitmap> {

        private SubsamplingScaleImageView imageView;

        public SignatureDecoder(SubsamplingScaleImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(File... params) {
            // Runs off the main thread; onPostExecute then applies the result on the main thread.
            return ImageUtils.decodeStrokeFile(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap thumbnail) {
            // On a null or recycled bitmap the view keeps whatever image it last showed.
            if (null != thumbnail && !thumbnail.isRecycled()) {
                imageView.setImage(ImageSource.bitmap(thumbnail));
            }
        }
    }
}

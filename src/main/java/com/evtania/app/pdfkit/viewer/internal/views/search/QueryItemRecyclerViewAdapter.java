/*
 * Shows each QueryResult's highlighted text as a row. It reads directly from the list the activity
 * owns and changes. Tapping a row marks it selected and passes its result to the click listener.
 */
package com.evtania.app.pdfkit.viewer.internal.views.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.app.R;

import java.util.List;

public class QueryItemRecyclerViewAdapter extends RecyclerView.Adapter<QueryItemRecyclerViewAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. The owner must call notifyDataSetChanged after changing it.
     */
    private final List<QueryResult> results;
    private final OnQueryItemClickListener itemClickListener;

    QueryItemRecyclerViewAdapter(List<QueryResult> results, OnQueryItemClickListener itemClickListener) {
        this.results = results;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.result = results.get(position);
        holder.itemView.setTag(position);
        holder.itemView.setSelected(false);
        holder.hintView.setText(holder.result.highlightedText);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.setSelected(true);
                if (itemClickListener != null) {
                    itemClickListener.onQueryItemClick(holder.result);
                }
            }
        };
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rhmo_pdf_content_search_result, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        QueryResult result;
        /**
         * Holds the same view as the inherited itemView, which it hides within this class.
         */
        View itemView;
        TextView hintView;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            hintView = itemView.findViewById(R.id.query_hint);
        }
    }

}

/*
 * Feeds a RecyclerView with the document's attachments, read from the editor's support params, and
 * adds the main document itself as an extra first row. Row 0 is rebuilt on each bind from the
 * params' target path, title, address, mode and description. Each later row maps to the attachment
 * list at position minus one. A tap on a row's title or icon passes the bound Attachment to the
 * listener.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;

import java.lang.ref.WeakReference;
import java.util.List;

public class PDFAttachmentsViewAdapter extends RecyclerView.Adapter<PDFAttachmentsViewAdapter.PDFAttachmentViewHolder> {
    private WeakReference<MuPDFCore> coreRef;
    private OnPDFAttachmentEvents listener;
    private PDFUIEditor editor;

    PDFAttachmentsViewAdapter(PDFUIEditor editor_, MuPDFCore core, OnPDFAttachmentEvents listener_) {
        coreRef = new WeakReference<>(core);
        editor = editor_;
        listener = listener_;
    }

    /**
     * 获得附件数量，不包括文档正文。
     *
     * @return 附件数量。
     */
    private int getAttachmentCount() {
        if (editor == null)
            return 0;

        Params params = editor.getSupportParams();
        if (params == null)
            return 0;

        List<Attachment> attachments = params.getAttachments();
        if (attachments == null)
            return 0;

        return attachments.size();
    }

    public void releaseCore() {
        if (coreRef != null) {
            coreRef.clear();
        }
    }

    @Override
    @NonNull
    public PDFAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rhmo_pdf_page_attachment_view, parent, false);
        return new PDFAttachmentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The extra row is the main document; with 3 attachments there are 4 rows, and row 3 shows
        // attachment index 2.
        return getAttachmentCount() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final PDFAttachmentViewHolder holder, int position) {
        if (position == 0) {
            // A fresh Attachment is built on every bind, so the main row always reflects the
            // params' current values.
            final Attachment firstAttachment = new Attachment(editor.getSupportParams().getTargetPath()
                    , editor.getSupportParams().getTitle()
                    , editor.getSupportParams().getAddress()
                    , editor.getSupportParams().getMode());
            firstAttachment.setDescription(editor.getSupportParams().getDescription2());
            holder.attachment = firstAttachment;
            // The main document row is set apart by a "正文:" prefix before its title.
            String title = String.format("正文: %s", holder.attachment.getTitle());
            holder.title.setText(title);
        } else {
            holder.attachment = editor.getSupportParams().getAttachments().get(position - 1);
            holder.title.setText(holder.attachment.getTitle());
        }
        // The listener reads holder.attachment at click time, so a recycled holder reports the
        // attachment it was bound to last; each bind replaces the previous listener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAttachmentClick(holder.attachment);
                }
            }
        };
        holder.title.setOnClickListener(onClickListener);
        holder.icon.setOnClickListener(onClickListener);
    }

    /**
     * 附件视图持有者。
     */
    class PDFAttachmentViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        TextView title;
        Attachment attachment;

        PDFAttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.rhmo_attachment_image);
            title = itemView.findViewById(R.id.rhmo_attachment_title);
        }
    }
}

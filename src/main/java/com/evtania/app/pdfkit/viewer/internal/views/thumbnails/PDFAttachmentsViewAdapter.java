/*
 * Lists the open document and its attachments in a RecyclerView. Row 0 is a main-document entry
 * built from the editor's document params, and rows 1 onward map to the params' attachment list,
 * shifted by one. Each bind stores its Attachment on the holder. A tap on either the title or the
 * image of a row forwards that attachment to the listener. The core is held only through a weak
 * reference.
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

    private PDFUIEditor editor;
    private WeakReference<MuPDFCore> coreRef;
    private OnPDFAttachmentEvents listener;

    PDFAttachmentsViewAdapter(PDFUIEditor editor, MuPDFCore core, OnPDFAttachmentEvents listener) {
        this.coreRef = new WeakReference<>(core);
        this.editor = editor;
        this.listener = listener;
    }

    /**
     * Returns 0 when the editor, its params or the attachment list is null, so counting works even
     * before the document params exist.
     */
    private int getAttachmentCount() {
        if (editor == null) return 0;
        Params params = editor.getDocumentParams();
        if (params == null) return 0;
        List<Attachment> attachs = params.getAttachments();

        return attachs == null ? 0 : attachs.size();
    }

    @Override
    public int getItemCount() {
        // The extra row is the main-document entry at position 0. With no attachments the list
        // still shows one row; with 3 attachments it shows 4.
        return getAttachmentCount() + 1;
    }

    /**
     * Drops the adapter's hold on the core; the WeakReference object itself stays non-null.
     */
    public void clearCore() {
        if (coreRef != null)
            coreRef.clear();
    }

    @NonNull
    @Override
    public PDFAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rhmo_pdf_page_attachment_view, parent, false);
        return new PDFAttachmentViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final PDFAttachmentViewHolder holder, int position) {
        if (position == 0) {
            // This branch needs the editor and its document params to be non-null. The main entry
            // is rebuilt from name, path, type, source and title on every bind.
            Attachment mainAttachment = new Attachment(this.editor.getDocumentParams().getDocumentName(), this.editor.getDocumentParams().getDocumentPath(), this.editor.getDocumentParams().getDocumentType(), this.editor.getDocumentParams().getDocumentSource());
            mainAttachment.setTitle(this.editor.getDocumentParams().getDocumentTitle());

            holder.attachment = mainAttachment;
            holder.titleView.setText(String.format("正文: %s", mainAttachment.getTitle()));
        } else {
            // Row 0 belongs to the main document, so position 1 reads attachment index 0.
            holder.attachment = editor.getDocumentParams().getAttachments().get(position - 1); // 位置偏移掉一个，给正文元素占了位置
            holder.titleView.setText(holder.attachment.getTitle());
        }
        // The listener reads holder.attachment when the click happens, so a recycled holder
        // reports the attachment from its latest bind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAttachmentClick(holder.attachment);
            }
        };
        holder.titleView.setOnClickListener(clickListener);
        holder.imageView.setOnClickListener(clickListener);
    }

    class PDFAttachmentViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView imageView;
        TextView titleView;

        Attachment attachment;

        PDFAttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.rhmo_attachment_image);
            titleView = itemView.findViewById(R.id.rhmo_attachment_title);
        }
    }
}

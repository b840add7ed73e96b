/*
 * Drives a bottom panel that shows one of three lists at a time: page thumbnails, outline entries
 * or attachments. It shares one RecyclerView and title between them. Each list's adapter is built
 * the first time it is shown and then reused; updateCore swaps in a new core and drops the
 * adapters that must be rebuilt. Panel visibility follows thumbnail events, outline requests and
 * the buttons. The current page, tracked from page-change events and taps, decides which thumbnail
 * is selected and where the list scrolls. Taps are sent on as events, or as an attachment handed
 * to the editor.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.vm.OutlineItem;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexJumped;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineResponseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsClickEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.support.appcompat.Attachment;

import java.util.List;

/**
 * Panel at the bottom of the editor with three lists of the open document: page thumbnails, the
 * outline and the attachments. A tap on a thumbnail or an outline entry shows its page, a tap on
 * an attachment opens it. The panel opens on thumbnail and outline requests and from the
 * attachments button.
 */
public class PDFUIBottomNavigationView extends PDFUIView
        implements OnPDFPageThumbnailEvents, OnPDFAttachmentEvents {

    private enum Content {THUMBNAILS, OUTLINE, ATTACHMENTS}

    private final LinearLayout panel;
    private final RecyclerView list;
    private final TextView title;
    private MuPDFCore core;
    /**
     * Remembers which list was shown last; show() reopens that list.
     */
    private Content content = Content.THUMBNAILS;
    private PDFPageThumbnailsViewAdapter thumbnailsAdapter;
    private PDFAttachmentsViewAdapter attachmentsAdapter;
    private OutlineAdapter outlineAdapter;
    /**
     * Zero-based index of the page the user is on, used to select and scroll to its thumbnail.
     */
    private int currentPage;

    public PDFUIBottomNavigationView(PDFUIEditor editor, LinearLayout panel, MuPDFCore core) {
        super(editor);
        this.panel = panel;
        this.core = core;
        list = panel.findViewById(R.id.rhmo_pdf_bottom_list);
        title = panel.findViewById(R.id.rhmo_pdf_bottom_title);
        bindContentButton(R.id.rhmo_pdf_bottom_thumbnails, Content.THUMBNAILS);
        bindContentButton(R.id.rhmo_pdf_bottom_outline, Content.OUTLINE);
        bindContentButton(R.id.rhmo_pdf_bottom_attachments, Content.ATTACHMENTS);
        panel.findViewById(R.id.rhmo_pdf_bottom_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button sends a HIDE event instead of calling hide() directly.
                broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED,
                        new PDFPageThumbnailsViewEvent(PDFPageThumbnailsViewEvent.Type.HIDE));
            }
        });
        List<Attachment> attachments = editor.getAttachments();
        // The attachments button is shown only when the editor reports at least one attachment.
        panel.findViewById(R.id.rhmo_pdf_bottom_attachments)
                .setVisibility(attachments != null && !attachments.isEmpty() ? View.VISIBLE : View.GONE);
        reportOutline();
    }

    private void bindContentButton(int id, final Content target) {
        panel.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(target);
            }
        });
    }

    /**
     * Tells the navigation tabs whether the document has an outline.
     */
    private void reportOutline() {
        // Reports "no outline" while there is no core.
        broadcastEvent(PDFSDKInternalEvent.PDF_OUTLINE_RESPONSE,
                new PDFPageOutlineResponseEvent(core != null && core.hasOutline()));
    }

    /**
     * A reopened document brings a new core; the lists follow it.
     */
    public void updateCore(MuPDFCore core) {
        // The thumbnail adapter is kept and given the new core. The outline and attachment
        // adapters are dropped, because they were built from the old core, and are rebuilt the
        // next time their list is shown.
        this.core = core;
        if (thumbnailsAdapter != null) {
            thumbnailsAdapter.setCore(core);
        }
        attachmentsAdapter = null;
        outlineAdapter = null;
        reportOutline();
        if (isShowing()) {
            showContent(content);
        }
    }

    /**
     * Switches the shared list to the target content, creating that adapter only if it does not
     * exist yet. A new layout manager is set on every switch, because thumbnails scroll
     * horizontally and the other lists scroll vertically.
     */
    private void showContent(Content target) {
        content = target;
        switch (target) {
            case OUTLINE:
                title.setText(R.string.rhmo_outline);
                if (outlineAdapter == null) {
                    // The outline is read from the core once, when this adapter is built. It is
                    // not read again until updateCore drops the adapter.
                    outlineAdapter = new OutlineAdapter(core != null ? core.getOutline() : new OutlineItem[0]);
                }
                list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                list.setAdapter(outlineAdapter);
                break;
            case ATTACHMENTS:
                title.setText(R.string.rhmo_attachments);
                if (attachmentsAdapter == null) {
                    attachmentsAdapter = new PDFAttachmentsViewAdapter(getEditor(), core, this);
                }
                list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                list.setAdapter(attachmentsAdapter);
                break;
            default:
                title.setText(R.string.rhmo_thumbnails);
                if (thumbnailsAdapter == null) {
                    thumbnailsAdapter = new PDFPageThumbnailsViewAdapter(getEditor(), core, this);
                }
                // The selected thumbnail is refreshed from currentPage each time the thumbnail
                // list is shown.
                thumbnailsAdapter.setSelectedIndex(currentPage);
                list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                list.setAdapter(thumbnailsAdapter);
                break;
        }
        // The adapter has just been set, so show() only makes the panel visible and does not call
        // back into showContent.
        show();
    }

    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Once laid out, the list shows the current page.
     */
    public void onShown() {
        // Scrolls only when the thumbnail list is showing and currentPage is within its item
        // count.
        if (content == Content.THUMBNAILS && list.getAdapter() != null && currentPage < list.getAdapter().getItemCount()) {
            list.scrollToPosition(currentPage);
        }
    }

    @Override
    public void show() {
        // If no list has been set up yet, showing goes through showContent, which attaches the
        // remembered content and then calls back here with an adapter in place.
        if (list.getAdapter() == null) {
            showContent(content);
            return;
        }
        panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        panel.setVisibility(View.GONE);
    }

    @Override
    public View getRootView() {
        return panel;
    }

    @Override
    public View findView(int id) {
        return panel.findViewById(id);
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable data) {
        switch (event) {
            case PAGE_THUMBNAILS_VISIBLE_CHANGED:
                onThumbnailsEvent((PDFPageThumbnailsViewEvent) data);
                break;
            case PDF_OUTLINE:
                showContent(Content.OUTLINE);
                // onShown is posted so that it runs after the newly attached list has been laid
                // out.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onShown();
                    }
                });
                break;
            case PDF_NAV_TAB_SELECTED:
                // A tab page shown again starts with its outline button off; it is told again
                // once the page is in place.
                post(new Runnable() {
                    @Override
                    public void run() {
                        reportOutline();
                    }
                });
                break;
            case PAGE_INDEX_CHANGED:
                if (data instanceof PDFViewPageIndexChanged) {
                    // The event's page number is one-based, so it is converted and clamped at 0.
                    // For example, 1 and 0 both give index 0, and 5 gives 4.
                    currentPage = Math.max(0, ((PDFViewPageIndexChanged) data).getPageNumber() - 1);
                    if (thumbnailsAdapter != null) {
                        thumbnailsAdapter.setSelectedIndex(currentPage);
                        // The whole thumbnail list is redrawn so the selection marker moves to the
                        // new page.
                        thumbnailsAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onThumbnailsEvent(PDFPageThumbnailsViewEvent event) {
        if (event == null || event.getType() == null) {
            return;
        }
        switch (event.getType()) {
            case SHOW:
                showContent(Content.THUMBNAILS);
                post(new Runnable() {
                    @Override
                    public void run() {
                        onShown();
                    }
                });
                break;
            case HIDE:
                hide();
                break;
            case TOGGLE:
                // Turned into SHOW or HIDE, so the other parts (the floating button) follow.
                boolean open = !(isShowing() && content == Content.THUMBNAILS);
                broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED, new PDFPageThumbnailsViewEvent(
                        open ? PDFPageThumbnailsViewEvent.Type.SHOW : PDFPageThumbnailsViewEvent.Type.HIDE));
                break;
            case CREATE:
                // CREATE builds the thumbnail adapter ahead of time without showing the panel.
                if (thumbnailsAdapter == null) {
                    thumbnailsAdapter = new PDFPageThumbnailsViewAdapter(getEditor(), core, this);
                }
                break;
        }
    }

    @Override
    public void onPageClick(int index) {
        // The page is recorded here, and the click is broadcast for the other parts to act on.
        currentPage = index;
        broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_CLICKED, new PDFPageThumbnailsClickEvent(index));
    }

    @Override
    public void onAttachmentClick(Attachment attachment) {
        // The panel is hidden before the attachment is handed to the editor.
        hide();
        getEditor().setCurrentAttachment(attachment);
    }

    @Override
    public void release() {
        // Only the thumbnail and attachment adapters are told to clear their core; the outline
        // adapter holds just the array it was built with.
        if (thumbnailsAdapter != null) {
            thumbnailsAdapter.clearCore();
        }
        if (attachmentsAdapter != null) {
            attachmentsAdapter.clearCore();
        }
        super.release();
    }

    /**
     * The outline entries, indented by level. Entries without a page do nothing when tapped.
     */
    private class OutlineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final OutlineItem[] items;

        OutlineAdapter(OutlineItem[] items) {
            // A null outline becomes an empty list, so getItemCount never sees null.
            this.items = items != null ? items : new OutlineItem[0];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rhmo_pdf_outline_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final OutlineItem item = items[position];
            TextView text = (TextView) holder.itemView.findViewById(R.id.rhmo_outline_title);
            TextView page = (TextView) holder.itemView.findViewById(R.id.rhmo_outline_page);
            text.setText(item.title);
            // Each outline level indents the title by 24 pixels, so an entry at level 2 starts 48
            // pixels in.
            text.setPadding(item.level * 24, 0, 0, 0);
            // A negative page means the entry has no target; its page label is left blank.
            page.setText(item.page >= 0 ? String.valueOf(item.page + 1) : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.page >= 0) {
                        // currentPage is set before the jump is broadcast, so the thumbnails
                        // select this page the next time they are shown.
                        currentPage = item.page;
                        broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_JUMPED, new PDFViewPageIndexJumped(item.page));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }
}

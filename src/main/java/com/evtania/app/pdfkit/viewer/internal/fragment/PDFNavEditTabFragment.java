/*
 * Builds the view tab of the navigation bar, with thumbnails, outline and full-text search
 * buttons, and keeps their enabled state in line with events from the viewer. The outline button
 * starts disabled and turns on only when an outline response reports an outline. Creating the view
 * and onReset both send CONTENT_MODE_REQUEST; the reply enables or disables thumbnails according
 * to the Viewing, Drawing or Selecting mode. The search button puts the viewer in read mode, ends
 * stamp mode and opens PDFContentSearchActivity with the host's file path, settings and session
 * id.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeRequest;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeResponse;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineResponseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineViewEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.ViewUtils;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.utils.UIHelper;

public class PDFNavEditTabFragment extends PlaceholderFragment {

    private PDFNavTabButton thumbnailsButton;

    private PDFNavTabButton outlineButton;

    private PDFNavTabButton searchButton;

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.rhmo_pdf_editor_nav_tab_edit;
    }

    @Override
    protected void onInternalEvent(PDFSDKInternalEvent eventId, Parcelable eventData) {
        // Each cast relies on the event id arriving with its matching payload type; unlisted
        // events are ignored.
        switch (eventId) {

            case CONTENT_MODE_RESPONSE:
                onContentModeResponse((PDFViewContentModeResponse) eventData);
                break;

            case SET_READ_MODE:
                onReadModeEvent((PDFViewReadModeEvent) eventData);
                break;

            case SET_READ_ONLY_MODE:
                onReadOnlyModeEvent((PDFViewReadOnlyModeEvent) eventData);
                break;

            case SET_CONTENT_MODE:
                onContentModeEvent((PDFViewContentModeEvent) eventData);
                break;

            case SET_FREE_DRAW_MODE:
                onFreeDrawModeEvent((PDFViewFreeDrawModeEvent) eventData);
                break;

            case PDF_OUTLINE_RESPONSE:
                onOutlineResponse((PDFPageOutlineResponseEvent) eventData);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReset() {
        broadcastEvent(PDFSDKInternalEvent.CONTENT_MODE_REQUEST,
                new PDFViewContentModeRequest(PDFNavEditTabFragment.class.getName()));
    }

    @Override
    public void onDetach() {
        // Releases all three buttons before the base class detaches.
        UIHelper.destroyNavButtons(searchButton, thumbnailsButton, outlineButton);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        thumbnailsButton = view.findViewById(R.id.page_thumbnails);
        outlineButton = view.findViewById(R.id.page_outline);
        searchButton = view.findViewById(R.id.content_search);

        thumbnailsButton.setLabelResId(R.string.rhmo_thumbnails);
        thumbnailsButton.setIconResource(R.drawable.ic_view_carousel_black_24dp);
        outlineButton.setLabelResId(R.string.rhmo_outline);
        outlineButton.setIconResource(R.drawable.ic_library_books_black_24dp);
        searchButton.setLabelResId(R.string.rhmo_fulltext_search);
        searchButton.setIconResource(R.drawable.ic_search_black_18dp);

        // Stays disabled until PDF_OUTLINE_RESPONSE reports that the document has an outline.
        ViewUtils.disableNavTabButtons(outlineButton);

        thumbnailsButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton pdfNavTabButton) {
                // TOGGLE flips the thumbnails view on each tap, so one button both shows and hides
                // it.
                broadcastEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED,
                        new PDFPageThumbnailsViewEvent(PDFPageThumbnailsViewEvent.Type.TOGGLE));
            }
        });

        outlineButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton pdfNavTabButton) {
                broadcastEvent(PDFSDKInternalEvent.PDF_OUTLINE,
                        new PDFPageOutlineViewEvent());
            }
        });

        searchButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton pdfNavTabButton) {

                // Before the search screen opens, the viewer is switched to read mode and stamp
                // mode is ended.
                broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE,
                        new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));

                Intent contentSearchIntent = new Intent(getActivity(),
                        PDFContentSearchActivity.class);

                // The casts require the host to be PDFEditorMainActivity; any other host would
                // throw ClassCastException here.
                contentSearchIntent.putExtra("FilePath",
                        ((PDFEditorMainActivity) getActivity()).getDocumentParams().getFilePath());

                contentSearchIntent.putExtra("settings",((PDFEditorMainActivity) getActivity()).getSettings());
                contentSearchIntent.putExtra("SessionId",((PDFEditorMainActivity) getActivity()).getSessionId());

                startActivity(contentSearchIntent);
            }
        });

        // Called last so the mode request goes out only after thumbnailsButton is assigned, since
        // the reply changes it.
        onReset();
    }

    /**
     * Free-draw, read and read-only events all pass false, so handling an incoming event never
     * re-broadcasts SET_READ_MODE.
     */
    public void onFreeDrawModeEvent(PDFViewFreeDrawModeEvent pdfViewFreeDrawModeEvent) {
        setReadMode(false);
    }

    public void onReadModeEvent(PDFViewReadModeEvent pdfViewReadModeEvent) {
        setReadMode(false);
    }

    public void onContentModeResponse(PDFViewContentModeResponse pdfViewContentModeResponse) {

        // Thumbnails are enabled only in Viewing mode and disabled in Drawing and Selecting; other
        // modes leave the button as it is.
        switch (pdfViewContentModeResponse.getMode()) {
            case Drawing:
                ViewUtils.disableNavTabButtons(thumbnailsButton);
                break;
            case Viewing:
                ViewUtils.enableNavTabButtons(thumbnailsButton);
                break;
            case Selecting:
                ViewUtils.disableNavTabButton(thumbnailsButton);
                break;
            default:
                break;
        }
    }

    public void onReadOnlyModeEvent(PDFViewReadOnlyModeEvent pdfViewReadOnlyModeEvent) {
        setReadMode(false);
    }

    /**
     * The broadcast flag decides whether read mode is also announced to other listeners. The
     * button update runs either way and ends with thumbnails enabled.
     */
    private void setReadMode(boolean broadcast) {
        if (broadcast) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        }
        ViewUtils.disableNavTabButtons();
        ViewUtils.enableNavTabButtons(thumbnailsButton);
    }

    /**
     * Keeps the outline button in step with whether the document has an outline.
     */
    public void onOutlineResponse(PDFPageOutlineResponseEvent pdfPageOutlineResponseEvent) {
        if (pdfPageOutlineResponseEvent.hasOutline())
            ViewUtils.enableNavTabButton(outlineButton);
        else
            ViewUtils.disableNavTabButton(outlineButton);
    }

    public void onContentModeEvent(PDFViewContentModeEvent pdfViewContentModeEvent) {
        applyContentMode(false);
    }

    /**
     * With broadcast true, the method sends a status text, ends stamp mode and announces content
     * mode before updating the buttons. With false, as from onContentModeEvent, it only updates
     * the buttons.
     */
    private void applyContentMode(boolean broadcast) {
        if (broadcast) {
            broadcastViewStatus("文本模式");
            broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE,
                    new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
            broadcastEvent(PDFSDKInternalEvent.SET_CONTENT_MODE, new PDFViewContentModeEvent());
        }
        ViewUtils.enableNavTabButtons(thumbnailsButton);
        ViewUtils.disableNavTabButtons(thumbnailsButton);
    }

    @Override
    public String getTitle() {
        return "视 图";
    }
}

/*
 * Runs the search tab of the navigation bar, with a clear button, previous and next buttons, and a
 * query button that opens PDFContentSearchActivity. Hits live in the shared SearchTaskResult
 * singleton. The previous and next handlers move its cursor and broadcast
 * CONTENT_SEARCH_DIR_CHANGED so the viewer follows. The tracked pageIndex decides whether to step
 * from the current hit or to search outward from the visible page through moveCursor. Creating the
 * view rewinds the cursor, sets the button states and asks for the current page; detaching tears
 * down the buttons and empties the shared results.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexRequest;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexResponse;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewToastEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.ViewUtils;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;
import com.evtania.app.utils.UIHelper;

public class PDFContentSearchFragment extends PlaceholderFragment {

    /**
     * Zero-based index of the page the viewer shows, set by PAGE_INDEX_RESPONSE and
     * PAGE_INDEX_CHANGED events. It stays 0 until the first response arrives.
     */
    private int pageIndex = 0;

    /**
     * Singleton, so clearing or resetting it here changes the results seen by every other holder
     * of the same instance.
     */
    private SearchTaskResult searchResult = SearchTaskResult.getSingleton();

    private PDFNavTabButton nextButton;
    private PDFNavTabButton previousButton;

    @Override
    public void onDetach() {
        UIHelper.destroyNavButtons(nextButton, previousButton);
        // Results are emptied and the cursor rewound so a later search tab starts fresh. The
        // cursor is null-checked because getCursor can return null, as the button handlers also
        // assume.
        searchResult.clear();
        if (searchResult.getCursor() != null) {
            searchResult.getCursor().reset();
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Clear button: empties the results and broadcasts an EXIT search event through
        // clearSearch.
        PDFNavTabButton navTabButton = view.findViewById(R.id.close_search);
        navTabButton.setLabelResId(R.string.rhmo_clear_search);
        navTabButton.setIconResource(R.drawable.ic_history_black_24dp);
        navTabButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton pdfNavTabButton) {
    clearSearch();

            }
        });

        previousButton = view.findViewById(R.id.search_previous);
        previousButton.setLabelResId(R.string.rhmo_search_previous);
        previousButton.setIconResource(R.drawable.ic_first_page_black_24dp);
        previousButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton pdfNavTabButton) {

                // A null cursor or no current hit is treated as having no results, and the else
                // branch shows a short toast instead.
                SearchTaskResult.Cursor cursor = searchResult.getCursor();
                if (cursor != null && cursor.current() != null) {

                    QueryResult queryResult = cursor.current();

                    if (queryResult == null) {
                        cursor.reset();
                        queryResult = cursor.current();
                    }

                    // When the user has scrolled away from the current hit, the search starts from
                    // the shown page. For example, with the current hit on page index 7 and the
                    // view on index 3, moveCursor looks backward from 3 rather than stepping back
                    // from 7.
                    if (queryResult.pageIndex != pageIndex) {
                        moveCursor(cursor, PDFDocumentContentSearchEvent.Type.PREVIOUS);
                    } else {
                        // Same page: step back one hit. At the first hit there is nothing earlier,
                        // so only this button is disabled.
                        if (cursor.hasPrevious()) {
                            cursor.moveToPrevious();
                            updateNavButtons();

                            broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED,
                                    new PDFDocumentContentSearchEvent(
                                            PDFDocumentContentSearchEvent.Type.PREVIOUS));
                        } else {
                            ViewUtils.disableNavTabButton(pdfNavTabButton);
                        }
                    }
                } else {
                    broadcastEvent(PDFSDKInternalEvent.PDF_TOAST_INFO,
                            new PDFViewToastEvent("搜索记录已经清空",
                                    PDFViewToastEvent.Duration.SHORT));
                }
            }
        });

        nextButton = view.findViewById(R.id.search_next);
        nextButton.setLabelResId(R.string.rhmo_search_next);
        nextButton.setIconResource(R.drawable.ic_last_page_black_24dp);
        nextButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton pdfNavTabButton) {

                SearchTaskResult.Cursor cursor = searchResult.getCursor();

                if (cursor != null && cursor.current() != null) {

                    // Same page check as the previous button: a hit on another page makes the
                    // search run forward from pageIndex.
                    if (cursor.current().pageIndex != pageIndex) {
                        moveCursor(cursor, PDFDocumentContentSearchEvent.Type.NEXT);
                    } else {
                        if (cursor.hasNext()) {
                            cursor.moveToNext();
                            broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED,
                                    new PDFDocumentContentSearchEvent(
                                            PDFDocumentContentSearchEvent.Type.NEXT));
                        } else {
                            ViewUtils.disableNavTabButton(pdfNavTabButton);
                            searchResult.getCursor().reset();
                        }

                        // Runs in both branches, after any move or reset, so the button states
                        // match the cursor's final position.
                        updateNavButtons();
                    }
                } else {
                    broadcastEvent(PDFSDKInternalEvent.PDF_TOAST_INFO,
                            new PDFViewToastEvent("搜索记录已经清空",
                                    PDFViewToastEvent.Duration.SHORT));
                }

            }
        });

        // Reuses the local variable for the query button. The old search is cleared before a new
        // query screen opens.
        navTabButton = view.findViewById(R.id.search_query);
        navTabButton.setLabelResId(R.string.rhmo_search_query);
        navTabButton.setIconResource(R.drawable.ic_search_query_black_24dp);
        navTabButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton navTabButton) {
                clearSearch();

                Intent contentSearchIntent = new Intent(getActivity(),
                        PDFContentSearchActivity.class);

                // Extras are attached only when the host is PDFEditorMainActivity; any other host
                // starts the search screen without file path, settings or session id.
                if(getActivity() instanceof PDFEditorMainActivity) {
                    contentSearchIntent.putExtra("FilePath",
                            ((PDFEditorMainActivity) getActivity()).getDocumentParams().getFilePath());

                    contentSearchIntent.putExtra("settings",((PDFEditorMainActivity) getActivity()).getSettings());
                    contentSearchIntent.putExtra("SessionId",((PDFEditorMainActivity) getActivity()).getSessionId());
                }

                startActivity(contentSearchIntent);
            }
        });

        // Rewinds the cursor each time the view is built, so navigation starts from the first hit.
        searchResult.getCursor().reset();

        updateNavButtons();

        // The reply comes back as PAGE_INDEX_RESPONSE and is handled in onInternalEvent; until
        // then pageIndex keeps its previous value.
        broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_REQUEST,
                new PDFViewPageIndexRequest(PDFContentSearchFragment.class.getName()));
    }

    /**
     * Order: rewind, empty the results, then tell listeners through an EXIT event that search
     * navigation has ended.
     */
    private void clearSearch() {
        searchResult.getCursor().reset();
        searchResult.clear();

        broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED,
                new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));
    }

    @Override
    protected void onInternalEvent(PDFSDKInternalEvent eventId, Parcelable eventData) {

        // Only the two page-index events are handled. Each cast relies on the event id arriving
        // with its matching payload type.
        switch (eventId) {
            case PAGE_INDEX_CHANGED:
                onPageIndexChanged((PDFViewPageIndexChanged) eventData);
                break;
            case PAGE_INDEX_RESPONSE:
                onPageIndexResponse((PDFViewPageIndexResponse) eventData);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the nearest hit from pageIndex in the given direction and broadcasts only when one
     * exists. With no hit that way, or with a type other than NEXT or PREVIOUS, nothing is sent
     * and the viewer stays put.
     */
    private void moveCursor(SearchTaskResult.Cursor cursor, PDFDocumentContentSearchEvent.Type type) {

        QueryResult queryResult = null;

        switch (type) {
            case NEXT:
                queryResult = cursor.find(pageIndex, SearchTaskResult.Cursor.Direction.NEXT);
                break;

            case PREVIOUS:
                queryResult = cursor.find(pageIndex, SearchTaskResult.Cursor.Direction.PREVIOUS);
                break;
            default:
                break;
        }

        if (queryResult != null) {
            broadcastEvent(PDFSDKInternalEvent.CONTENT_SEARCH_DIR_CHANGED,
                    new PDFDocumentContentSearchEvent(type));
        }
    }

    /**
     * With no results both buttons are disabled; otherwise each one follows whether the cursor has
     * a hit on its side.
     */
    private void updateNavButtons() {
        if (searchResult.getResults().size() == 0) {
            ViewUtils.disableNavTabButtons(nextButton, previousButton);
        } else {
            SearchTaskResult.Cursor cursor = searchResult.getCursor();
            if (cursor.hasNext()) {
                ViewUtils.enableNavTabButtons(nextButton);
            } else {
                ViewUtils.disableNavTabButtons(nextButton);
            }

            if (cursor.hasPrevious()) {
                ViewUtils.enableNavTabButtons(previousButton);
            } else {
                ViewUtils.disableNavTabButtons(previousButton);
            }
        }
    }


    public void onPageIndexResponse(PDFViewPageIndexResponse pdfViewPageIndexResponse) {
        pageIndex = pdfViewPageIndexResponse.getPageIndex();
    }

    public void onPageIndexChanged(PDFViewPageIndexChanged pdfViewPageIndexChanged) {

        // The event carries a one-based page number, so page 1 becomes index 0.
        pageIndex = pdfViewPageIndexChanged.getPageNumber() - 1;

        SearchTaskResult.Cursor cursor = searchResult.getCursor();
        // Buttons follow the page's position relative to the first and last hits. With hits on
        // indexes 2 and 9: at index 5 both are enabled, at index 2 previous is disabled, and at
        // index 9 next is disabled. An empty cursor leaves them untouched.
        if (!cursor.isEmpty()) {
            QueryResult first = cursor.first();
            QueryResult last = cursor.last();
            if (pageIndex > first.pageIndex) {
                ViewUtils.enableNavTabButtons(previousButton);
            } else {
                ViewUtils.disableNavTabButtons(previousButton);
            }
            if (pageIndex < last.pageIndex) {
                ViewUtils.enableNavTabButtons(nextButton);
            } else {
                ViewUtils.disableNavTabButtons(nextButton);
            }
        }
    }

    @Override
    public String getTitle() {
        return "全文检索";
    }

    @LayoutRes
    @Override
    protected int getLayoutResId() {
        return R.layout.rhmo_pdf_editor_nav_tab_search;
    }
}

/*
 * Keeps a TabLayout strip and the pages list in step, one PlaceholderFragment per tab position,
 * and places the selected page's fragment in the panel through fragment transactions. A tab tap
 * goes through the listener into showPage, which swaps the fragment, opens the panel and
 * broadcasts the selection; a reselect toggles the panel. Built-in tabs come and go through
 * handleEvent, showEditTabs and hideEditTabs, and host-defined tabs arrive through the two static
 * handlers. release undoes the receiver registration made at construction.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.evtania.app.pdf.navigation.CustomNavigationTab;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFNavTabSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabQueryUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabDataChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.BlankTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFContentSearchFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavEditTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavInsertTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavStampTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PlaceholderFragment;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation tabs of the editor and the panel (the tool panel) that shows the selected tab.
 * The view tab is always there; the insert tab only while editing is allowed; the stamp tab while
 * a stamp is placed; the search tab while search hits are browsed. Tabs the host application
 * defines are added when it answers the custom tab query sent at start.
 */
public class PDFUITabView extends PDFUIView {

    private final TabLayout tabs;
    private final FrameLayout panel;
    /**
     * Page i is the fragment for tab i. Every add and remove changes both lists at the same index,
     * so positions stay in step.
     */
    private final List<PlaceholderFragment> pages = new ArrayList<>();
    /**
     * Custom pages keyed by the host's tab id, used to skip duplicate ids and to find a page when
     * its tab data changes.
     */
    private final SparseArray<BlankTabFragment> customTabs = new SparseArray<>();
    private final PDFUITabViewReceiver receiver;
    private PDFNavInsertTabFragment insertTab;
    private PDFNavStampTabFragment stampTab;
    private PDFContentSearchFragment searchTab;
    /**
     * The fragment currently in the panel, or null after it was removed. showPage compares against
     * it so that it never replaces a fragment with itself.
     */
    private PlaceholderFragment shown;

    public PDFUITabView(PDFUIEditor editor, TabLayout tabs, FrameLayout panel) {
        super(editor);
        this.tabs = tabs;
        this.panel = panel;
        // The listener is attached before the first page is added, so selecting that page already
        // runs showPage.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Guards against positions outside pages; only custom pages are told they were
                // unselected.
                if (position >= 0 && position < pages.size() && pages.get(position) instanceof BlankTabFragment) {
                    ((BlankTabFragment) pages.get(position)).broadcastTabUnselected();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A second tap on the selected tab folds the panel away or opens it again.
                if (isVisible()) {
                    hide();
                } else {
                    show();
                }
            }
        });
        // The view tab goes first, at position 0. Nothing else inserts at 0 and this page is never
        // removed, so index 0 always names it.
        addPage(new PDFNavEditTabFragment(), -1, true);

        // The receiver is registered before the custom tab query is broadcast, so a reply is not
        // missed because of ordering.
        receiver = new PDFUITabViewReceiver(this, editor);
        LocalBroadcastManager.getInstance(editor.getCompatActivity())
                .registerReceiver(receiver, new IntentFilter("event.mo.internal"));
        InternalIntents.broadcastSync(editor.getCompatActivity(),
                InternalEventType.TypeName.PDF_CUSTOM_TAB_REQUEST,
                new PDFNavTabQueryUserDefined(editor.getSettings(), editor.getDocumentParams()),
                getSessionId());
    }

    private FragmentManager fragments() {
        return getEditor().getCompatActivity().getSupportFragmentManager();
    }

    private void addPage(PlaceholderFragment page, int position, boolean select) {
        // Out-of-range positions append: with 3 pages, -1 or 5 become 3, while 1 inserts before
        // the current second page.
        int at = position < 0 || position > pages.size() ? pages.size() : position;
        pages.add(at, page);
        tabs.addTab(tabs.newTab().setText(page.getTitle()), at, select);
    }

    private void removePage(PlaceholderFragment page) {
        int position = pages.indexOf(page);
        if (position < 0) {
            return;
        }
        // Checked before removal, because only a page that was in the panel needs its fragment
        // taken out and the selection moved.
        boolean wasShown = page == shown;
        pages.remove(position);
        tabs.removeTabAt(position);
        if (wasShown) {
            shown = null;
            fragments().beginTransaction().remove(page).commitAllowingStateLoss();
            // Falls back to the view tab at position 0, which exists for the whole life of this
            // view.
            selectPage(0);
        }
    }

    private void selectPage(int position) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        if (tab != null) {
            // Selecting a tab that is already selected raises onTabReselected, which would toggle
            // the panel, so the page is shown directly instead.
            if (tab.isSelected()) {
                showPage(position);
            } else {
                tab.select();
            }
        }
    }

    private void showPage(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }
        PlaceholderFragment page = pages.get(position);
        // Only a different page triggers a replace transaction. commitAllowingStateLoss keeps the
        // commit from throwing when the activity has already saved its state.
        if (page != shown) {
            shown = page;
            fragments().beginTransaction().replace(panel.getId(), page).commitAllowingStateLoss();
        }
        // Runs even for the page already shown, so a panel folded by a reselect opens again.
        show();
        if (page instanceof BlankTabFragment) {
            ((BlankTabFragment) page).broadcastTabSelected();
        }
        broadcastEvent(PDFSDKInternalEvent.PDF_NAV_TAB_SELECTED, new PDFNavTabSelectionEvent(position, page.getTitle()));
    }

    /**
     * Adds the insert tab, for documents that may be edited.
     */
    public void showEditTabs() {
        if (insertTab == null) {
            insertTab = new PDFNavInsertTabFragment();
            // Inserted at 1, right after the view tab, and not selected, so the panel content does
            // not change.
            addPage(insertTab, 1, false);
        }
    }

    /**
     * Removes the tabs that change the document.
     */
    public void hideEditTabs() {
        if (insertTab != null) {
            removePage(insertTab);
            insertTab = null;
        }
        // The stamp tab goes with the insert tab, because onStampMode adds it only while insertTab
        // exists.
        if (stampTab != null) {
            removePage(stampTab);
            stampTab = null;
        }
    }

    public void selectTab(String title) {
        for (int i = 0; i < pages.size(); i++) {
            // title must be non-null. The first page with an equal title is selected, and no match
            // does nothing.
            if (title.equals(pages.get(i).getTitle())) {
                selectPage(i);
                return;
            }
        }
    }

    private BlankTabFragment findCustomTab(int tabId) {
        return customTabs.get(tabId);
    }

    /**
     * The host application answered the custom tab query: its tabs are added after the built-in
     * ones, and the navigation bar is told whether there are any.
     */
    static void handleCustomTabResponse(PDFUITabView tabView, PDFNavTabResponseUserDefined response) {
        if (tabView == null || response == null || response.getCreator() == null) {
            return;
        }
        for (CustomNavigationTab.Tab tab : response.getCreator().getTabs()) {
            // Ids already present are skipped, so a repeated response adds no duplicate tabs. New
            // tabs go to the end without taking the selection.
            if (tabView.findCustomTab(tab.getId()) == null) {
                BlankTabFragment page = new BlankTabFragment();
                page.setTitle(tab.getTitle());
                page.setTab(tab);
                page.setActionButtons(tab.getActionButtons());
                tabView.customTabs.put(tab.getId(), page);
                tabView.addPage(page, -1, false);
            }
        }
        tabView.broadcastEvent(PDFSDKInternalEvent.USER_DEFINED_NAV_RESPONSE, response);
    }

    /**
     * A custom tab changed: its buttons are drawn again.
     */
    static void handleCustomTabUpdate(PDFUITabView tabView, UserDefinedTabDataChangedEvent event) {
        if (tabView == null || event == null || event.getTab() == null) {
            return;
        }
        BlankTabFragment page = tabView.findCustomTab(event.getTab().getId());
        // An id with no page, such as one never sent in a response, is ignored.
        if (page != null) {
            page.setTab(event.getTab());
            page.setActionButtons(event.getTab().getActionButtons());
            page.renderActionButtons();
        }
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable data) {
        switch (event) {
            case SET_STAMP_MODE:
                onStampMode((PDFViewStampModeEvent) data);
                break;
            // The search tab is created on the first selected result and appended last; later
            // results only select it.
            case SEARCH_RESULT_SELECTED:
                if (searchTab == null) {
                    searchTab = new PDFContentSearchFragment();
                    addPage(searchTab, -1, false);
                }
                selectTab(searchTab.getTitle());
                break;
            case SET_SEARCH_MODE:
            case CONTENT_SEARCH_DIR_CHANGED:
                // Only an EXIT search event removes the tab. Any other data on these events, or a
                // missing search tab, leaves the tabs alone.
                if (data instanceof PDFDocumentContentSearchEvent && searchTab != null
                        && ((PDFDocumentContentSearchEvent) data).getType() == PDFDocumentContentSearchEvent.Type.EXIT) {
                    removePage(searchTab);
                    searchTab = null;
                }
                break;
            default:
                break;
        }
    }

    private void onStampMode(PDFViewStampModeEvent event) {
        if (event == null || event.getType() == null) {
            return;
        }
        // ENTER is ignored without the insert tab. An existing stamp tab is replaced, so each
        // ENTER gets a fresh fragment for its strokes item, placed right after the insert tab:
        // with the insert tab at 1, the stamp tab goes to 2 and is selected.
        if (event.getType() == PDFViewStampModeEvent.Type.ENTER && insertTab != null) {
            if (stampTab != null) {
                removePage(stampTab);
            }
            stampTab = PDFNavStampTabFragment.newInstance(event.getStrokesItem());
            addPage(stampTab, pages.indexOf(insertTab) + 1, true);
        } else if (event.getType() == PDFViewStampModeEvent.Type.EXIT && stampTab != null) {
            removePage(stampTab);
            stampTab = null;
        }
    }

    @Override
    public View getRootView() {
        return tabs;
    }

    @Override
    public View findView(int id) {
        // Searches only inside the panel, so views in the tab strip itself are not found.
        return panel.findViewById(id);
    }

    /**
     * Folds the tool panel away; the tabs stay.
     */
    @Override
    public void hide() {
        panel.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        panel.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void release() {
        // Unregisters from the activity's LocalBroadcastManager that was used in the constructor,
        // before the base class releases its own state.
        LocalBroadcastManager.getInstance(getEditor().getCompatActivity()).unregisterReceiver(receiver);
        super.release();
    }
}

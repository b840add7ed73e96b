/*
 * Shows an assistive-touch menu as a list that goes one level deep, lets the user open a submenu
 * and go back, and reports each click and switch toggle as an internal broadcast tagged with the
 * session id. onCreate reads the menu and session id from the intent extras and finishes if either
 * is missing. It then turns the menu into adapter entries plus a map of submenu arrays keyed by
 * parent id, and registers a local receiver for update events. currentEntries tracks the array the
 * adapter is showing, so toggles and incoming updates change the visible entries in place.
 * atRootMenu decides whether back and the home arrow return to the root level or fall through to
 * the default handling.
 */
package com.evtania.app.pdfkit.viewer.internal.views.assistive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemUpdated;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;

public class PDFAssistiveTouch extends PDFThemedActivity {

    /**
     * Intent extra key under which the caller supplies the menu parcelable; the session id comes
     * from the separate "SessionId" extra.
     */
    public static final String MENU_KEY = "menu";

    private SerializableSessionId sessionId;
    private RecyclerView recyclerView;
    private PDFAssistiveTouchMenu menu;
    private PDFAssistiveTouchMenuAdapter adapter;
    /**
     * Root level, built once by buildMenuEntries and restored by returnToRootMenu.
     */
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] menuEntries;
    /**
     * Points at the array the adapter is showing, either menuEntries or one submenu array; switch
     * toggles and update events search only this array.
     */
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] currentEntries;

    private boolean atRootMenu = true;
    /**
     * Only parents with at least one submenu get a key, so a null lookup for a clicked id means
     * the entry is a leaf.
     */
    private SparseArray<PDFAssistiveTouchMenuAdapter.MenuEntry[]> submenusById = new SparseArray<>();
    private BroadcastReceiver receiver;

    /**
     * Restores the root entries and title and hides the up arrow. Returns true only when a submenu
     * was showing, which tells callers whether the back or home press was consumed.
     */
    private boolean returnToRootMenu() {
        if (!atRootMenu) {
            atRootMenu = true;
            currentEntries = menuEntries;
            adapter.setEntries(menuEntries);
            adapter.notifyDataSetChanged();
            getSupportActionBar().setTitle(this.menu.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            return true;
        }
        return false;
    }

    /**
     * Root entries get parentId -1, while submenu entries carry their parent's id, which is passed
     * on in click and switch events. Only one level of nesting is read; submenus of submenus are
     * not converted.
     */
    private void buildMenuEntries() {
        this.menuEntries = new PDFAssistiveTouchMenuAdapter.MenuEntry[menu.getMenuCount()];
        for (int i = 0; i < menu.getMenuCount(); i++) {
            final PDFAssistiveTouchMenu.Menu dataEntry = menu.getMenu(i);
            this.menuEntries[i] = new PDFAssistiveTouchMenuAdapter.MenuEntry(
                    -1,
                    dataEntry.getId(),
                    dataEntry.getTitle(),
                    dataEntry.getIcon(),
                    dataEntry.getTooltip(),
                    dataEntry.isEnabled(),
                    dataEntry.isVisible(),
                    dataEntry.getShortTitle(),
                    dataEntry.isCheckable());
            if (dataEntry.getSubMenus().length != 0) {
                // Drops any array stored earlier under the same id, so with duplicate root ids the
                // last parent that has submenus keeps the key.
                this.submenusById.delete(dataEntry.getId());
                final PDFAssistiveTouchMenuAdapter.MenuEntry[] submenus = new PDFAssistiveTouchMenuAdapter.MenuEntry[dataEntry.getSubMenus().length];
                for (int j = 0; j < dataEntry.getSubMenus().length; j++) {
                    final PDFAssistiveTouchMenu.Menu subdataEntry = dataEntry.getSubMenus()[j];
                    submenus[j] = new PDFAssistiveTouchMenuAdapter.MenuEntry(
                            dataEntry.getId(),
                            subdataEntry.getId(),
                            subdataEntry.getTitle(),
                            subdataEntry.getIcon(),
                            subdataEntry.getTooltip(),
                            subdataEntry.isEnabled(),
                            subdataEntry.isVisible(),
                            subdataEntry.getShortTitle(),
                            subdataEntry.isCheckable());
                }

                this.submenusById.put(dataEntry.getId(), submenus);
            }
        }
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.ASSISTIVE_TOUCH;
    }

    @Override
    public void onBackPressed() {
        if (returnToRootMenu()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.rhmo_pdf_assistive_touch_menu);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (null != getIntent()) {
            final Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                this.menu = bundle.getParcelable(MENU_KEY);
                this.sessionId = bundle.getParcelable("SessionId");
            }
        }
        // Both checks also cover a null intent or missing extras, since the fields then stay null.
        if (null == this.sessionId) {
            finish();
            return;
        }

        if (null == this.menu) {
            finish();
            return;
        }

        getSupportActionBar().setTitle(this.menu.getTitle());

        buildMenuEntries();

        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.rhmo_default_divider));
        recyclerView.addItemDecoration(decoration);
        // Must be set before any toggle or update event arrives, since both iterate this array.
        this.currentEntries = menuEntries;
        this.adapter = new PDFAssistiveTouchMenuAdapter(menuEntries) {
            @Override
            protected void onItemClicked(PDFAssistiveTouchMenuAdapter.MenuEntry item) {

                // Disabled entries are ignored. Every enabled entry broadcasts a click event,
                // including parents; a parent that has submenus then replaces the list and shows
                // the up arrow, while a leaf closes the activity.
                if (!item.disabled) {
                    InternalIntents.broadcastSync(PDFAssistiveTouch.this, InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_ITEM_CLICKED,
                            new PDFAssistiveTouchMenuItemClickedEvent(item.parentId, item.id, item.title), sessionId);
                    PDFAssistiveTouchMenuAdapter.MenuEntry[] submenus = submenusById.get(item.id);
                    currentEntries = submenus;
                    if (null != submenus && submenus.length > 0) {
                        atRootMenu = false;
                        adapter.setEntries(submenus);
                        adapter.notifyDataSetChanged();
                        getSupportActionBar().setTitle(item.title);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    } else {
                        finish();
                    }
                }
            }

            @Override
            protected void onItemSwitched(MenuEntry item) {
                // Copies the new switch state onto the visible entry with the same id before
                // broadcasting the switch event.
                for (MenuEntry current : currentEntries) {
                    if (current.id == item.id) {
                        current.switchOn = item.switchOn;
                    }
                }
                InternalIntents.broadcastSync(PDFAssistiveTouch.this, InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_ITEM_SWITCHED,
                        new PDFAssistiveTouchMenuItemSwitchedEvent(item.parentId, item.id, item.title, item.switchOn), sessionId);
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatchEvent(intent);
            }
        };
        // Only events of type PDF_ASSISTIVE_TOUCH_MENU_UPDATE are acted on; dispatchEvent filters
        // the rest.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("event.mo.internal"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is consumed only while a submenu is showing; at the root level it goes to
        // the superclass.
        if (android.R.id.home == item.getItemId() && returnToRootMenu()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the InternalEventType from the "PostEvent" extra. A null intent, event or type name is
     * ignored, and every type except the menu update is dropped. The update's arguments are cast
     * without a type check.
     */
    private void dispatchEvent(Intent intent) {
        if (null != intent) {
            InternalEventType event = intent.getParcelableExtra("PostEvent");
            if (null != event) {
                InternalEventType.TypeName eventName = event.getTypeName();
                if (null != eventName) {
                    final Parcelable eventArgs = event.getEventArgs();
                    switch (eventName) {
                        case PDF_ASSISTIVE_TOUCH_MENU_UPDATE:
                            onMenuItemUpdated((PDFAssistiveTouchMenuItemUpdated) eventArgs);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Updates only the first entry with a matching id in the level currently shown, so an update
     * for a submenu entry is ignored while the root is showing. Fields are copied with the same
     * getter-to-field mapping that buildMenuEntries applies through the MenuEntry constructor. The
     * redraw is posted 200 ms later on the list instead of running at once.
     */
    public void onMenuItemUpdated(PDFAssistiveTouchMenuItemUpdated args) {
        final PDFAssistiveTouchMenu.Menu menu = args.getMenu();
        if (null != menu && null != currentEntries) {
            for (PDFAssistiveTouchMenuAdapter.MenuEntry entry : currentEntries) {
                if (entry.id == menu.getId()) {
                    entry.disabled = menu.isCheckable();
                    entry.title = menu.getTitle();
                    entry.subTitle = menu.getTooltip();
                    entry.iconResId = menu.getIcon();
                    entry.hasSwitch = menu.isEnabled();
                    entry.switchText = menu.getShortTitle();
                    entry.switchOn = menu.isVisible();

                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 200L);
                    return;
                }
            }
        }
    }
}

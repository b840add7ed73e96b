/*
 * Hosts the strokes grid and keeps the user's single selection. The grid reports picks through the
 * listener methods. On accept, the selection is broadcast to the editor of the "session" extra as
 * a stamp-mode ENTER event, and the screen closes.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * Lets the user pick one of the saved strokes and place it on the document as a stamp: accepting
 * puts the editor of the given session into stamp mode with the picked strokes.
 */
public class UserDefinedStrokesPicker extends PDFThemedActivity implements StrokesGridFragment.StrokesViewListener {

    private SerializableSessionId sessionId;
    private StrokesItem selectedItem;

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.STROKES_PICKER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_user_defined_strokes_picker);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.rhmo_preset_signatures);
        // Without a session id there is no editor to send the choice to, so the screen closes at
        // once.
        sessionId = getIntent().getParcelableExtra("session");
        if (sessionId == null) {
            finish();
            return;
        }
        // The grid fragment is added only on first creation; after a recreation the fragment
        // manager restores its own copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new StrokesGridFragment()).commit();
        }
    }

    @Override
    public StrokesItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onItemSelected(StrokesItem item) {
        // Picking the item that is already selected, as judged by equals, clears the selection;
        // any other pick replaces it.
        selectedItem = item.equals(selectedItem) ? null : item;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rhmo_stamps_style_chooser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_accept) {
            // Accept without a selection shows a message and keeps the screen open.
            if (selectedItem == null) {
                showMessage(getString(R.string.rhmo_pick_strokes_first));
                return true;
            }
            PDFViewStampModeEvent event = new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.ENTER);
            event.setStampItem(selectedItem);
            // The event is sent synchronously, before finish(), so the editor has the stamp item
            // while this activity is still running.
            PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.SET_STAMP_MODE, event, sessionId);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

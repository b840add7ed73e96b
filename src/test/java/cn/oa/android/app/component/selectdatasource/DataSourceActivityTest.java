/*
 * Walks the data source picker level by level, clicking rows found by their shown name, and checks
 * both a full pick and the back key. row scans the list's current children for a shown tvName with
 * the given text. clickRow waits for that row before clicking, because each level's rows arrive
 * after the previous click. meetingPicker opens the picker for the meeting field with at most one
 * selection and an empty formid.
 */
package cn.oa.android.app.component.selectdatasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.ui.DataSourceActivity;

import java.util.ArrayList;

/** A record picked from a data source, module by module down to the report's rows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class DataSourceActivityTest extends ComponentTestBase {

    /** The list row showing the text, or null. */
    private static View row(DataSourceActivity activity, String text) {
        // Only the children currently laid out are scanned, so the row must be on screen to be
        // found.
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvName);
            // Rows without a tvName are skipped, and a name that is hidden does not match.
            if (name != null && text.equals(name.getText().toString()) && name.isShown()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void clickRow(final DataSourceActivity activity, final String text) throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return row(activity, text) != null;
            }
        });
        // The row is looked up again, because the wait does not keep its result.
        click(row(activity, text));
    }

    /** The meeting field's picker: one record at most, any form. */
    private DataSourceActivity meetingPicker() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.selectdatasource.ui.DataSourceAction");
        intent.putExtra("formitem", "meeting");
        intent.putExtra("max_select_count", 1);
        intent.putExtra("formid", "");
        return launch(DataSourceActivity.class, intent);
    }

    @Test
    public void recordIsPickedThroughModuleFormAndReport() throws Exception {
        final DataSourceActivity activity = meetingPicker();

        clickRow(activity, "会议");
        // one form type and one form: the screen goes on by itself to the form's reports
        clickRow(activity, "全部会议");
        // Picking the meeting record leaves the screen at level 5 with one selection.
        clickRow(activity, "季度经营分析会");
        assertEquals(5, activity.getCurrentLevel());
        assertEquals(1, activity.getSelectedList().size());

        click(activity.findViewById(R.id.btnSubmit));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Submit returns the formitem the picker was opened with, plus the picked records. The
        // first of them has id 80001.
        assertEquals("meeting", result.getStringExtra("formitem"));
        ArrayList<DataSourceListDataInfo> picked = (ArrayList<DataSourceListDataInfo>) result
                .getSerializableExtra("selected_datasource_infos");
        assertEquals(80001, picked.get(0).getId());
    }

    @Test
    public void backFromTheReportsStaysOnTheForms() throws Exception {
        final DataSourceActivity activity = meetingPicker();

        clickRow(activity, "会议");
        // one form type and one form: the screen goes on by itself to the form's reports
        waitFor(new Condition() {
            public boolean met() {
                return row(activity, "全部会议") != null;
            }
        });
        onMain(new Runnable() {
            public void run() {
                // The back key is sent once the forms' row is shown, and it runs on the main
                // thread.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        // Nothing marks the back handling as finished, so the test waits a fixed three seconds
        // before checking the level.
        final long until = System.currentTimeMillis() + 3000;
        waitFor(new Condition() {
            public boolean met() {
                return System.currentTimeMillis() > until;
            }
        });
        // Back from the reports returns to level 3 rather than to the module list.
        assertEquals(3, activity.getCurrentLevel());
    }
}

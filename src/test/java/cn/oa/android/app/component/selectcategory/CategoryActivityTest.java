/*
 * Opens the create-form screen for form 60002, finds its edit fragment and clicks the category
 * field. It then launches the category picker with the intent that click started. The picker loads
 * a single row showing the single-choice checkbox. The row is clicked, and submit ends the picker
 * with RESULT_OK and the picked list under paramInfos.
 */
package cn.oa.android.app.component.selectcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormFragment;
import cn.oa.android.app.component.createform.ui.CreateFormActivity;
import cn.oa.android.app.component.selectcategory.ui.CategoryActivity;
import cn.oa.android.support.app.dao.ParamInfo;

/** A form field's categories come from the server, one to pick for a single-choice field, and the one picked goes back to the form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CategoryActivityTest extends ComponentTestBase {

    /**
     * Returns the first AppEditFormFragment that already has a view, skipping fragments without
     * one. A null result means the page is not built yet, and the wait below relies on that.
     */
    private static AppEditFormFragment page(CreateFormActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppEditFormFragment && f.getView() != null) {
                return (AppEditFormFragment) f;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFormsCategoryIsPicked() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.createform.ui.CreateFormAction");
        intent.putExtra("formid", 60002L);
        intent.putExtra("moduleid", 2002L);
        final CreateFormActivity form = launch(CreateFormActivity.class, intent);
        waitFor(new Condition() {
            public boolean met() {
                // Both the page and its category field must exist before the field is clicked.
                return page(form) != null && page(form).findViewByKey("category") != null;
            }
        });
        // the expense form's category field is a single choice
        click(page(form).findViewByKey("category"));
        final CategoryActivity activity = launch(CategoryActivity.class, nextStarted());
        final ListView rows = (ListView) activity.findViewById(R.id.exlv);
        waitFor(new Condition() {
            public boolean met() {
                // This form has exactly one category row.
                return rows.getAdapter().getCount() == 1;
            }
        });
        assertEquals("差旅费", ((ParamInfo) rows.getAdapter().getItem(0)).getName());
        // The row view is built straight from the adapter so its checkboxes can be inspected apart
        // from the list's own children.
        View row = rows.getAdapter().getView(0, null, rows);
        // For a single-choice field only checkBoxSingle is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkBoxSingle).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.checkBoxMultiple).getVisibility());
        onMain(new Runnable() {
            public void run() {
                rows.performItemClick(rows.getChildAt(0), 0, 0);
            }
        });
        click(activity.findViewById(R.id.btnSubmit));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The cast to a generic list is unchecked, which is what the method's SuppressWarnings
        // covers.
        ArrayList<ParamInfo> picked = (ArrayList<ParamInfo>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("paramInfos");
        assertEquals(1, picked.size());
        assertEquals("差旅费", picked.get(0).getName());
    }
}

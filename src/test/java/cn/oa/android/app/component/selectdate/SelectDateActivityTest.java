/*
 * Opens the date picker with a 9:00 to 18:00 range on one fixed day, then turns its wheels. It
 * checks the shown start time, the refusal toast and the returned times. at builds every time on
 * the same day in the default time zone, so start and end are compared on the same clock.
 */
package cn.oa.android.app.component.selectdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.ui.SelectDateActivity;

import java.util.Calendar;

/** A start and end time picked on the wheels; an end before the start is refused. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SelectDateActivityTest extends ComponentTestBase {

    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        // clear resets every field, milliseconds included, so each value falls exactly on the hour
        // and can be compared with equals.
        c.clear();
        c.set(2024, Calendar.MARCH, 1, hour, 0, 0);
        return c.getTimeInMillis();
    }

    /** A start and end range from 9:00 to 18:00 of the given time type. */
    private SelectDateActivity open(String formitem, int timeType) throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.selectdate.ui.SelectDateAction");
        intent.putExtra("formitem", formitem);
        intent.putExtra("SELECTTYPE", 1);
        intent.putExtra("TIMETYPE", timeType);
        intent.putExtra("STARTTIME", at(9));
        intent.putExtra("ENDTIME", at(18));
        return launch(SelectDateActivity.class, intent);
    }

    @Test
    public void startAndEndArePickedAndAnEndBeforeTheStartIsRefused() throws Exception {
        final SelectDateActivity activity = open("period", 8);
        assertEquals("09:00", ((TextView) activity.findViewById(R.id.tvHm_start)).getText().toString());

        // Turning wheel 3 to 20 moves the start hour, as the shown 20:00 proves. That start is
        // later than the 18:00 end, so confirming is refused and the screen stays open.
        turn(activity.findViewById(R.id.datepicker), 3, 20);
        assertEquals("20:00", ((TextView) activity.findViewById(R.id.tvHm_start)).getText().toString());
        // Toasts are reset so waitForToast sees only the toast raised by this click.
        ShadowToast.reset();
        click(activity.findViewById(R.id.btnRightText));
        assertEquals("结束时间不能早于开始时间", waitForToast());
        assertFalse(activity.isFinishing());

        turn(activity.findViewById(R.id.datepicker), 3, 8);
        click(activity.findViewById(R.id.btnRightText));
        Intent result = shadowOf(activity).getResultIntent();
        // The start is compared in whole seconds, dropping milliseconds, while the end must come
        // back exactly as it was passed.
        assertEquals(at(8) / 1000, result.getLongExtra("STARTTIME", 0) / 1000);
        assertEquals(at(18), result.getLongExtra("ENDTIME", 0));
        assertEquals("period", result.getStringExtra("formitem"));
    }

    @Test
    public void aWeekRangeReturnsTheEndAsGiven() throws Exception {
        final SelectDateActivity activity = open("week", 5);

        // For this time type, confirming without turning any wheel returns the end exactly as it
        // was passed in.
        click(activity.findViewById(R.id.btnRightText));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(at(18), result.getLongExtra("ENDTIME", 0));
    }
}

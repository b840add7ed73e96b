/*
 * Drives the address form through a whole region pick, launching each list screen by hand from the
 * intent its starter recorded. pick taps a row on a list screen. handBack delivers a finished
 * screen's result code and intent to its starter, so results travel in reverse order: county to
 * city, city to province, then province to the form. Submit is pressed three times. With no region
 * it is refused, and with a region but no street it is refused again. Only the full submit ends
 * with RESULT_OK and the extras checked at the end.
 */
package cn.oa.android.app.component.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.address.ui.AddressActivity;
import cn.oa.android.app.component.address.ui.CityListActivity;
import cn.oa.android.app.component.address.ui.CountyListActivity;
import cn.oa.android.app.component.address.ui.ProvinceListActivity;

/** A required address field's region is picked province → city → county, an address typed, and both go back to the form. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AddressActivityTest extends ComponentTestBase {

    /** Taps the list's row; the screen's result, or the next screen it opens, follows. */
    private void pick(Activity activity, final int row) {
        // The province, city and county screens share one ListView id, so this lookup serves all
        // three.
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        onMain(new Runnable() {
            public void run() {
                // getChildAt counts only laid-out children, so the row must be on screen. The row
                // index is passed as both the position and the id.
                list.performItemClick(list.getChildAt(row), row, row);
            }
        });
    }

    /** Hands the finished screen's result back to the one that started it. */
    private void handBack(final Activity from, final Activity to, final Intent started) {
        onMain(new Runnable() {
            public void run() {
                // The code and data are read from the finished screen's shadow, where its pick
                // left them.
                shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
            }
        });
    }

    @Test
    public void aRegionAndAnAddressArePickedAndARequiredOneIsChecked() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.address.ui.AddressAction");
        intent.putExtra("formitem", "address");
        intent.putExtra("isrequired", true);
        final AddressActivity address = launch(AddressActivity.class, intent);
        // Toasts are cleared first, so waitForToast can only return the one this submit raises.
        ShadowToast.reset();
        click(address.findViewById(R.id.btnRightText));
        assertEquals("请选择所在地区", waitForToast());
        // A refused submit keeps the form open.
        assertFalse(address.isFinishing());

        click(address.findViewById(R.id.layRegion));
        // each list is launched with a copy: launching sets the component on the intent, and the result is matched by it
        Intent toProvinces = nextStarted(address);
        ProvinceListActivity provinces = launch(ProvinceListActivity.class, new Intent(toProvinces));
        // Row 2 here, row 0 of the cities and row 3 of the counties give the region asserted once
        // the results are back.
        pick(provinces, 2);
        Intent toCities = nextStarted(provinces);
        CityListActivity cities = launch(CityListActivity.class, new Intent(toCities));
        pick(cities, 0);
        Intent toCounties = nextStarted(cities);
        CountyListActivity counties = launch(CountyListActivity.class, new Intent(toCounties));
        pick(counties, 3);
        // The innermost screen is handed back first, so each list already has its child's choice
        // when its own result goes to its starter.
        handBack(counties, cities, toCounties);
        handBack(cities, provinces, toCities);
        handBack(provinces, address, toProvinces);
        assertEquals("广东省 广州市 天河区", ((TextView) address.findViewById(R.id.tvRegion)).getText().toString());

        ShadowToast.reset();
        click(address.findViewById(R.id.btnRightText));
        assertEquals("请输入详细地址", waitForToast());
        assertFalse(address.isFinishing());
        onMain(new Runnable() {
            public void run() {
                ((EditText) address.findViewById(R.id.etAddress)).setText("体育西路 191 号");
                ((EditText) address.findViewById(R.id.etPostalCode)).setText("510620");
            }
        });
        click(address.findViewById(R.id.btnRightText));
        // With region, street and postal code all filled, submit sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        Intent result = shadowOf(address).getResultIntent();
        assertEquals("address", result.getStringExtra("formitem"));
        assertEquals("广东省", result.getStringExtra("provincename"));
        assertEquals("广州市", result.getStringExtra("cityname"));
        assertEquals("天河区", result.getStringExtra("countyname"));
        // ADDRESS joins province, city, county and street with no spaces, while LOCATIONINFO keeps
        // the space-separated region shown in tvRegion.
        assertEquals("广东省广州市天河区体育西路 191 号", result.getStringExtra("ADDRESS"));
        assertEquals("510620", result.getStringExtra("POSTALCODE"));
        assertEquals("广东省 广州市 天河区", result.getStringExtra("LOCATIONINFO"));
    }
}

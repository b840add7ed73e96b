/*
 * Drives the check-in screen under Robolectric with a position stubbed through the stub.location
 * system property, then follows the intent its place row starts into the map screens.
 * locatedCheckIn signs in, enables the GPS provider, sets the property, launches the check-in and
 * waits until the place name shows. openPicker grants coarse location, launches the AMap picker
 * and waits for its list to fill. Each test clicks the place row, takes the started intent with
 * nextStarted and launches the target screen itself. Results go back through receiveResult by
 * hand.
 */
package cn.oa.android.app.component.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.checkin.ui.CheckInActivity;
import cn.oa.android.app.component.map.ui.AMapLocationActivity;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.map.NaviMapLocationActivity;
import cn.oa.android.support.app.user.LoginConfig;

/** The check-in's located place, tapped, is shown on the map screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MapLocationTest extends ComponentTestBase {

    /**
     * Clears the stubbed position after every test. A system property outlives a single test, so
     * without this a later test in the same JVM would still see this place.
     */
    @After
    public void forgetPlace() {
        System.clearProperty("stub.location");
    }

    /**
     * Returns a check-in screen that already shows the stubbed place. The provider and the
     * property are both set before the launch, and the method returns only once tvLoc holds the
     * name taken from the property.
     */
    private CheckInActivity locatedCheckIn() throws Exception {
        signIn();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The value is latitude, longitude and place name, separated by commas. The Baidu test
        // reads 23.1064 back as the lat extra, and the wait below and the asserts look for the
        // name 公司总部.
        System.setProperty("stub.location", "23.1064,113.3245,公司总部");
        final CheckInActivity checkIn = launch(CheckInActivity.class,
                new Intent("cn.oa.android.app.checkin.ui.HomeAction"));
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) checkIn.findViewById(R.id.tvLoc)).getText().toString().contains("公司总部");
            }
        });
        return checkIn;
    }

    /** The AMap picker that the located check-in's place opens, once it lists the places near it. */
    private AMapLocationActivity openPicker(Intent map) throws Exception {
        // the user allows the location the picker asks for
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // A copy of the started intent is launched, so the original map intent stays available for
        // the receiveResult call later.
        final AMapLocationActivity picker = launch(AMapLocationActivity.class, new Intent(map));
        final ListView list = (ListView) picker.findViewById(R.id.lvLocation);
        waitFor(new Condition() {
            public boolean met() {
                // The wait ends only once there are more than three rows, because the first test
                // reads rows 0 through 3.
                return list.getAdapter().getCount() > 3;
            }
        });
        return picker;
    }

    /** The default (AMap) picker: the position, then the places near it with the keyword, nearest first; the pick goes back. */
    @Test
    public void aPlaceNearThePositionIsPickedForTheCheckIn() throws Exception {
        final CheckInActivity checkIn = locatedCheckIn();
        click(checkIn.findViewById(R.id.layLoc));
        final Intent map = nextStarted(checkIn);
        final AMapLocationActivity picker = openPicker(map);
        final ListView list = (ListView) picker.findViewById(R.id.lvLocation);
        // Row 0 is the position itself and carries the located name as its snippet. Rows from 1 on
        // are nearby places, checked by title.
        assertEquals("公司总部", ((PoiItem) list.getAdapter().getItem(0)).getSnippet());
        assertEquals("花城大厦", ((PoiItem) list.getAdapter().getItem(1)).getTitle());
        assertEquals("海心路公交站", ((PoiItem) list.getAdapter().getItem(2)).getTitle());
        // 城市图书馆 lies between them and 金穗大厦 but is neither a 大厦 nor a 路
        assertEquals("金穗大厦", ((PoiItem) list.getAdapter().getItem(3)).getTitle());
        // Every row after the first must have 大厦 or 路 in its title, which is the keyword filter
        // these asserts pin down.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertTrue(((PoiItem) list.getAdapter().getItem(i)).getTitle().matches(".*(大厦|路).*"));
        }

        onMain(new Runnable() {
            public void run() {
                // performItemClick is run through onMain so the view is touched on the main
                // thread. Position 3 is 金穗大厦, and once its result is handed back the check-in
                // shows the address 金穗路62号.
                list.performItemClick(list, 3, 3);
            }
        });
        // btnProblem sits in the picker's right title view. Clicking it confirms the pick, and the
        // next line checks that this set RESULT_OK.
        click(picker.getRightView().findViewById(R.id.btnProblem));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        onMain(new Runnable() {
            public void run() {
                // The picker's result is fed to the check-in together with the intent the check-in
                // started, so Robolectric can match it to that request.
                shadowOf(checkIn).receiveResult(map, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            }
        });
        assertEquals("金穗路62号", ((TextView) checkIn.findViewById(R.id.tvLoc)).getText().toString());
    }

    /** The picker's search bar: a keyword lists only the places that hold it; one with no place leaves the list empty. */
    @Test
    public void theSearchBarListsThePlacesWithTheKeyword() throws Exception {
        final CheckInActivity checkIn = locatedCheckIn();
        click(checkIn.findViewById(R.id.layLoc));
        final Intent map = nextStarted(checkIn);
        final AMapLocationActivity picker = openPicker(map);
        final ListView list = (ListView) picker.findViewById(R.id.lvLocation);
        // The search bar has to be visible before anything is typed into it.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layMapSearch).getVisibility());
        final EditText search = (EditText) picker.findViewById(R.id.et_search);
        click(search);
        onMain(new Runnable() {
            public void run() {
                // Setting the text on the main thread triggers the keyword search. With this
                // stubbed position, 大厦 yields six rows, and each one is then checked to contain
                // the keyword.
                search.setText("大厦");
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == 6;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((PoiItem) list.getAdapter().getItem(i)).getTitle().contains("大厦"));
        }
        onMain(new Runnable() {
            public void run() {
                // 机场 matches no place, so the wait ends only when the list has been emptied.
                search.setText("机场");
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void theLocatedPlaceIsShownOnTheBaiduMap() throws Exception {
        // The map vendor is set to Baidu before the check-in launches, so the place row starts the
        // Baidu action instead of the AMap picker.
        LoginConfig.setMapType(app, AppData.MapVendor.Baidu);
        CheckInActivity checkIn = locatedCheckIn();
        click(checkIn.findViewById(R.id.layLoc));
        Intent map = nextStarted(checkIn);
        assertEquals("cn.oa.android.support.app.map.baidu.MapLocationAction", map.getAction());
        // The stubbed latitude travels as the lat extra. The default of 0 means a missing extra
        // fails this assert.
        assertEquals(23.1064, map.getDoubleExtra("lat", 0), 1e-6);

        // The Baidu intent is launched straight on NaviMapLocationActivity, which shows the place
        // name in tvLocation.
        NaviMapLocationActivity shown = launch(NaviMapLocationActivity.class, map);
        assertEquals("公司总部", ((TextView) shown.findViewById(cn.oa.android.support.app.R.id.tvLocation)).getText().toString());
    }
}

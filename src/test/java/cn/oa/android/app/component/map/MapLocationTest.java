package cn.oa.android.app.component.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.checkin.ui.CheckInActivity;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.map.NaviMapLocationActivity;
import cn.oa.android.support.app.user.LoginConfig;

/** J18: the check-in's located place, tapped, is shown on the map screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MapLocationTest extends ComponentTestBase {

    @After
    public void forgetPlace() {
        System.clearProperty("stub.location");
    }

    @Test
    public void theLocatedPlaceIsShownOnTheMap() throws Exception {
        signIn();
        LoginConfig.setMapType(app, AppData.MapVendor.Baidu);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        System.setProperty("stub.location", "23.1064,113.3245,公司总部");
        final CheckInActivity checkIn = launch(CheckInActivity.class,
                new Intent("cn.oa.android.app.checkin.ui.HomeAction"));
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) checkIn.findViewById(R.id.tvLoc)).getText().toString().contains("公司总部");
            }
        });
        click(checkIn.findViewById(R.id.layLoc));
        Intent map = nextStarted(checkIn);
        assertEquals("cn.oa.android.support.app.map.baidu.MapLocationAction", map.getAction());
        assertEquals(23.1064, map.getDoubleExtra("lat", 0), 1e-6);

        NaviMapLocationActivity shown = launch(NaviMapLocationActivity.class, map);
        assertEquals("公司总部", ((TextView) shown.findViewById(cn.oa.android.support.app.R.id.tvLocation)).getText().toString());
    }
}

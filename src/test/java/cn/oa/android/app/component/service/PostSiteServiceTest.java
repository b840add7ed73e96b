/*
 * Runs PostSiteService with ACTION_POST_SITE for site 84001 and checks that the position supplied
 * through the "stub.location" system property reaches that site's record in the OfficeServer
 * store. The property is set inside the test and cleared by forgetPlace after every test, so later
 * tests in the same JVM do not see it.
 */
package cn.oa.android.app.component.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.component.ComponentTestBase;
import officeserver.OfficeServer;

/** The check-in site's position is located (default map setting, AMap) and uploaded in the background. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PostSiteServiceTest extends ComponentTestBase {

    @After
    public void forgetPlace() {
        System.clearProperty("stub.location");
    }

    @Test
    public void locatedPositionIsUploadedForTheSite() throws Exception {
        signIn(20004, 30004, 40001);
        // The property holds latitude, longitude and address separated by commas; the assertions
        // below read back the same three values.
        System.setProperty("stub.location", "23.1200,113.3300,新园区");
        final Intent intent = new Intent(app, PostSiteService.class);
        intent.setAction(PostSiteService.ACTION_POST_SITE);
        intent.putExtra("objid", 84001L);
        onMain(new Runnable() {
            public void run() {
                // The service is built, created and started on the main thread, with flags 0 and
                // start id 1.
                Robolectric.buildService(PostSiteService.class, intent).create().startCommand(0, 1);
            }
        });
        // The upload runs in the background, so the test polls for the address and reads the
        // coordinates only after it appears.
        waitFor(new Condition() {
            public boolean met() {
                return "新园区".equals(OfficeServer.store().find("sites", "siteid", 84001L).get("addr").getAsString());
            }
        });
        JsonObject site = OfficeServer.store().find("sites", "siteid", 84001L);
        // The coordinates are compared with a tolerance of 1e-6, so the string 23.1200 matches
        // 23.12.
        assertEquals(23.12, site.get("lat").getAsDouble(), 1e-6);
        assertEquals(113.33, site.get("lng").getAsDouble(), 1e-6);
    }
}

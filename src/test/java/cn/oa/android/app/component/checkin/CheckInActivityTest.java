/*
 * Runs the check-in screen against the OfficeServer store. A place is supplied through the
 * stub.location system property, and the screen's location label is polled until it shows that
 * place. Submit then sends the check-in, and its row is found in the store by its remark. open
 * signs in, enables the GPS provider on the shadow LocationManager and launches the screen with a
 * module id. forgetPlace clears the property after each test, so the refusal test, which sets
 * none, sees the failure text. Other tests follow a check-in into the records list, attach a photo
 * written at the path the app gives, and edit a record's remark through the detail screen and the
 * long-text editor.
 */
package cn.oa.android.app.component.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.checkin.ui.CheckInActivity;
import cn.oa.android.app.component.checkin.ui.CheckInRecordActivity;
import cn.oa.android.app.component.checkin.ui.CheckInRecordDetailActivity;
import cn.oa.android.app.component.multilineedit.ui.MultilineEditActivity;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.user.LoginConfig;
import officeserver.OfficeServer;

/** A check-in at the located place with a remark is kept by the server; without a place it is refused. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CheckInActivityTest extends ComponentTestBase {

    @After
    public void forgetPlace() {
        // Clearing after every test keeps one test's place from reaching the next; the refusal
        // test depends on this.
        System.clearProperty("stub.location");
    }

    /** With the default map setting (AMap). */
    private CheckInActivity open() {
        signIn();
        // GPS is marked enabled on the shadow LocationManager before launch, so the provider is on
        // when the screen starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent("cn.oa.android.app.component.checkin.ui.CheckInAction");
        intent.putExtra("moduleid", 96685493600651804L);
        return launch(CheckInActivity.class, intent);
    }

    @Test
    public void checkInAtTheLocatedPlaceIsKept() throws Exception {
        // The property holds latitude, longitude and a place name, comma-separated. The kept row's
        // lat is checked against the first value and its addr against the name.
        System.setProperty("stub.location", "23.1064,113.3245,公司总部");
        final CheckInActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                // The label is polled until it holds the place name, so submit is pressed only
                // once the place is known.
                return ((TextView) activity.findViewById(R.id.tvLoc)).getText().toString().contains("公司总部");
            }
        });
        onMain(new Runnable() {
            public void run() {
                ((EditText) activity.findViewById(R.id.etMsg)).setText("外出拜访客户");
            }
        });
        click(activity.findViewById(R.id.btnSubmit));
        waitFor(new Condition() {
            public boolean met() {
                // find returns null until the row exists, so this polls until the server has
                // stored the check-in.
                return OfficeServer.store().find("locations", "remark", "外出拜访客户") != null;
            }
        });
        JsonObject kept = OfficeServer.store().find("locations", "remark", "外出拜访客户");
        // The kept row carries the user id, the latitude within 1e-6, and an address containing
        // the place name.
        assertEquals(30001, kept.get("userid").getAsLong());
        assertEquals(23.1064, kept.get("lat").getAsDouble(), 1e-6);
        assertTrue(kept.get("addr").getAsString().contains("公司总部"));
    }

    @Test
    public void checkInWithoutAPlaceIsRefused() throws Exception {
        // No place is set here, so the label ends on the failure text, and submit is refused with
        // that same text as a toast.
        final CheckInActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) activity.findViewById(R.id.tvLoc)).getText().toString().equals("定位失败，请重新定位");
            }
        });
        // Toasts are reset right before submit, so waitForToast can only return submit's own
        // toast.
        ShadowToast.reset();
        click(activity.findViewById(R.id.btnSubmit));
        assertEquals("定位失败，请重新定位", waitForToast());
    }

    @Test
    public void theKeptCheckInIsAmongTheRecords() throws Exception {
        System.setProperty("stub.location", "23.1064,113.3245,公司总部");
        final CheckInActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) activity.findViewById(R.id.tvLoc)).getText().toString().contains("公司总部");
            }
        });
        click(activity.findViewById(R.id.btnSubmit));
        Intent records = nextStarted(activity);
        // After submit the screen starts an intent with the generic HomeAction; resolving it
        // proves that the action leads to CheckInRecordActivity.
        assertEquals("cn.oa.android.app.generic.ui.HomeAction", records.getAction());
        assertEquals(CheckInRecordActivity.class.getName(),
                app.getPackageManager().resolveActivity(records, 0).activityInfo.name);
        final CheckInRecordActivity list = launch(CheckInRecordActivity.class, records);
        waitFor(new Condition() {
            public boolean met() {
                ListView rows = (ListView) list.findViewById(android.R.id.list);
                // The count must exceed the header count, since header rows come first in the
                // adapter and are not records.
                return rows != null && rows.getAdapter() != null
                        && rows.getAdapter().getCount() > rows.getHeaderViewsCount();
            }
        });
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // The first item after the headers is read as a LocationInfo, and its address must hold
        // the place name.
        assertTrue(((LocationInfo) rows.getAdapter().getItem(rows.getHeaderViewsCount())).getAddr().contains("公司总部"));
    }

    /** Under the Baidu map setting, which locates through its own client. */
    @Test
    public void theTakenPhotoGoesWithTheCheckIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("stub.location", "23.1064,113.3245,公司总部");
        // The map vendor is saved before open, so the screen starts under the Baidu setting.
        LoginConfig.setMapType(app, AppData.MapVendor.Baidu);
        final CheckInActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) activity.findViewById(R.id.tvLoc)).getText().toString().contains("公司总部");
            }
        });
        click(activity.findViewById(R.id.ivPhoto));
        final Intent camera = nextStarted(activity);
        // Tapping the photo view starts an image-capture intent, and the test answers it itself.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera saves its picture where the app asked
        File photo = new File(LoginConfig.getPhotoPath(app));
        // Parent folders are made first, since nothing before this point is shown to create them.
        photo.getParentFile().mkdirs();
        // A small 8 by 8 bitmap is compressed as JPEG at quality 90 into the file at the app's
        // photo path.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        onMain(new Runnable() {
            public void run() {
                // The result carries no data, so the screen has to find the picture at the path it
                // gave, not in the intent.
                shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            }
        });
        onMain(new Runnable() {
            public void run() {
                ((EditText) activity.findViewById(R.id.etMsg)).setText("现场照片");
            }
        });
        click(activity.findViewById(R.id.btnSubmit));
        waitFor(new Condition() {
            public boolean met() {
                return OfficeServer.store().find("locations", "remark", "现场照片") != null;
            }
        });
        // attid is a comma-separated id list; the first id must name a row in the attachments
        // table.
        String attid = OfficeServer.store().find("locations", "remark", "现场照片").get("attid").getAsString();
        assertTrue(attid.length() > 0);
        assertTrue(OfficeServer.store().find("attachments", "attachmentid", Long.parseLong(attid.split(",")[0])) != null);
    }

    /** The record's own user edits its remark in the long-text editor, reached by the title bar's edit button. */
    @Test
    public void theRecordsRemarkIsEditedInTheLongTextEditor() throws Exception {
        System.setProperty("stub.location", "23.1064,113.3245,公司总部");
        final CheckInActivity activity = open();
        waitFor(new Condition() {
            public boolean met() {
                return ((TextView) activity.findViewById(R.id.tvLoc)).getText().toString().contains("公司总部");
            }
        });
        onMain(new Runnable() {
            public void run() {
                ((EditText) activity.findViewById(R.id.etMsg)).setText("外出拜访客户");
            }
        });
        click(activity.findViewById(R.id.btnSubmit));
        // The intent submit started is used directly to open the records list.
        final CheckInRecordActivity list = launch(CheckInRecordActivity.class, nextStarted(activity));
        waitFor(new Condition() {
            public boolean met() {
                ListView rows = (ListView) list.findViewById(android.R.id.list);
                return rows != null && rows.getAdapter() != null
                        && rows.getAdapter().getCount() > rows.getHeaderViewsCount()
                        && rows.getAdapter().getItem(rows.getHeaderViewsCount()) != null;
            }
        });
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        Intent intent = new Intent("cn.oa.android.app.component.checkin.ui.CheckInRecordDetail");
        // The first record after the headers goes to the detail screen under the LocationInfo key.
        intent.putExtra("LocationInfo", (LocationInfo) rows.getAdapter().getItem(rows.getHeaderViewsCount()));
        final CheckInRecordDetailActivity detail = launch(CheckInRecordDetailActivity.class, intent);
        waitFor(new Condition() {
            public boolean met() {
                // The title bar's right view is polled until it exists, because it may not be
                // there right after launch.
                return detail.getRightView() != null;
            }
        });
        // the edit button has a size of its own
        assertTrue(detail.getRightView().getBackground().getIntrinsicWidth() > 0);
        click(detail.getRightView());
        final Intent edit = nextStarted(detail);
        // The editor gets a copy, so edit stays the exact intent the detail recorded for matching
        // the result.
        final MultilineEditActivity editor = launch(MultilineEditActivity.class, new Intent(edit));
        // The editor's text field is found by walking its window's views.
        final EditText text = firstEditText(editor.getWindow().getDecorView());
        // The editor opens with the remark saved at check-in.
        assertEquals("外出拜访客户", text.getText().toString());
        onMain(new Runnable() {
            public void run() {
                text.setText("改约下午拜访");
            }
        });
        click(editor.getRightView().findViewById(R.id.btnRightText));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        onMain(new Runnable() {
            public void run() {
                // Once the editor's result reaches the detail, the store is polled for a row with
                // the new remark.
                shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return OfficeServer.store().find("locations", "remark", "改约下午拜访") != null;
            }
        });
    }

    /**
     * Searches depth-first in child order and returns the first EditText it meets, or null when
     * the tree has none.
     */
    private static EditText firstEditText(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText found = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

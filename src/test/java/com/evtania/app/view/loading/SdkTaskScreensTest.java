package com.evtania.app.view.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.event.DocumentUploadProgressEvent;
import com.evtania.app.support.internal.license.LicenseConfiguration;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.vm.AppSerialNumbers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's file download task and upload progress screens, as the agent starts them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkTaskScreensTest {
    /**
     * The body is served as is and compared byte for byte with the saved file; the passing
     * checksum is the MD5 of its UTF-8 text.
     */
    private static final byte[] DOCUMENT = "PK-this-is-the-document-body".getBytes(StandardCharsets.UTF_8);

    /**
     * Bound to port 0, so the system picks a free port; download() reads the real port back from
     * getAddress().
     */
    private HttpServer server;
    /**
     * Not final, and the handler reads it from the instance at request time, so a value set in a
     * test body still applies. The mismatch test keeps the setUp value, which the download must
     * reject.
     */
    private String checksum;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<InternalEventType> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants the permissions the screens need; the permission test later denies
        // WRITE_EXTERNAL_STORAGE again.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checksum = "0123456789abcdef0123456789abcdef";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc.docx", ex -> {
            // Headers must be set before sendResponseHeaders, which sends them.
            ex.getResponseHeaders().set("Content-Checksum", checksum);
            // Passing the exact length gives a fixed-length body rather than a chunked one.
            ex.sendResponseHeaders(200, DOCUMENT.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(DOCUMENT);
            }
        });
        server.start();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records every event in arrival order, whatever its session, so tests can also
                // assert that some type never arrived.
                events.add(intent.<InternalEventType>getParcelableExtra(InternalIntents.EXTRA_EVENT));
            }
        }, new IntentFilter(InternalIntents.ACTION));
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Builds the extras the download screen reads. With keepOriginalName set and suffix ".docx",
     * the download test expects the file to be saved as fileName plus suffix.
     */
    private Intent download(String fileName) {
        Intent intent = new Intent(app, FileDownloadingTaskActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("keepOriginalName", true);
        intent.putExtra("fileSuffix", ".docx");
        intent.putExtra("downloadURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/doc.docx");
        intent.putExtra("sessionId", new RuntimeSessionId());
        intent.putExtra("callbackParams", new Params(Params.SourceType.REMOTE));
        intent.putExtra("callbackType", Params.RawFileType.WORD_X.name());
        return intent;
    }

    /**
     * Up to 200 rounds: each idles the main looper so posted work and broadcasts run, then returns
     * the first matching event. Between rounds it sleeps 50 ms so the download thread can
     * progress, about 10 s in all; it returns null on timeout, which assertNotNull turns into a
     * failure.
     */
    private InternalEventType awaitEvent(InternalEventType.TypeName type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (InternalEventType event : events) {
                if (event.getTypeName() == type) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void downloadsTheDocumentAndReportsIt() throws Exception {
        // Must be set before buildActivity, because setup() runs the activity through create,
        // start and resume and starts the download.
        checksum = MD5Utils.md5(new String(DOCUMENT, StandardCharsets.UTF_8));
        Robolectric.buildActivity(FileDownloadingTaskActivity.class, download("报告")).setup();

        InternalEventType done = awaitEvent(InternalEventType.TypeName.DOWNLOAD_COMPLETE);
        assertNotNull(done);
        DocumentDownloadCompleteEvent event = (DocumentDownloadCompleteEvent) done.getEventArgs();
        File file = event.getFile();
        assertEquals("报告.docx", file.getName());
        assertTrue(java.util.Arrays.equals(DOCUMENT, Files.readAllBytes(file.toPath())));
        assertEquals("WORD_X", event.getType());
        // The callback Params now points at the saved file.
        assertEquals(file.getAbsolutePath(), ((Params) event.getPayload()).getFilePath());
        // Looked up after completion; awaitEvent scans the whole list, so the earlier start event
        // is still found.
        assertNotNull(awaitEvent(InternalEventType.TypeName.DOWNLOAD_START));
    }

    @Test
    public void aChecksumMismatchFailsTheDownload() throws Exception {
        FileDownloadingTaskActivity activity =
                Robolectric.buildActivity(FileDownloadingTaskActivity.class, download("报告")).setup().get();

        InternalEventType failed = awaitEvent(InternalEventType.TypeName.DOWNLOAD_FAILED);
        assertNotNull(failed);
        // The failure event is expected to carry code 206 and its message in the file-name field.
        assertEquals(206, ((DocumentDownloadFailedEvent) failed.getEventArgs()).getErrorCode());
        assertEquals("文件完整性校验失败", ((DocumentDownloadFailedEvent) failed.getEventArgs()).getFileName());
        for (InternalEventType event : events) {
            assertFalse(event.getTypeName() == InternalEventType.TypeName.DOWNLOAD_COMPLETE);
        }
        // Advances the looper clock so the screen's delayed finish runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("the task cancels itself", activity.isFinishing());
    }

    @Test
    public void aNameOutsideTheDownloadFolderIsRefused() throws Exception {
        FileDownloadingTaskActivity activity =
                Robolectric.buildActivity(FileDownloadingTaskActivity.class, download("../../evil")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue("the task cancels itself", activity.isFinishing());
        assertTrue("no download starts", events.isEmpty());
    }

    @Test
    public void uploadProgressScreenFollowsTheUpload() {
        Intent intent = new Intent(app, UploadingProgressActivity.class);
        intent.putExtra("sessionId", new RuntimeSessionId());
        UploadingProgressActivity activity =
                Robolectric.buildActivity(UploadingProgressActivity.class, intent).setup().get();
        // Lets start-up work finish before the first broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        // 512 of 2048 bytes should set the bar's max to 2048 and its progress to 512.
        InternalIntents.broadcastSync(app, InternalEventType.TypeName.UPLOAD_PROGRESS,
                new DocumentUploadProgressEvent(512, 2048), new RuntimeSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar bar = activity.findViewById(R.id.progressBar2);
        assertEquals(2048, bar.getMax());
        assertEquals(512, bar.getProgress());

        // Sent with a new RuntimeSessionId instance rather than the screen's own; the test still
        // expects the screen to react.
        InternalIntents.broadcastSync(app, InternalEventType.TypeName.UPLOAD_COMPLETE, null, new RuntimeSessionId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文档上传完毕", ((TextView) activity.findViewById(R.id.rhmo_message_view)).getText().toString());
        assertFalse("a finished upload can't be cancelled", activity.isCancelable());
    }

    @Test
    public void permissionRequestAsksThenActivatesWithTheSerial() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Takes a free port and closes the socket, so the licence property points at a port where
        // nothing listens.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        System.setProperty(LicenseConfiguration.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        try {
            Intent intent = new Intent(app, PermissionRequestDialog.class);
            intent.putExtra("serialNumber", new AppSerialNumbers("OFFICE_ENT", "SN-P-1", ""));
            PermissionRequestDialog activity =
                    Robolectric.buildActivity(PermissionRequestDialog.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // The user taps "授予权限" on the snackbar and grants the permission.
            activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
            // The click should have requested WRITE_EXTERNAL_STORAGE; the array is reused below as
            // the result.
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // new int[n] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
            // asked permission reads as granted.
            activity.onRequestPermissionsResult(0x01, asked, new int[asked.length]);

            // Activation with the serial runs (the licence server refuses it) and the grant is announced.
            assertNotNull(awaitEvent(InternalEventType.TypeName.PERMISSION_GRANTED));
            // The serial is expected in the database's first row even though the server could not
            // be reached.
            assertEquals("SN-P-1", new SQLitDbHelper(app).serialNumber().findAll().get(0).getSerialNumber());
            assertEquals(activity.getString(R.string.rhmo_task_finishing),
                    ((TextView) activity.findViewById(R.id.rhmo_message_view)).getText().toString());
        } finally {
            // Cleared so later tests don't inherit the unreachable server address.
            System.clearProperty(LicenseConfiguration.SERVER_PROPERTY);
        }
    }
}

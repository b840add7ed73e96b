/*
 * Robolectric tests of WebViewActivity showing an OfficeServer page, with the JavaScript
 * interfaces the web fragment registers on its WebView under names such as "jsapi", "approve",
 * "tsblue", "order" and "issue". The tests take those interface objects from the shadow WebView
 * and call them directly, mostly on the main thread, as the page's script would. They then check
 * what the activity started, or the last JavaScript evaluated back into the view. Screens that a
 * call asks for, such as the sign pad, the photo picker or a second page, are launched from the
 * recorded intent, and their results are returned with receiveResult. X5 variants reach the
 * Android WebView inside the X5 fragment's view with find(), and every test that sets
 * "stub.location" clears it in a finally block.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import cn.oa.android.app.component.ComponentTestBase;
import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.process.widget.SignView;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.X5WebViewFragment;
import cn.oa.android.support.app.AppContextBase;
import officeserver.OfficeServer;

/**
 * A page of the server in the web screen with the app's JavaScript API: the page names the
 * screen, asks for a hand signature and gets it back, and opens the app's create form; and the
 * page's total station over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class WebViewActivityTest extends ComponentTestBase {

    private WebViewActivity open(boolean x5) {
        // Every open goes through page(), so it signs in again before launching.
        return launch(WebViewActivity.class, page(x5));
    }

    /** Signed in, the web screen's intent for the server's page, in the X5 view or the system one. */
    private Intent page(boolean x5) {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.component.ui.WebViewAction");
        intent.putExtra("url", OfficeServer.baseUrl() + "/html/invest/page/index");
        // When web_view_x5 is true the activity uses X5WebViewFragment, as
        // x5PageIsLoadedInTheX5View asserts.
        intent.putExtra("web_view_x5", x5);
        return intent;
    }

    /**
     * Dispatches one continuous stroke of three points sharing down time t: (20,20) as DOWN at t,
     * (60,40) as MOVE at t+10 and (100,30) as UP at t+20. This gives the pad a drawn line, so
     * confirming no longer reports an empty signature.
     */
    private void stroke(final SignView pad) {
        onMain(new Runnable() {
            public void run() {
                long t = SystemClock.uptimeMillis();
                float[][] points = {{20, 20}, {60, 40}, {100, 30}};
                for (int i = 0; i < points.length; i++) {
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP
                            : MotionEvent.ACTION_MOVE;
                    pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, points[i][0], points[i][1], 0));
                }
            }
        });
    }

    /**
     * Depth-first search that returns v itself when it is an instance of cls, otherwise the first
     * match among its descendants in child order, or null. The loop tests instanceof ViewGroup
     * each time round, so a plain view simply has no children to visit.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pageUsesTheJsApiForTitleSignatureAndCreateForm() throws Exception {
        final WebViewActivity web = open(false);
        final BaseWebViewFragment page = web.getWebViewFragment();
        WebView view = (WebView) page.getWebView();
        // Confirms that the url extra from the intent is what the WebView loaded.
        assertEquals(OfficeServer.baseUrl() + "/html/invest/page/index", shadowOf(view).getLastLoadedUrl());
        final BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) shadowOf(view).getJavascriptInterface("jsapi");

        onMain(new Runnable() {
            public void run() {
                jsapi.setTitle("招商公告");
            }
        });
        // setTitle from the page replaces the text of the activity's title bar.
        assertEquals("招商公告", web.getTitleBar().getTitleTextView().getText().toString());

        // a signature for the page's "sign" field, drawn on the pad and handed back
        onMain(new Runnable() {
            public void run() {
                // The first argument names the page field and the last the callback; both come
                // back in the evaluated JavaScript once the signature returns.
                jsapi.sign("sign", "请签字", false, "onSigned");
            }
        });
        Intent ask = nextStarted();
        assertEquals("cn.oa.android.app.component.ui.SignAction", ask.getAction());
        final HandSignActivity sign = launch(HandSignActivity.class, new Intent(ask));
        click(findButton(sign, "确定"));
        assertEquals("请先签名", waitForToast());
        // The pad has no id to look it up by, so the first SignView under the content view is
        // found by its type.
        stroke((SignView) find(sign.findViewById(android.R.id.content), SignView.class));
        click(findButton(sign, "确定"));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        final Intent signed = shadowOf(sign).getResultIntent();
        // The result carries sign_path, a file that must exist and be non-empty after the stroke.
        assertTrue(new File(signed.getStringExtra("sign_path")).length() > 0);
        // ask is copied into a final local so the anonymous Runnable can capture it.
        final Intent asked = ask;
        onMain(new Runnable() {
            public void run() {
                shadowOf(web).receiveResult(asked, Activity.RESULT_OK, signed);
            }
        });
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Only the shape of the callback is checked: onSigned with some first argument, followed
        // by the field name 'sign'.
        assertTrue(js, js.contains("onSigned('") && js.contains("','sign')"));

        // the page opens the create form of a form of the approvals
        onMain(new Runnable() {
            public void run() {
                ((BaseWebViewFragment.Approve) shadowOf((WebView) page.getWebView()).getJavascriptInterface("approve"))
                        .create("60001", "请假申请", "2002", OfficeServer.baseUrl() + "/html/invest/page/index");
            }
        });
        Intent create = nextStarted();
        assertEquals("cn.oa.android.app.cases.ui.CreateAction", create.getAction());
        // The form id is passed to create as the string "60001" and arrives in the started intent
        // as the long extra formid.
        assertEquals(60001, create.getLongExtra("formid", 0));
    }

    @Test
    public void pageSharesATextAndTakesVoiceInput() throws Exception {
        WebViewActivity web = open(false);
        final WebView view = (WebView) web.getWebViewFragment().getWebView();
        final BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) shadowOf(view).getJavascriptInterface("jsapi");
        onMain(new Runnable() {
            public void run() {
                // share with type "text" wraps an ACTION_SEND in a chooser; the title becomes
                // EXTRA_SUBJECT and the content EXTRA_TEXT.
                jsapi.share("text", "", "放假通知", "元旦放假一天", "");
            }
        });
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("元旦放假一天", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("放假通知", send.getStringExtra(Intent.EXTRA_SUBJECT));

        onMain(new Runnable() {
            public void run() {
                jsapi.voiceInput("onVoice");
            }
        });
        // voiceInput answers with a dialog; the newest dialog is taken, text is typed into its
        // input and its done button is clicked.
        final android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        onMain(new Runnable() {
            public void run() {
                ((android.widget.EditText) dialog.findViewById(cn.oa.android.app.v3.R.id.stub_asr_input)).setText("明天上午开会");
                dialog.findViewById(cn.oa.android.app.v3.R.id.stub_asr_done).performClick();
            }
        });
        // The recognised text is handed to the page through a guarded call that runs onVoice only
        // if the page defines it as a function.
        assertEquals("javascript:if(typeof onVoice != \"undefined\" && typeof onVoice == \"function\"){ onVoice('明天上午开会');}",
                shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void totalStationFoundConnectedAndItsLineReachThePage() throws Exception {
        WebViewActivity web = open(false);
        final WebView view = (WebView) web.getWebViewFragment().getWebView();
        final BaseWebViewFragment.TSBlue tsblue = (BaseWebViewFragment.TSBlue) shadowOf(view).getJavascriptInterface("tsblue");
        onMain(new Runnable() {
            public void run() {
                tsblue.search();
            }
        });
        // Before the adapter is enabled, search only shows this toast and finds nothing.
        assertEquals("手机未打开蓝牙，请打开!", waitForToast());

        // Bluetooth on, and a paired instrument that the search finds
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on and the device is made bonded and named, so the second search
        // can report it.
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice station = adapter.getRemoteDevice("00:1A:7D:DA:71:13");
        shadowOf(station).setName("TS-602");
        shadowOf(station).setBondState(BluetoothDevice.BOND_BONDED);
        onMain(new Runnable() {
            public void run() {
                tsblue.search();
                // The ACTION_FOUND broadcast with the device reaches the receiver that search
                // registered, and the device's name and address go back to the page through
                // scannerCallback.
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, station));
            }
        });
        assertTrue(shadowOf(view).getLastEvaluatedJavascript(),
                shadowOf(view).getLastEvaluatedJavascript().contains("scannerCallback('TS-602','00:1A:7D:DA:71:13','1')"));

        onMain(new Runnable() {
            public void run() {
                tsblue.connect("00:1A:7D:DA:71:13");
            }
        });
        // Robolectric gives every caller the same socket: the instrument sends a line once it is connected
        final BluetoothSocket socket = station.createRfcommSocketToServiceRecord(
                java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        waitFor(new Condition() {
            public boolean met() {
                return socket.isConnected();
            }
        });
        // A line ending in CRLF is fed into the socket's input stream; the wait below expects
        // readDataCallback to receive the same line without the CRLF.
        shadowOf(socket).getInputStreamFeeder().write("1,HD=125.3000,V=89.5012\r\n".getBytes("UTF-8"));
        waitFor(new Condition() {
            public boolean met() {
                return ("javascript:if(typeof readDataCallback != \"undefined\" && typeof readDataCallback == \"function\"){"
                        + " readDataCallback('1,HD=125.3000,V=89.5012');}").equals(shadowOf(view).getLastEvaluatedJavascript());
            }
        });
    }

    @Test
    public void x5PageIsLoadedInTheX5View() throws Exception {
        WebViewActivity web = open(true);
        assertTrue(web.getWebViewFragment() instanceof X5WebViewFragment);
        assertTrue(web.getWebViewFragment().getWebView() != null);
        // the page asks for the phone's place: the parts the position has not are empty, not 'null'
        System.setProperty("stub.location", "31.2304,121.4737,People-Square");
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        final WebView view = (WebView) find(web.getWebViewFragment().getWebView(), WebView.class);
        ((BaseWebViewFragment.JSAPI) shadowOf(view).getJavascriptInterface("jsapi")).getLocation("onPlace");
        try {
            // The wait sits inside try so that the property is cleared even when the wait fails.
            waitFor(new Condition() {
                public boolean met() {
                    return String.valueOf(shadowOf(view).getLastEvaluatedJavascript())
                            .contains("onPlace('31.2304','121.4737','People-Square','','','','','')");
                }
            });
        } finally {
            System.clearProperty("stub.location");
        }
    }

    /** An X5 page without a title bar sets its status bar colour; scrolled down, the bar takes it. */
    @Test
    public void x5PagesStatusBarColourShowsWhenScrolled() throws Exception {
        Intent intent = page(true);
        // The title bar is hidden, so the status bar colour set by the page is the one to check.
        intent.putExtra("web_set_title_bar", "hide");
        final WebViewActivity web = launch(WebViewActivity.class, intent);
        final View x5 = web.getWebViewFragment().getWebView();
        final WebView view = (WebView) find(x5, WebView.class);
        onMain(new Runnable() {
            public void run() {
                ((BaseWebViewFragment.JSAPI) shadowOf(view).getJavascriptInterface("jsapi")).setStatusBar("#336699");
                // The colour is set first and the X5 view is then scrolled 500 pixels down, after
                // which the window's status bar colour must equal #336699.
                x5.scrollTo(0, 500);
            }
        });
        assertEquals(android.graphics.Color.parseColor("#336699"), web.getWindow().getStatusBarColor());
    }

    /** An X5 page opens another; the other's upload reply and position go to the other page, not to the first. */
    @Test
    public void x5PageAnswersOnlyItsOwnUploadsAndPositions() throws Exception {
        // The first page starts an upload for field f with local id "1" and then opens a second
        // page through the order bridge.
        final WebView first = (WebView) find(open(true).getWebViewFragment().getWebView(), WebView.class);
        onMain(new Runnable() {
            public void run() {
                ((BaseWebViewFragment.JSAPI) shadowOf(first).getJavascriptInterface("jsapi")).uploadPhoto("f", "1", "onUploaded", "onProgress", "onFailed");
                ((BaseWebViewFragment.Order) shadowOf(first).getJavascriptInterface("order")).open(OfficeServer.baseUrl() + "/html/invest/page/2", true);
            }
        });
        // The second page is launched from the intent the first one recorded, and its own Android
        // WebView is found inside.
        final WebView second = (WebView) find(launch(WebViewActivity.class, nextStarted()).getWebViewFragment().getWebView(), WebView.class);
        System.setProperty("stub.location", "31.2304,121.4737,People-Square");
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            onMain(new Runnable() {
                public void run() {
                    ((BaseWebViewFragment.JSAPI) shadowOf(second).getJavascriptInterface("jsapi")).uploadPhoto("g", "2", "onSent", "onSending", "onNotSent");
                    ((BaseWebViewFragment.JSAPI) shadowOf(second).getJavascriptInterface("jsapi")).getLocation("onPlace");
                }
            });
            waitFor(new Condition() {
                public boolean met() {
                    // The position reaching the second page's onPlace shows that the location
                    // answer went to the page that asked for it.
                    return String.valueOf(shadowOf(second).getLastEvaluatedJavascript()).contains("onPlace('31.2304'");
                }
            });
        } finally {
            System.clearProperty("stub.location");
        }
        // Pending main-thread work is allowed to finish before the first page's last evaluated
        // script is checked for its own failure callback with id 1 and field f.
        instrumentation.waitForIdleSync();
        assertTrue(shadowOf(first).getLastEvaluatedJavascript().contains("onFailed('1','f','')"));
    }

    /** A link of the page to another site opens in the browser, not in the page's view with its interfaces. */
    @Test
    public void linkToAnotherSiteOpensInTheBrowser() throws Exception {
        // The same check runs once with the system WebView and once with the X5 one.
        for (boolean x5 : new boolean[]{false, true}) {
            final WebView view = (WebView) find(open(x5).getWebViewFragment().getWebView(), WebView.class);
            onMain(new Runnable() {
                public void run() {
                    // the server's own page stays in the view (nextStarted below would get a browser for it first)
                    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, OfficeServer.baseUrl() + "/html/invest/page/2");
                    // Returning true means the view does not load the foreign link itself; it
                    // hands the link to an ACTION_VIEW intent instead.
                    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/today"));
                }
            });
            Intent browse = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertEquals("http://news.example/today", browse.getDataString());
        }
    }

    /** The uploads the pages are told of. */
    public static class Uploads {
        final java.util.List<PhotoClickEvent> done = new java.util.ArrayList<PhotoClickEvent>();

        public void onEventMainThread(PhotoClickEvent event) {
            if (event.what == 2) {
                done.add(event);
            }
        }
    }

    /** The page asks for a photo for its field f from the gallery, which hands back the picture. */
    private void pickPhoto(final WebViewActivity web, File picture) throws InterruptedException {
        // Asks the page's photo picker for field f, then answers the recorded request with a
        // result whose default_list holds the single picture path.
        final WebView view = (WebView) web.getWebViewFragment().getWebView();
        onMain(new Runnable() {
            public void run() {
                ((BaseWebViewFragment.JSAPI) shadowOf(view).getJavascriptInterface("jsapi")).selectPhoto("f", "2", "1", "onPicked");
            }
        });
        final Intent ask = nextStarted();
        final Intent picked = new Intent().putStringArrayListExtra("default_list",
                new java.util.ArrayList<String>(java.util.Arrays.asList(picture.getPath())));
        onMain(new Runnable() {
            public void run() {
                shadowOf(web).receiveResult(ask, Activity.RESULT_OK, picked);
            }
        });
    }

    /** A closed page's photo picker hears no more: the same page, opened again, is told of its upload once. */
    @Test
    public void closedPagesPhotoPickerIsLetGo() throws Exception {
        // A real 40x30 JPEG is written so that the picked path points to a decodable file.
        File picture = new File(app.getCacheDir(), "photo.jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // a photo picked for the page's field f, then the page's screen is closed
        final Intent intent = page(false);
        // The controller is built inside a Runnable, so it is kept in a list that the code outside
        // can read. setup() takes the activity through create, start and resume.
        final java.util.List<ActivityController<WebViewActivity>> first = new java.util.ArrayList<ActivityController<WebViewActivity>>();
        onMain(new Runnable() {
            public void run() {
                first.add(Robolectric.buildActivity(WebViewActivity.class, intent).setup());
            }
        });
        pickPhoto(first.get(0).get(), picture);
        onMain(new Runnable() {
            public void run() {
                // The first screen is closed only after its picker has received a photo, which
                // leaves a picker that has already been used behind.
                first.get(0).pause().stop().destroy();
            }
        });

        // the same page again: a photo for f picked and uploaded
        WebViewActivity web = open(false);
        final WebView view = (WebView) web.getWebViewFragment().getWebView();
        pickPhoto(web, picture);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The local id is cut out of onPicked('<id>','f'): 10 is the length of onPicked(' and the
        // id ends where ','f') begins, so onPicked('abc','f') gives abc.
        final String localid = js.substring(js.indexOf("onPicked('") + 10, js.indexOf("','f')"));
        final Uploads uploads = new Uploads();
        // The subscriber is registered only after the pick, so only events from the upload below
        // are collected.
        AppContextBase.getInstance().getEventBus().register(uploads);
        onMain(new Runnable() {
            public void run() {
                ((BaseWebViewFragment.JSAPI) shadowOf(view).getJavascriptInterface("jsapi"))
                        .uploadPhoto("f", localid, "onUploaded", "onProgress", "onFailed");
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return !uploads.done.isEmpty();
            }
        });
        // The idle sync lets any further notice, such as one from the closed page's picker, arrive
        // before counting; exactly one notice carrying this page's local id is expected.
        instrumentation.waitForIdleSync();
        // The subscriber is removed before the assertions, so it does not stay on the shared bus
        // after the test.
        AppContextBase.getInstance().getEventBus().unregister(uploads);
        assertEquals(1, uploads.done.size());
        assertEquals(localid, uploads.done.get(0).getLocalId());
    }

    /** An official document's detail (OfficialDocumentActivity): its page in the web screen with the "issue" bridge. */
    private WebView openOfficialDocument() throws Exception {
        signIn();
        Intent intent = new Intent("cn.oa.android.app.officialdocument.ui.DetailAction");
        intent.putExtra("url", OfficeServer.baseUrl() + "/html/invest/page/index");
        intent.putExtra("web_view_x5", false);
        final OfficialDocumentActivity doc = launch(OfficialDocumentActivity.class, intent);
        // The wait ends once the fragment exists, its view is an Android WebView and the "issue"
        // interface is registered on it.
        waitFor(new Condition() {
            public boolean met() {
                return doc.getWebViewFragment() != null && doc.getWebViewFragment().getWebView() instanceof WebView
                        && shadowOf((WebView) doc.getWebViewFragment().getWebView()).getJavascriptInterface("issue") != null;
            }
        });
        return (WebView) doc.getWebViewFragment().getWebView();
    }

    @Test
    public void officialDocumentPageAsksTheUserFromItsBridgeThread() throws Exception {
        WebView view = openOfficialDocument();
        // an attachment of the document: open, download or cancel
        callOnBridgeThread(view, "issue", "download", "95001", "请假说明.docx", "", 1024L);
        // The attachment call must show an item list containing 下载; that dialog is dismissed
        // before the next bridge call.
        final android.app.Dialog items = waitForAlert(cn.oa.android.support.app.R.id.lvAlertItems, "下载");
        onMain(new Runnable() {
            public void run() {
                items.dismiss();
            }
        });
        // a document to edit, and the WPS plug-in is not installed: whether to download it
        callOnBridgeThread(view, "issue", "openDocFromURL", "95001", OfficeServer.baseUrl() + "/mobile/upload/api/file?attid=95001",
                OfficeServer.baseUrl() + "/mobile/upload/api/upload", "请假说明.docx", "doc");
        waitForAlert(cn.oa.android.support.app.R.id.tvAlertMessage, "该操作需安装插件才能够继续使用，是否下载安装");
        // with the plug-in, and no authorisation code yet: the code is asked for
        android.content.pm.PackageInfo wps = new android.content.pm.PackageInfo();
        // Installing a PackageInfo under the plug-in's package name makes the package manager
        // report it as present, so the same openDocFromURL call moves on to asking for the
        // authorisation code.
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(app.getPackageManager()).installPackage(wps);
        callOnBridgeThread(view, "issue", "openDocFromURL", "95001", OfficeServer.baseUrl() + "/mobile/upload/api/file?attid=95001",
                OfficeServer.baseUrl() + "/mobile/upload/api/upload", "请假说明.docx", "doc");
        waitForAlert(cn.oa.android.support.app.R.id.tvAlertTitle, "请输入公文授权码");
    }

    private Button findButton(Activity activity, String text) {
        java.util.ArrayList<View> out = new java.util.ArrayList<View>();
        // findViewsWithText matches any view under the content view whose text contains the given
        // text, ignoring case. The first match is cast to Button, and an empty match list makes
        // get(0) throw.
        activity.findViewById(android.R.id.content).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) out.get(0);
    }
}

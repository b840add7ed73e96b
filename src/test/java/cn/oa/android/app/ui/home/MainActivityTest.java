/*
 * Drives the main screen after logging in as zhangsan against the local office server: it opens
 * the tabs for messages, apps, today, colleagues and H5, the department tree, the search dialogs
 * and the menu editor. Each test gets the intent the login starts, launches MainActivity with it
 * into the shared main field, and switches tabs on the main thread. It then polls until a list's
 * adapter reaches the row count the server data gives. Rows are tapped through performItemClick,
 * and what the tap opened is read from Robolectric's record of started activities. openMain or
 * syncedColleagues must run first in each test, because the tab helpers read main.
 */
package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.user.LoginConfig;
import officeserver.OfficeServer;

/** The main screen after login, its tabs and what they open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class MainActivityTest extends ScreenTestBase {

    /**
     * Null until openMain has run; list, show and every started-activity check on the main screen
     * depend on it.
     */
    private MainActivity main;

    /** The local ids that a page's upload progress names. */
    public static class Progress {
        /**
         * Copy-on-write, so the test can compare the list while onEvent may still be adding ids.
         */
        final java.util.List<String> ids = new java.util.concurrent.CopyOnWriteArrayList<String>();

        /**
         * The greenrobot event bus finds this method by its onEvent name and its PhotoClickEvent
         * parameter once the object is registered.
         */
        public void onEvent(cn.oa.android.app.component.photoclick.PhotoClickEvent event) {
            // Only events with what equal to 4 are kept; the H5 test expects every kept id to
            // equal the uploaded photo's local id.
            if (event.what == 4) {
                ids.add(event.getLocalId());
            }
        }
    }

    /**
     * loginAs waits until the login screen starts its next activity; launching that intent yields
     * the main screen that the helpers work on.
     */
    private MainActivity openMain() throws Exception {
        Intent intent = loginAs("zhangsan", "123456");
        main = launch(MainActivity.class, intent);
        return main;
    }

    /**
     * The tab's fragment must already have its view (the shown tab, or one made by show),
     * otherwise getView is null and this throws.
     */
    private AdapterView<?> list(int tab, int id) {
        Fragment f = main.getTabFragment(tab);
        return (AdapterView<?>) f.getView().findViewById(id);
    }

    /** The main screen on the colleague tab, once its list holds the header row and the five colleagues. */
    private AdapterView<?> syncedColleagues() throws Exception {
        openMain();
        show(MainActivity.TAB_COLLEAGUE);
        final AdapterView<?> list = list(MainActivity.TAB_COLLEAGUE, cn.oa.android.app.v3.R.id.colleagues_listview);
        // The colleagues arrive through an asynchronous sync, so the count is polled rather than
        // read once.
        waitFor(new Condition() {
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 6;
            }
        });
        return list;
    }

    /**
     * setCurrentTab changes views, so it runs on the main thread, and the wait for idle lets the
     * new tab's fragment build its view.
     */
    private void show(final int tab) {
        onMain(new Runnable() {
            public void run() {
                main.setCurrentTab(tab);
            }
        });
    }

    /**
     * The row view is made fresh by the adapter (no recycled view) and passed to performItemClick
     * with id 0. The click listener therefore gets a view that is not on screen, and the item id
     * is always 0.
     */
    private void pick(final AdapterView<?> list, final int position) {
        onMain(new Runnable() {
            public void run() {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
            }
        });
    }

    private ListAdapter adapterOf(AdapterView<?> list) {
        return (ListAdapter) list.getAdapter();
    }

    @Test
    public void messagesPinSystemMessagesAndMail() throws Exception {
        openMain();
        // Right after login the main screen shows the messages tab, so its title is "消息".
        assertEquals("消息", main.getTitleBar().getTitleTextView().getText().toString());
        final AdapterView<?> list = list(MainActivity.TAB_MSG, cn.oa.android.app.v3.R.id.list);
        waitFor(new Condition() {
            public boolean met() {
                // Two rows are expected: the pinned system-message entry and the mail entry.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("系统消息", ((RecentInfo) list.getAdapter().getItem(0)).getName());
        // the mail entry is there because the enterprise has module 2028, under its name
        assertEquals("站内信", ((RecentInfo) list.getAdapter().getItem(1)).getName());
        pick(list, 0);
        // pick runs the click on the main thread and waits, so the started intent is already
        // recorded and no wait is needed.
        assertEquals("cn.oa.android.app.sys.ui.HomeAction", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void appsGridOpensTheModule() throws Exception {
        openMain();
        show(MainActivity.TAB_APP);
        final AdapterView<?> grid = list(MainActivity.TAB_APP, cn.oa.android.app.v3.R.id.gridview);
        waitFor(new Condition() {
            public boolean met() {
                // The grid is complete once it holds five modules; position 2 is the task module
                // checked below.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 5;
            }
        });
        ModuleInfo task = (ModuleInfo) grid.getAdapter().getItem(2);
        assertEquals("任务", task.getMname());
        // one open task of the user is its badge
        assertEquals(1, task.getNum());
        pick(grid, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.oa.android.app.task.ui.HomeAction", next.getAction());
        // The module id travels as a long extra; 0 is only the default when the extra is missing.
        assertEquals(2015L, next.getLongExtra("moduleid", 0));
    }

    @Test
    public void todayListsTheItemsOfTodayAndOpensTheDay() throws Exception {
        // The today item is stored on the server before login, so the tab's first load already
        // contains it.
        JsonObject t = new JsonObject();
        t.addProperty("userid", 30001);
        t.addProperty("moduleid", "2015");
        t.addProperty("objid", "1");
        t.addProperty("title", "提交周报");
        // The planned start is built from the current date at 17:00:00, so the item always falls
        // on the day the test runs.
        t.addProperty("plantime_start", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + " 17:00:00");
        t.addProperty("opstate", "20373000");
        OfficeServer.store().insert("today", "todayid", t);

        openMain();
        show(MainActivity.TAB_TODAY);
        final AdapterView<?> list = list(MainActivity.TAB_TODAY, android.R.id.list);
        // the pull list puts a header before the rows
        final int[] row = {-1};
        waitFor(new Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof TodayInfo) {
                        row[0] = i;
                    }
                }
                return row[0] >= 0;
            }
        });
        assertEquals("提交周报", ((TodayInfo) list.getAdapter().getItem(row[0])).getTitle());
        pick(list, row[0]);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.oa.android.app.ui.home.TodayDetailAction", next.getAction());
        // The detail screen gets the chosen day as a positive long; 0 would mean the extra is
        // missing.
        assertTrue(next.getLongExtra("selectDate", 0) > 0);
        // the day's detail lists the same item (its client asks the COM_LOGIN_URL server)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("COM_LOGIN_URL", OfficeServer.baseUrl() + "/");
        // The detail screen is launched with the very intent the tap started, so it reads the same
        // selectDate.
        TodayDetailActivity detail = launch(TodayDetailActivity.class, next);
        final AdapterView<?> items = (AdapterView<?>) detail.findViewById(cn.oa.android.app.v3.R.id.listview);
        waitFor(new Condition() {
            public boolean met() {
                // Exactly one item is expected for the day, the one stored at the start.
                return items.getAdapter() != null && items.getAdapter().getCount() == 1;
            }
        });
        assertEquals("提交周报", ((TodayInfo) items.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void colleaguesAreSyncedAndOpenTheirPage() throws Exception {
        final AdapterView<?> list = syncedColleagues();
        // Position 1 is the first colleague because position 0 is the header row.
        MemberInfo member = (MemberInfo) list.getAdapter().getItem(1);
        assertTrue(member.getUserid() > 0);
        pick(list, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.oa.android.app.ui.user.HomePageAction", next.getAction());
        assertEquals(member.getUserid(), next.getLongExtra("id", 0));

        // the header row's entry opens the colleagues by department
        final android.view.View[] header = new android.view.View[1];
        onMain(new Runnable() {
            public void run() {
                // The header row is built on the main thread by the adapter, since getView
                // inflates views.
                header[0] = adapterOf(list).getView(0, null, list);
            }
        });
        // The click is made on the freshly built header view; its listener still starts the
        // by-department screen.
        click(header[0].findViewById(cn.oa.android.app.v3.R.id.layDepartment));
        Intent byDepart = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.oa.android.app.ui.home.colleague.ColleagueByDepartAction", byDepart.getAction());
        cn.oa.android.app.ui.home.colleague.ColleagueByDepartActivity departs =
                launch(cn.oa.android.app.ui.home.colleague.ColleagueByDepartActivity.class, byDepart);
        final AdapterView<?> tree = (AdapterView<?>) departs.findViewById(cn.oa.android.app.v3.R.id.list);
        waitFor(new Condition() {
            public boolean met() {
                // Collapsed, the tree shows only its root department.
                return tree.getAdapter() != null && tree.getAdapter().getCount() == 1;
            }
        });
        assertEquals("总经理办公室", ((cn.oa.android.support.app.dao.DepartmentInfo) tree.getAdapter().getItem(0)).getDeptname());
        // expanding the root shows its members and its departments
        pick(tree, 0);
        // Five rows after expanding: the root, its members and its departments. Row 1 is a member
        // and the last row is a department.
        assertEquals(5, tree.getAdapter().getCount());
        int lastRow = tree.getAdapter().getCount() - 1;
        assertTrue(tree.getAdapter().getItem(lastRow) instanceof cn.oa.android.support.app.dao.DepartmentInfo);
        assertTrue(tree.getAdapter().getItem(1) instanceof MemberInfo);
        pick(tree, 1);
        assertEquals("cn.oa.android.app.ui.user.HomePageAction", shadowOf(departs).getNextStartedActivity().getAction());
    }

    /** In the default order the first group's caption is the first colleague's initial (服务账号: F). */
    @Test
    public void firstColleagueGroupIsCaptionedWithItsInitial() throws Exception {
        final AdapterView<?> list = syncedColleagues();
        final android.view.View[] row = new android.view.View[1];
        // Each run builds row 1 again from the adapter, so its order button and caption show the
        // adapter's current state rather than an old view's.
        final Runnable bind = new Runnable() {
            public void run() {
                row[0] = adapterOf(list).getView(1, null, list);
            }
        };
        onMain(bind);
        // the first row's sort button switches from the pinyin order (one caption) to the default order
        click(row[0].findViewById(cn.oa.android.app.v3.R.id.tvOrder));
        waitFor(new Condition() {
            public boolean met() {
                // The row is rebuilt on every poll, because the view bound before the tap keeps
                // its old text.
                onMain(bind);
                return main.getString(cn.oa.android.app.v3.R.string.order_by_def).equals(
                        ((android.widget.TextView) row[0].findViewById(cn.oa.android.app.v3.R.id.tvOrder)).getText().toString());
            }
        });
        assertEquals("服务账号", ((MemberInfo) list.getAdapter().getItem(1)).getProfname());
        // After the switch, row 1's caption shows the initial of that colleague's name.
        assertEquals("F", ((android.widget.TextView) row[0].findViewById(cn.oa.android.app.v3.R.id.tvTag)).getText().toString());
    }

    @Test
    public void departmentTreeOpensCollapsedEachTime() throws Exception {
        syncedColleagues();
        // The tree is opened twice (flag 1, then 2). Each time it must start with one row and grow
        // to five when the root is tapped, even though the first pass left its root expanded.
        for (int time = 0; time < 2; time++) {
            cn.oa.android.app.ui.home.colleague.ColleagueByDepartActivity departs =
                    launch(cn.oa.android.app.ui.home.colleague.ColleagueByDepartActivity.class,
                            new Intent("cn.oa.android.app.ui.home.colleague.ColleagueByDepartAction").putExtra("flag", 1 + time));
            final AdapterView<?> tree = (AdapterView<?>) departs.findViewById(cn.oa.android.app.v3.R.id.list);
            waitFor(new Condition() {
                public boolean met() {
                    return tree.getAdapter() != null && tree.getAdapter().getCount() == 1;
                }
            });
            // the tree shown before left its root expanded: a tap expands it here as well
            pick(tree, 0);
            assertEquals(5, tree.getAdapter().getCount());
        }
    }

    @Test
    public void searchFindsColleagues() throws Exception {
        syncedColleagues();
        // the title bar's menu: 搜索
        click(main.getRightView().findViewById(cn.oa.android.app.v3.R.id.btnRightText));
        // The title bar button shows an action sheet as a dialog; its first item must be "搜索".
        final android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        onMain(new Runnable() {
            public void run() {
                android.widget.LinearLayout items = (android.widget.LinearLayout) sheet.findViewById(cn.oa.android.app.v3.R.id.layActionItems);
                assertEquals("搜索", ((android.widget.Button) items.getChildAt(0)).getText().toString());
                items.getChildAt(0).performClick();
            }
        });
        // Tapping that item opens the colleague search, which is now the latest dialog.
        final ColleagueSearchDialog search = (ColleagueSearchDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // a name no colleague has: the dialog says that nothing was found
        onMain(new Runnable() {
            public void run() {
                ((android.widget.TextView) search.findViewById(cn.oa.android.app.v3.R.id.dialog_tv)).setText("钱");
                search.findViewById(cn.oa.android.app.v3.R.id.search_btn).performClick();
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return search.findViewById(cn.oa.android.app.v3.R.id.tvSearchEmpty).getVisibility() == android.view.View.VISIBLE;
            }
        });
        onMain(new Runnable() {
            public void run() {
                ((android.widget.TextView) search.findViewById(cn.oa.android.app.v3.R.id.dialog_tv)).setText("李");
                search.findViewById(cn.oa.android.app.v3.R.id.search_btn).performClick();
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                // "李" matches exactly one colleague.
                return search.getListData().size() == 1;
            }
        });
        assertEquals("李四", ((MemberInfo) search.getListData().get(0)).getProfname());
        pick(search.getSearchListView(), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.oa.android.app.ui.user.HomePageAction", next.getAction());
        // The tap opens that colleague's page with id 30002 as a long extra.
        assertEquals(30002L, next.getLongExtra("id", 0));
    }

    @Test
    public void chatSearchFindsTheSessionWithAColleague() throws Exception {
        syncedColleagues();
        // a chat with 李四 (30002) kept on the device
        cn.oa.android.support.app.im.info.IMMessageInfo message = new cn.oa.android.support.app.im.info.IMMessageInfo();
        message.setSessionkey("1_30002");
        message.setFromid(30002);
        message.setToid(30001);
        message.setContent("明天见");
        message.setCrtime(System.currentTimeMillis());
        cn.oa.android.support.app.im.manager.IMSessionManager.getInstance().getDaoSession().getIMMessageInfoDao().insert(message);

        final cn.oa.android.app.ui.home.dialog.ChatDialog[] dialog = new cn.oa.android.app.ui.home.dialog.ChatDialog[1];
        onMain(new Runnable() {
            public void run() {
                dialog[0] = new cn.oa.android.app.ui.home.dialog.ChatDialog(main);
                // The search dialog opens on the main screen with a null first argument and an
                // empty string second.
                dialog[0].showSearchDialog(null, "");
            }
        });
        final cn.oa.android.app.ui.home.dialog.ChatDialog search = dialog[0];
        onMain(new Runnable() {
            public void run() {
                ((android.widget.TextView) search.findViewById(cn.oa.android.app.v3.R.id.dialog_tv)).setText("王");
                search.findViewById(cn.oa.android.app.v3.R.id.search_btn).performClick();
            }
        });
        // Checked without waiting, so the search's results are already in place when onMain
        // returns.
        assertEquals(0, search.getListData().size());
        onMain(new Runnable() {
            public void run() {
                ((android.widget.TextView) search.findViewById(cn.oa.android.app.v3.R.id.dialog_tv)).setText("李");
                search.findViewById(cn.oa.android.app.v3.R.id.search_btn).performClick();
            }
        });
        assertEquals(1, search.getListData().size());
        // The found session shows the stored message's content as its latest message.
        assertEquals("明天见", ((RecentInfo) search.getListData().get(0)).getLatestMsgData());
        pick(search.getSearchListView(), 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("cn.oa.android.app.im.ui.ChatAction", chat.getAction());
        // The chat is opened by the session key stored with the message.
        assertEquals("1_30002", chat.getStringExtra("chat_session_key"));
    }

    @Test
    public void menuEditorTakesAModuleOffTheHomeGrid() throws Exception {
        loginAs("zhangsan", "123456");
        final cn.oa.android.app.ui.manage.NewManageActivity editor = launch(cn.oa.android.app.ui.manage.NewManageActivity.class,
                new Intent("cn.oa.android.app.ui.manage.NewManageAction"));
        AdapterView<?> selected = (AdapterView<?>) editor.findViewById(cn.oa.android.app.v3.R.id.grSelectMenu);
        AdapterView<?> all = (AdapterView<?>) editor.findViewById(cn.oa.android.app.v3.R.id.grAllMenu);
        // The editor starts with the five modules of the home grid selected.
        assertEquals(5, selected.getAdapter().getCount());
        // The delete button is tapped before the pick, so the pick removes that module from the
        // selection.
        click(editor.findViewById(cn.oa.android.app.v3.R.id.tvDelete));
        pick(selected, 0);
        assertEquals(4, selected.getAdapter().getCount());
        // The module taken off is now listed among all the entries, which makes that list two
        // long.
        assertEquals(2, all.getAdapter().getCount());
        // leaving the editor saves the menu
        onMain(new Runnable() {
            public void run() {
                instrumentation.callActivityOnPause(editor);
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                // The menu is saved asynchronously after the pause, so the stored module list is
                // polled until it holds four.
                return cn.oa.android.support.app.model.ModuleModel.getInstance().getModuleList(10001).size() == 4;
            }
        });
        assertEquals("签到", cn.oa.android.support.app.model.ModuleModel.getInstance().getModuleList(10001).get(0).getMname());

        // the module taken off is offered among all entries, and added back it ends the home grid
        final cn.oa.android.app.ui.manage.NewManageActivity again = launch(cn.oa.android.app.ui.manage.NewManageActivity.class,
                new Intent("cn.oa.android.app.ui.manage.NewManageAction"));
        AdapterView<?> others = (AdapterView<?>) again.findViewById(cn.oa.android.app.v3.R.id.grAllMenu);
        // Position 1 of all entries is the module taken off before.
        assertEquals("审批", ((cn.oa.android.api.types.ManageInfo) others.getAdapter().getItem(1)).getTitle());
        // The add button is tapped before the pick, so the pick adds that entry to the selection.
        click(again.findViewById(cn.oa.android.app.v3.R.id.tvAdd));
        pick(others, 1);
        assertEquals(5, ((AdapterView<?>) again.findViewById(cn.oa.android.app.v3.R.id.grSelectMenu)).getAdapter().getCount());
        onMain(new Runnable() {
            public void run() {
                instrumentation.callActivityOnPause(again);
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return cn.oa.android.support.app.model.ModuleModel.getInstance().getModuleList(10001).size() == 5;
            }
        });
        // The module added back is stored last, at index 4 of the five.
        assertEquals("审批", cn.oa.android.support.app.model.ModuleModel.getInstance().getModuleList(10001).get(4).getMname());
    }

    @Test
    public void h5TabLoadsThePortalAndOpensAColumn() throws Exception {
        // The H5 tab builds its portal address from this metadata, so it is pointed at the local
        // server before the main screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("COM_LOGIN_URL", OfficeServer.baseUrl() + "/");
        openMain();
        show(MainActivity.TAB_INVEST);
        final InvestFragment h5 = (InvestFragment) main.getTabFragment(MainActivity.TAB_INVEST);
        final android.webkit.WebView web = (android.webkit.WebView) h5.getWebView();
        waitFor(new Condition() {
            public boolean met() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The portal page is the index page under the server's address, loaded with a query
        // string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(OfficeServer.baseUrl() + "/html/invest/page/index?"));
        // the page's column link, through the "portal" bridge
        final Object portal = shadowOf(web).getJavascriptInterface("portal");
        // The bridge object is reached by reflection because only its method name and String
        // parameter are known here.
        final java.lang.reflect.Method clicked = portal.getClass().getMethod("clickedColumn", String.class);
        clicked.setAccessible(true);
        // Here the bridge is called on the main thread, not on a bridge thread.
        onMain(new Runnable() {
            public void run() {
                try {
                    clicked.invoke(portal, "/html/invest/page/detail");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // The column opens a separate web screen whose url is the server address joined with the
        // column path.
        Intent next = nextStarted(main);
        assertEquals("cn.oa.android.app.ui.home.InvestWebViewAction", next.getAction());
        assertEquals(OfficeServer.baseUrl() + "/html/invest/page/detail", next.getStringExtra("url"));
        // the page takes a photo: the camera answers the main screen with no data, the page gets its local id
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        final BaseWebViewFragment.JSAPI jsapi = (BaseWebViewFragment.JSAPI) shadowOf(web).getJavascriptInterface("jsapi");
        onMain(new Runnable() {
            public void run() {
                jsapi.selectPhoto("f", "1", "1", "onPicked");
            }
        });
        final Intent camera = nextStarted(main);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A three-byte file is written at the photo path, so the camera result finds a photo even
        // though the result carries no data.
        java.io.File photo = new java.io.File(LoginConfig.getPhotoPath(app));
        photo.getParentFile().mkdirs();
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        onMain(new Runnable() {
            public void run() {
                shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
            }
        });
        // The page's callback is called with the local id as a quoted string; the message shows
        // the script if it is not.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("onPicked('"));
        // uploaded by that id, its progress names the same id
        final String localid = shadowOf(web).getLastEvaluatedJavascript().split("'")[1];
        final Progress progress = new Progress();
        // Registered before the upload, so every progress event of that upload is collected.
        cn.oa.android.support.app.AppContextBase.getInstance().getEventBus().register(progress);
        // The upload is started straight from the test thread, and its outcome is read from the
        // script it evaluates.
        jsapi.uploadPhoto("f", localid, "onUploaded", "onProgress", "onFailed");
        waitFor(new Condition() {
            public boolean met() {
                return shadowOf(web).getLastEvaluatedJavascript().contains("onUploaded('");
            }
        });
        assertTrue(!progress.ids.isEmpty());
        // Comparing the list with as many copies of localid as it has entries proves that every
        // progress event named that id.
        assertEquals(java.util.Collections.nCopies(progress.ids.size(), localid), progress.ids);
    }
}

package cn.oa.android.support.app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.photoclick.PhotoClickUploadJob;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The steps of a post job and the events they report, through the app's own photo upload job and
 * through a job whose post throws.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDataJobTest {

    /** Collects what the jobs post on the app's event bus. */
    public static class Events {
        final List<PostedDataEvent> posted = new ArrayList<PostedDataEvent>();

        public void onEvent(PostedDataEvent event) {
            posted.add(event);
        }

        int[] whats() {
            int[] w = new int[posted.size()];
            for (int i = 0; i < w.length; i++) {
                w[i] = posted.get(i).what;
            }
            return w;
        }
    }

    /** A post that fails with an exception, as a lost connection does. */
    static class BrokenJob extends PostDataJob {
        String cancelCause;
        boolean prePosted;

        BrokenJob(long cid) {
            super(cid, 0L, 2000L, "broken", new AjaxParams(), null, false, "", 0, 0, Priority.NORMAL);
        }

        @Override
        public void onPrePostData() {
            prePosted = true;
        }

        @Override
        public ResultInfo onPostingData(long moduleid, String title, AjaxParams postParams) throws Throwable {
            throw new IllegalStateException("server gone");
        }

        @Override
        public void onCancelPostData(String cause) {
            cancelCause = cause;
        }

        void cancel() {
            onCancel();
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() throws Exception {
        // The models keep the session of the application they were made with; each test has a new one.
        for (Class<?> model : new Class<?>[] {PostDataModel.class, AttachmentModel.class}) {
            Field instance = model.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppContextBase.getInstance().getEventBus().register(events);
    }

    @After
    public void stop() {
        AppContextBase.getInstance().getEventBus().unregister(events);
    }

    private static AttachmentInfo photo(long localid, String path) {
        AttachmentInfo att = new AttachmentInfo();
        att.setLocalid(localid);
        att.setFilename("a.jpg");
        att.setFilepath(path);
        att.setFiletype(".jpg");
        return att;
    }

    @Test
    public void aPhotoWithoutAttachmentIdIsReportedAsFailed() throws Throwable {
        PhotoClickUploadJob job = new PhotoClickUploadJob(5L, "photo", 7L, 2000L, photo(5L, "/sdcard/a.jpg"), null);
        job.onRun();

        assertEquals(3, events.posted.size());
        assertEquals(PostedDataEvent.WHAT_START, events.whats()[0]);
        assertEquals(PostedDataEvent.WHAT_POSTING, events.whats()[1]);
        PostedDataEvent last = events.posted.get(2);
        assertEquals(PostedDataEvent.WHAT_FAILED, last.what);
        assertEquals(PhotoClickEvent.uploadType, last.title);
        assertEquals(5L, last.cid);
        assertEquals(AppData.RetCode.ERROR.value(), last.result.getRet());
    }

    @Test
    public void anUploadedPhotoIsReportedDoneWithItsPath() throws Throwable {
        AttachmentInfo stored = photo(6L, "/sdcard/b.jpg");
        stored.setLocalid(null);
        stored.setCid(66L);
        stored.setAttachmentid(501L);
        AttachmentModel.getInstance().insertOrReplace(stored);

        PhotoClickUploadJob job = new PhotoClickUploadJob(6L, "photo", 7L, 2000L, photo(6L, "/sdcard/b.jpg"), null);
        job.getAjaxParams().put("attid", "501");
        job.onRun();

        PostedDataEvent done = events.posted.get(events.posted.size() - 1);
        assertEquals(PostedDataEvent.WHAT_DONE, done.what);
        assertEquals("photo", done.ajaxParams.getValue("fieldname"));
        HashMap paths = JSONUtils.fromJson(done.ajaxParams.getValue("attid_path"), HashMap.class);
        assertEquals("/sdcard/b.jpg", paths.get("501"));
    }

    @Test
    public void aThrowingPostFailsTheRowAndTellsTheCause() throws Throwable {
        PostDataInfo row = new PostDataInfo();
        row.setCid(42L);
        row.setTitle("broken");
        row.setState(AppData.Status.POST_UNSTART.value());
        PostDataModel.getInstance().save(row);

        BrokenJob job = new BrokenJob(42L);
        try {
            job.onRun();
            fail("the post threw");
        } catch (IllegalStateException expected) {
        }
        assertTrue(job.prePosted);
        assertEquals(AppData.Status.POST_DOING.value(), PostDataModel.getInstance().loadInfobyCid(42L).getState());

        // The queue cancels a job whose run threw, since failed posts are not re-run.
        assertTrue(!job.shouldReRunOnThrowable(new IllegalStateException()));
        job.cancel();
        assertEquals("server gone", job.cancelCause);
        PostDataInfo failed = PostDataModel.getInstance().loadInfobyCid(42L);
        assertEquals(AppData.Status.POST_FAILED.value(), failed.getState());
        assertEquals("server gone", failed.getErrormsg());
        PostedDataEvent last = events.posted.get(events.posted.size() - 1);
        assertEquals(PostedDataEvent.WHAT_FAILED, last.what);
        assertEquals("server gone", last.errorMessage);
        assertNull(last.result);
    }

    @Test
    public void aRowWhoseJobCannotBeReadIsMarkedFailedOnRestart() {
        PostDataInfo row = new PostDataInfo();
        row.setCid(43L);
        row.setTitle("old");
        row.setJob(new byte[] {1, 2, 3});
        row.setState(AppData.Status.POST_FAILED.value());
        PostDataModel.getInstance().save(row);

        PostDataModel.getInstance().rePostDataJob(43L);
        assertEquals(AppData.Status.POST_FAILED.value(), PostDataModel.getInstance().loadInfobyCid(43L).getState());
        assertNotNull(PostDataModel.getInstance().loadInfobyCid(43L));
        assertNull(PostDataModel.getInstance().loadInfobyCid(44L));
    }
}

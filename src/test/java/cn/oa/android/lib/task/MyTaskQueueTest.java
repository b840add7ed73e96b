package cn.oa.android.lib.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyTaskQueueTest {

    @Test
    public void getRunsOffMainThenUpdateOnMainInOrderEvenAfterAFailure() throws Exception {
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        MyTaskItem failing = new MyTaskItem();
        failing.listener = new MyTaskListener() {
            @Override
            public void get() {
                log.add("get1 main=" + (Looper.myLooper() == Looper.getMainLooper()));
                throw new IllegalStateException("no data");
            }

            @Override
            public void update() {
                log.add("update1 main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        MyTaskItem second = new MyTaskItem(new MyTaskListener() {
            @Override
            public void update() {
                log.add("update2");
            }
        });
        MyTaskQueue.getInstance().execute(failing);
        MyTaskQueue.getInstance().execute(second);

        long end = System.currentTimeMillis() + 5000;
        while (log.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[get1 main=false, update1 main=true, update2]", log.toString());
    }
}

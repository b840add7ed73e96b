package cn.oa.android.support.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.user.LoginConfig;

/**
 * The screen base: its five load steps in order, the title bar's left and right views, the
 * gesture lock after a pause, and closing on FinishActivityEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContextBase.class)
public class ActivityBaseTest {

	public static class Screen extends ActivityBase {
		final List<String> steps = new ArrayList<String>();
		TextView content;

		@Override
		public void onPreLoad() {
			steps.add("pre");
		}

		@Override
		public void onSetContentView() {
			steps.add("content");
			content = new TextView(this);
			setMainContentView(content);
		}

		@Override
		public void onFindViews() {
			steps.add("find:" + (content.getParent() != null));
		}

		@Override
		public void onSetListensers() {
			steps.add("listeners");
		}

		@Override
		public void onPostLoad() {
			steps.add("post");
		}
	}

	@Test
	public void loadStepsRunInOrder() {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		assertEquals("[pre, content, find:true, listeners, post]", s.steps.toString());
	}

	@Test
	public void backArrowClosesAndCanBeHidden() {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		View back = s.getTitleBar().getLogoView();
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(s.isFinishing());

		Screen t = Robolectric.buildActivity(Screen.class).setup().get();
		t.setLeftView(0);
		assertFalse(t.getTitleBar().getLogoView().getVisibility() == View.VISIBLE);
	}

	@Test
	public void rightViewIsReplacedNotAdded() {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		final int[] clicks = {0};
		Button first = s.setRightViewForNewButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		assertEquals("保存", first.getText().toString());
		first.performClick();
		assertEquals(1, clicks[0]);

		View second = new TextView(s);
		s.setRightView(second);
		assertNull(first.getParent());
		assertTrue(s.getRightView() == second);
		assertTrue(second.getParent() != null);
	}

	@Test
	public void gestureLockShowsAfterTheAppWasLeft() {
		AppContextBase app = AppContextBase.getInstance();
		LoginConfig.setOnline(app, true);
		app.setVerifyPattern(1);
		ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
		Screen s = c.get();
		s.setPatternLastVerifyTime(0);
		c.pause().resume();
		assertTrue(s.isGusturelockShowing());

		s.verifyPatternSuccess();
		assertFalse(s.isGusturelockShowing());
		c.pause().resume();
		assertFalse(s.isGusturelockShowing());
	}

	@Test
	public void finishEventClosesTheScreen() {
		Screen s = Robolectric.buildActivity(Screen.class).setup().get();
		AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent());
		assertTrue(s.isFinishing());
	}
}

package cn.oa.android.support.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.ParamInfo;

/**
 * The paged list: page 1 replaces the rows, later pages append, a short page ends "load more", a
 * failed next page keeps the page number, pull to refresh starts again at page 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContextBase.class)
public class ListFragmentBaseExTest {

	/** A list whose pages the test hands in. */
	public static class PagedList extends ListFragmentBaseEx {
		final List<Integer> requested = new ArrayList<Integer>();

		@Override
		protected MyListAdapter getListAdapter() {
			return new MyListAdapter(getActivity(), android.R.layout.simple_list_item_1) {
				@Override
				protected void convert(BaseAdapterHelper helper, BaseInfo item) {
					helper.setText(android.R.id.text1, ((ParamInfo) item).getName());
				}
			};
		}

		@Override
		protected void sendRequestData() {
			requested.add(pageIndex);
		}

		@Override
		protected String getCacheKeyPrefix() {
			return null;
		}

		@Override
		public void onItemClick(View view, int position, BaseInfo item) {
		}

		@Override
		public void onPreLoad() {
			super.onPreLoad();
			pageSize = 3;
			setResumeNeedRefresh(false);
		}
	}

	public static class Host extends ActivityBase {
		PagedList list;

		@Override
		public void onPreLoad() {
		}

		@Override
		public void onSetContentView() {
			View frame = new android.widget.FrameLayout(this);
			frame.setId(4711);
			setMainContentView(frame);
		}

		@Override
		public void onFindViews() {
			list = new PagedList();
			getSupportFragmentManager().beginTransaction().add(4711, list).commitNow();
		}

		@Override
		public void onSetListensers() {
		}

		@Override
		public void onPostLoad() {
		}
	}

	private PagedList list;

	private static Group<ParamInfo> page(int from, int count) {
		Group<ParamInfo> g = new Group<ParamInfo>();
		for (int i = 0; i < count; i++) {
			ParamInfo p = new ParamInfo();
			p.setName("row" + (from + i));
			g.add(p);
		}
		return g;
	}

	@Before
	public void setUp() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		list = host.list;
	}

	private String row(int i) {
		return ((ParamInfo) list.listAdapter.getItem(i)).getName();
	}

	@Test
	public void pagesAppendUntilAShortPage() {
		list.getHandler().onSuccess(page(0, 3));
		assertEquals(3, list.listAdapter.getCount());

		list.getListView().getFooterView().performClick();
		assertEquals(Integer.valueOf(2), list.requested.get(list.requested.size() - 1));
		list.getHandler().onSuccess(page(3, 2));
		assertEquals(5, list.listAdapter.getCount());
		assertEquals("row4", row(4));
	}

	@Test
	public void failedNextPageKeepsThePage() {
		list.getHandler().onSuccess(page(0, 3));
		list.getListView().getFooterView().performClick();
		list.getHandler().onFailure(new Exception("offline"));
		assertEquals(1, list.getCurrentPage());
		assertEquals(3, list.listAdapter.getCount());
	}

	@Test
	public void refreshReplacesTheRows() {
		list.getHandler().onSuccess(page(0, 3));
		list.getListView().getFooterView().performClick();
		list.getHandler().onSuccess(page(3, 3));
		list.refreshByState(1);
		assertEquals(1, list.getCurrentPage());
		list.getHandler().onSuccess(page(10, 1));
		assertEquals(1, list.listAdapter.getCount());
		assertEquals("row10", row(0));
	}

	@Test
	public void emptyPageShowsTheEmptyView() {
		list.getHandler().onSuccess(new Group<ParamInfo>());
		ShadowLooper.idleMainLooper();
		View empty = list.getParentContainer().getChildAt(1);
		assertEquals(View.VISIBLE, empty.getVisibility());
		list.getHandler().onSuccess(page(0, 1));
		assertEquals(View.GONE, empty.getVisibility());
	}
}

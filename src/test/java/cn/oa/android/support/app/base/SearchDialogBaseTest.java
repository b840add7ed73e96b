package cn.oa.android.support.app.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.user.AppModule;

/**
 * The search dialog: the search button runs the subclass's filter over the keyword, the rows shown
 * are its matches, and a search without matches says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContextBase.class)
public class SearchDialogBaseTest {

	static class NameSearch extends SearchDialogBase {
		final List<String> names = Arrays.asList("张三", "李四", "张小明");
		BaseInfo clicked;

		NameSearch(Activity activity) {
			super(activity);
		}

		@Override
		public MyListAdapter getListAdapter() {
			return new MyListAdapter(getContext(), android.R.layout.simple_list_item_1, getListData(), 0) {
				@Override
				protected void convert(BaseAdapterHelper helper, BaseInfo item) {
					helper.setText(android.R.id.text1, ((ParamInfo) item).getName());
				}
			};
		}

		@Override
		public void onItemClick(View view, int position, BaseInfo item) {
			clicked = item;
		}

		@Override
		public void onSearchGo() {
			Group<ParamInfo> found = new Group<ParamInfo>();
			for (String name : names) {
				if (name.contains(getSearchEditViewText())) {
					ParamInfo p = new ParamInfo();
					p.setName(name);
					found.add(p);
				}
			}
			setListData(found);
		}
	}

	private NameSearch dialog;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new NameSearch(activity);
	}

	private void search(String keyword) {
		((EditText) dialog.findViewById(R.id.dialog_tv)).setText(keyword);
		dialog.findViewById(R.id.search_btn).performClick();
	}

	@Test
	public void searchShowsTheMatches() {
		dialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
		search("张");
		assertEquals(2, dialog.getListData().size());
		ListView list = dialog.getSearchListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, dialog.findViewById(R.id.tvSearchEmpty).getVisibility());

		list.performItemClick(null, 1, 1);
		assertEquals("张小明", ((ParamInfo) dialog.clicked).getName());
	}

	@Test
	public void noMatchSaysSo() {
		dialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
		search("王");
		assertEquals(0, dialog.getListData().size());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvSearchEmpty).getVisibility());
	}

	@Test
	public void aKeywordGivenSearchesAtOnce() {
		dialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "李");
		assertEquals(1, dialog.getListData().size());
		assertEquals(new ArrayList<String>(Arrays.asList("李四")).get(0),
				((ParamInfo) dialog.getListData().get(0)).getName());
	}
}

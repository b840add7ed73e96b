/*
 * Lets the user pick from a fixed list: the map list has two rows, the theme list one. The stored
 * choice's row is ticked on load; a tap saves a map choice through LoginConfig, then closes with
 * RESULT_OK only if the tapped row differs from the stored one.
 */
package cn.oa.android.support.app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.user.LoginConfig;

/**
 * Choose the map (extra "type" 1) or the theme (type 2): a list of the choices with the current one checked;
 * a tap keeps the choice and returns RESULT_OK when it changed.
 */
public class ChooseTypeActivity extends ActivityBase {

	public static final int TYPE_MAP = 1;
	public static final int TYPE_THEME = 2;

	private ListView listView;
	private int type;
	private String[] labels;

	@Override
	public void onPreLoad() {
		// type and labels must be set here, before onSetContentView picks the title and
		// onFindViews builds the adapter from labels; any type other than TYPE_MAP gets the theme
		// list.
		type = getIntent().getIntExtra("type", TYPE_MAP);
		labels = type == TYPE_MAP
				? new String[]{getString(R.string.oa_map_amap), getString(R.string.oa_map_baidu)}
				: new String[]{getString(R.string.oa_theme_default)};
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_choose_type);
		getTitleBar().setTitleText(type == TYPE_MAP ? R.string.oa_choose_map : R.string.oa_choose_theme);
	}

	@Override
	public void onFindViews() {
		listView = findViewById(R.id.lvChooseType);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
	}

	@Override
	public void onSetListensers() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Compared before saving, since after setMapType currentIndex would return the
				// tapped row and changed would always be false. On the theme list both are 0, so
				// it always returns RESULT_CANCELED.
				boolean changed = position != currentIndex();
				if (type == TYPE_MAP) {
					LoginConfig.setMapType(ChooseTypeActivity.this,
							position == 1 ? AppData.MapVendor.Baidu : AppData.MapVendor.Navi);
				}
				setResult(changed ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void onPostLoad() {
		listView.setItemChecked(currentIndex(), true);
	}

	/** The row of the current choice. */
	private int currentIndex() {
		if (type == TYPE_MAP) {
			// Follows the row order of labels: Baidu is row 1, any other stored vendor is row 0,
			// matching what the click handler saves.
			return LoginConfig.getMapType(this) == AppData.MapVendor.Baidu ? 1 : 0;
		}
		return 0;
	}
}

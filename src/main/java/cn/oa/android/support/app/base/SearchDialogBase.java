/*
 * Keeps the result rows in one group owned by the base class; setListData refills that same group
 * in place, so the adapter made once by ensureAdapter keeps showing it. There are two ways to
 * start a search: the search button calls onSearchGo directly and leaves pageIndex unchanged,
 * while the keyboard action and a keyword given to showSearchDialog go through search, which first
 * sets pageIndex to 1. The constructor runs onFindViews and then onSetListensers, so an override
 * of either must keep the base call for the views and listeners to exist.
 */
package cn.oa.android.support.app.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.CleanableEditText;

/**
 * Search dialog: a full-screen dialog with a search box over a result list. The search button (or
 * the keyboard's search key) calls onSearchGo, which filters and hands the rows to setListData.
 * The rows live in getListData(), the list the subclass's adapter shows.
 */
public abstract class SearchDialogBase extends Dialog implements View.OnClickListener {

	/**
	 * The field is final, so the group handed out by getListData stays the one the adapter reads.
	 */
	private final Group<BaseInfo> listData = new Group<BaseInfo>();
	private MyListAdapter adapter;
	private CleanableEditText searchEditText;
	private TextView searchButton;
	private ListView searchListView;
	private TextView emptyView;
	protected int pageIndex = 1;

	public SearchDialogBase(Context context) {
		// Uses a light full-screen theme with no title bar.
		super(context, android.R.style.Theme_Light_NoTitleBar);
		setContentView(R.layout.oa_search_dialog);
		// The window shrinks when the keyboard opens, so the result list stays above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		onFindViews();
		onSetListensers();
	}

	/** The adapter of the result rows; it shows getListData(). */
	public abstract MyListAdapter getListAdapter();

	public abstract void onItemClick(View view, int position, BaseInfo item);

	/** Runs the search for getSearchEditViewText() and calls setListData. */
	public abstract void onSearchGo();

	public void onFindViews() {
		searchEditText = findViewById(R.id.dialog_tv);
		searchButton = findViewById(R.id.search_btn);
		searchListView = findViewById(R.id.lvSearch);
		emptyView = findViewById(R.id.tvSearchEmpty);
	}

	public void onSetListensers() {
		searchButton.setOnClickListener(this);
		findViewById(R.id.search_cancel).setOnClickListener(this);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the Search or Done actions, or an Enter key; event is null for plain
				// editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					// Returning true consumes the action, so the keyboard's default handling is
					// skipped.
					return true;
				}
				return false;
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are subtracted, so the index points into listData; taps outside its
				// range are ignored.
				int index = position - searchListView.getHeaderViewsCount();
				if (index >= 0 && index < listData.size()) {
					SearchDialogBase.this.onItemClick(view, index, listData.get(index));
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Unlike the keyboard path, the button does not reset pageIndex before searching.
		if (id == R.id.search_btn) {
			onSearchGo();
		} else if (id == R.id.search_cancel) {
			dismiss();
		}
	}

	private void search() {
		pageIndex = 1;
		onSearchGo();
	}

	/** Opens the dialog; a keyword is searched at once. */
	public void showSearchDialog(AppModule.ModuleCode module, String keyword) {
		// The adapter is set before show, so the list has one before any results arrive.
		ensureAdapter();
		show();
		if (!TextUtils.isEmpty(keyword)) {
			searchEditText.setText(keyword);
			// This puts the cursor after the keyword.
			searchEditText.setSelection(keyword.length());
			search();
		}
	}

	public Group<BaseInfo> getListData() {
		return listData;
	}

	/** Replaces the rows; null or empty shows "no result". */
	public void setListData(Group<? extends BaseInfo> data) {
		listData.clear();
		if (data != null) {
			listData.addAll(data);
		}
		ensureAdapter();
		adapter.notifyDataSetChanged();
		// The no-result text needs a non-blank query. For example, an empty box with no rows shows
		// nothing, while "abc" with no rows shows the text.
		boolean searched = !TextUtils.isEmpty(getSearchEditViewText());
		emptyView.setVisibility(listData.isEmpty() && searched ? View.VISIBLE : View.GONE);
	}

	/**
	 * The subclass adapter is created and attached only once, on whichever of showSearchDialog or
	 * setListData runs first.
	 */
	private void ensureAdapter() {
		if (adapter == null) {
			adapter = getListAdapter();
			searchListView.setAdapter(adapter);
		}
	}

	public String getSearchEditViewText() {
		return searchEditText.getText().toString().trim();
	}

	public ListView getSearchListView() {
		return searchListView;
	}

	public int getPageIndex() {
		return pageIndex;
	}
}

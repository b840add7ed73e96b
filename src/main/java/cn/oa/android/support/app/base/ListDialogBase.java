/*
 * Builds the dialog in code and runs the subclass hooks in a fixed order inside its constructor:
 * getTitleText, onPrepare, initListAdapter, onFindViews, then the adapter is attached and
 * onSetListensers runs. Because these run inside the superclass constructor, the subclass's own
 * field initializers have not run yet when they are called. The pull listeners and the single
 * handler share pageIndex: the listeners set it before calling sendRequestData, and the handler
 * reads it to choose between replacing and appending, and lowers it again when a later page fails.
 */
package cn.oa.android.support.app.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.MyListAdapter;

/**
 * List dialog: a titled dialog with a paged list. Shown the first time, it asks sendRequestData for
 * page 1; the pages come back through getHandler(): page 1 replaces the rows, later pages append,
 * and executeOnLoadFinish follows each load.
 */
public abstract class ListDialogBase extends Dialog {

	protected int pageIndex = 1;
	protected int pageSize = 20;

	private LinearLayout layParent;
	private PullListView lvContent;
	private MyListAdapter adapter;
	private boolean loaded;
	private String errorMessage;
	private TextView emptyView;
	/**
	 * One callback for every load; sendRequestData must report each page here, and onStart does
	 * nothing.
	 */
	private final HttpCallBack handler = new HttpCallBack() {
		@Override
		public void onStart() {
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onSuccess(Object obj) {
			// Anything that is not a List counts as an empty page, so a null result on page 1
			// clears the rows and turns load more off.
			List<? extends BaseInfo> page = obj instanceof List ? (List<? extends BaseInfo>) obj : null;
			// On page 1 the old rows are dropped before the new ones are added, so a pull refresh
			// replaces the list instead of doubling it.
			if (pageIndex <= 1) {
				adapter.getData().clear();
			}
			Group<BaseInfo> group = new Group<BaseInfo>();
			if (page != null) {
				group.addAll(page);
			}
			adapter.addData(group);
			lvContent.stopRefresh();
			lvContent.stopLoadMore();
			// Load more stays on only for a full page: with pageSize 20, a page of 20 keeps it on,
			// while a page of 7 turns it off.
			lvContent.setPullLoadEnable(group.size() >= pageSize);
			showEmpty();
			executeOnLoadFinish();
		}

		@Override
		public void onFailure(Throwable t) {
			// This undoes the increment made by onLoadMore, so the next pull asks for the same
			// page again. For example, a failed page 3 leaves pageIndex at 2, and the rows already
			// shown stay.
			if (pageIndex > 1) {
				pageIndex--;
			}
			lvContent.stopRefresh();
			lvContent.stopLoadMore();
			showEmpty();
			executeOnLoadFinish();
		}
	};

	public ListDialogBase(Context context) {
		super(context);
		// This must come before setContentView, because Android rejects a window feature request
		// once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oa_list_dialog);
		layParent = findViewById(R.id.layParent);
		((TextView) findViewById(R.id.tvDialogTitle)).setText(getTitleText());
		lvContent = new PullListView(context);
		// A height of 0 with weight 1 makes the list fill the height left under the title, while
		// the empty view keeps its own height.
		layParent.addView(lvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		emptyView = (TextView) getLayoutInflater().inflate(R.layout.oa_list_dialog_empty, layParent, false);
		layParent.addView(emptyView);
		onPrepare();
		adapter = initListAdapter();
		onFindViews();
		lvContent.setAdapter(adapter);
		onSetListensers();
	}

	public abstract String getTitleText();

	public abstract MyListAdapter initListAdapter();

	public abstract void onItemClick(View view, int position, BaseInfo data);

	/** Loads the page pageIndex and hands it to getHandler(). */
	protected abstract void sendRequestData();

	/** Before the list is built. */
	protected void onPrepare() {
	}

	protected void onFindViews() {
	}

	protected void onSetListensers() {
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are subtracted, so subclasses get the adapter index, and taps on
				// headers or footers are ignored.
				int index = position - lvContent.getHeaderViewsCount();
				if (index >= 0 && index < adapter.getCount()) {
					ListDialogBase.this.onItemClick(view, index, adapter.getItem(index));
				}
			}
		});
		lvContent.setAbOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				sendRequestData();
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				sendRequestData();
			}
		});
	}

	/** The message shown when a load leaves the list empty. */
	public void setErrorMessage(String message) {
		this.errorMessage = message;
	}

	private void showEmpty() {
		// The empty text shows only when setErrorMessage was given a message; with none, an empty
		// list shows nothing.
		boolean empty = adapter.getCount() == 0 && errorMessage != null;
		emptyView.setText(errorMessage);
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** After each load (or failed load). */
	protected void executeOnLoadFinish() {
	}

	@Override
	public void show() {
		super.show();
		// Only the first show loads page 1; showing the dialog again after a dismiss keeps the
		// rows it already has.
		if (!loaded) {
			loaded = true;
			pageIndex = 1;
			sendRequestData();
		}
	}

	public HttpCallBack getHandler() {
		return handler;
	}

	public MyListAdapter getAdapter() {
		return adapter;
	}

	public Group<BaseInfo> getData() {
		return adapter.getData();
	}

	public LinearLayout getLayParent() {
		return layParent;
	}

	public PullListView getLvContent() {
		return lvContent;
	}
}

package cn.oa.android.support.app.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.path.android.jobqueue.Job;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.EmptyLayout;

/**
 * Paged list fragment. Rows come a page at a time, from the server or the local database, through
 * the subclass's sendRequestData, which hands each page to getHandler(). Page 1 replaces the list,
 * later pages are appended; a page shorter than pageSize ends "load more". Pull to refresh starts
 * again at page 1. With a cache key prefix and needCache, page 1 is kept in the cache and shown at
 * once the next time. The list reloads page 1 on each resume unless setResumeNeedRefresh(false).
 */
public abstract class ListFragmentBaseEx extends FragmentBase {

	public static final int DEFAULT_PAGE_SIZE = 20;
	/** loadType: page 1 again */
	public static final int LOAD_REFRESH = 1;
	/** loadType: the next page */
	public static final int LOAD_MORE = 2;

	/** the page requested (1-based) */
	protected int pageIndex = 1;
	protected int pageSize = DEFAULT_PAGE_SIZE;
	/** whether the request under way is a refresh or a next page */
	protected int loadType = LOAD_REFRESH;
	/** when page 1 was last loaded (yyyy-MM-dd HH:mm) */
	protected String refreshTime;

	protected MyListAdapter listAdapter;
	/** the same adapter as listAdapter */
	protected MyListAdapter l;
	protected HttpCallBack dataCallBack;

	private PullListView listView;
	private EmptyLayout emptyLayout;
	private int errorType = EmptyLayout.STATE_CUSTOM_EMPTY;
	private boolean needCache = true;
	private boolean resumeNeedRefresh = true;
	private boolean resumed;
	private boolean requested;

	/** The rows' adapter; may be null for a list that fills itself. */
	protected abstract MyListAdapter getListAdapter();

	/** Loads the page pageIndex and hands it to getHandler(). */
	protected abstract void sendRequestData();

	/** Prefix of this list's cache keys; null or empty: no cache. */
	protected abstract String getCacheKeyPrefix();

	/** A row was tapped: position is the list view's (header rows counted), item the row's data. */
	public abstract void onItemClick(View view, int position, BaseInfo item);

	public ListFragmentBaseEx() {
		dataCallBack = new PageHandler();
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		listView = new PullListView(getActivity());
		listView.setId(android.R.id.list);
		setMainContentView(listView);
		emptyLayout = new EmptyLayout(getActivity());
		emptyLayout.setVisibility(View.GONE);
		getParentContainer().addView(emptyLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (emptyLayout.isLoadError()) {
					refreshByState(0);
				}
			}
		});
		listAdapter = getListAdapter();
		l = listAdapter;
		if (listAdapter != null) {
			listAdapter.setRefreshTask(new Runnable() {
				@Override
				public void run() {
					sendRequestData();
				}
			});
			listView.setAdapter(listAdapter);
		}
	}

	@Override
	public void onFindViews() {
	}

	@Override
	public void onSetListensers() {
		listView.setAbOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				loadType = LOAD_REFRESH;
				if (listAdapter != null) {
					listAdapter.requestRefresh();
				} else {
					sendRequestData();
				}
			}

			@Override
			public void onLoadMore() {
				loadType = LOAD_MORE;
				pageIndex++;
				sendRequestData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (listAdapter == null || index < 0 || index >= listAdapter.getCount()) {
					return;
				}
				ListFragmentBaseEx.this.onItemClick(view, position, listAdapter.getItem(index));
			}
		});
	}

	@Override
	public void onPostLoad() {
		showCache();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean first = !resumed;
		resumed = true;
		// on the first resume a subclass may already be loading
		if (resumeNeedRefresh && !(first && requested)) {
			refreshByState(1);
		}
	}

	/** Loads page 1 again. state 0 shows the loading view while the list is empty. */
	public void refreshByState(int state) {
		pageIndex = 1;
		loadType = LOAD_REFRESH;
		if (state == 0 && emptyLayout != null && (listAdapter == null || listAdapter.getCount() == 0)) {
			showEmptyLayout(EmptyLayout.STATE_LOADING);
		}
		sendRequestData();
	}

	public PullListView getListView() {
		return listView;
	}

	public HttpCallBack getHandler() {
		return dataCallBack;
	}

	public int getCurrentPage() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public void setResumeNeedRefresh(boolean resumeNeedRefresh) {
		this.resumeNeedRefresh = resumeNeedRefresh;
	}

	/** The EmptyLayout state shown when a load leaves the list empty. */
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	/**
	 * A row of the upload list that failed: its stored job (with its parameters and files) is
	 * queued again and the list reloads.
	 */
	protected void onPostDataItemClick(View view, int position, final PostDataInfo info,
			HashMap<String, String> params, HashMap<String, List<String>> fileParams) {
		new MyTask().execute(new MyTaskItem(new MyTaskListener() {
			@Override
			public void get() {
				rePost(info);
			}

			@Override
			public void update() {
				refreshByState(1);
			}
		}));
	}

	/** Queues the upload's stored job again; a job that can't be read marks it failed. */
	static void rePost(PostDataInfo info) {
		AppContextBase app = AppContextBase.getInstance();
		Job job = null;
		if (info.getJob() != null) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(info.getJob()));
				try {
					job = (Job) in.readObject();
				} finally {
					in.close();
				}
			} catch (Exception e) {
				job = null;
			}
		}
		info.setState(job == null ? AppData.Status.POST_FAILED.value() : AppData.Status.POST_WAITTING.value());
		info.setErrormsg("");
		info.setUptime(System.currentTimeMillis());
		app.getDaoSession().getPostDataInfoDao().insertOrReplace(info);
		if (job != null) {
			app.getJobManager().addJobInBackground(job);
		}
	}

	/** A row of the upload list that is done: its first file opens. */
	protected void onPostedDataItemClick(PostDataInfo info) {
		String path = AttachmentUtil.firstFilePath(info.getFiles());
		if (path == null || !new java.io.File(path).exists()) {
			showToast(getString(R.string.oa_file_not_exists));
			return;
		}
		UIHelper.goFilePreviewActivity(getActivity(), path, new java.io.File(path).getName());
	}

	private String getCacheKey() {
		String prefix = getCacheKeyPrefix();
		if (!needCache || prefix == null || prefix.length() == 0) {
			return null;
		}
		return prefix + "_" + getAppContext().getUserNo();
	}

	@SuppressWarnings("unchecked")
	private void showCache() {
		String key = getCacheKey();
		if (key == null || listAdapter == null || listAdapter.getCount() > 0) {
			return;
		}
		Object cached = getAppContext().getACache().getAsObject(key);
		if (cached instanceof List) {
			Group<BaseInfo> group = new Group<BaseInfo>();
			group.addAll((List<BaseInfo>) cached);
			listAdapter.addData(group);
		}
	}

	private void saveCache(List<? extends BaseInfo> page) {
		String key = getCacheKey();
		if (key == null || !(page instanceof Serializable)) {
			return;
		}
		getAppContext().getACache().put(key, (Serializable) page);
	}

	private void showEmptyLayout(int state) {
		if (emptyLayout == null) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		emptyLayout.setLayoutParams(new RelativeLayout.LayoutParams(lp));
		emptyLayout.setErrorType(state);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void stopListView() {
		if (listView != null) {
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/** Puts each page into the adapter. */
	private class PageHandler extends HttpCallBack {

		@Override
		public void onStart() {
			requested = true;
			if (listView != null && (listAdapter == null || listAdapter.getCount() == 0)) {
				showEmptyLayout(EmptyLayout.STATE_LOADING);
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onSuccess(Object obj) {
			requested = true;
			List<? extends BaseInfo> page = obj instanceof List ? (List<? extends BaseInfo>) obj : null;
			int size = page == null ? 0 : page.size();
			if (listAdapter != null) {
				Group<BaseInfo> group = new Group<BaseInfo>();
				if (page != null) {
					group.addAll(page);
				}
				if (pageIndex <= 1) {
					listAdapter.getData().clear();
				}
				listAdapter.addData(group);
				if (pageIndex <= 1 && page != null) {
					saveCache(page);
				}
			}
			if (listView == null) {
				return;
			}
			if (loadType == LOAD_REFRESH) {
				refreshTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
						.format(new java.util.Date());
			}
			stopListView();
			listView.setPullLoadEnable(size >= pageSize);
			if (listAdapter == null || listAdapter.getCount() == 0) {
				showEmptyLayout(errorType);
			} else if (emptyLayout != null) {
				emptyLayout.dismiss();
			}
		}

		@Override
		public void onFailure(Throwable t) {
			requested = true;
			if (loadType == LOAD_MORE && pageIndex > 1) {
				pageIndex--;
			}
			if (listView == null) {
				return;
			}
			stopListView();
			if (listAdapter == null || listAdapter.getCount() == 0) {
				showEmptyLayout(EmptyLayout.STATE_LOAD_ERROR);
			}
		}
	}
}

/*
 * Hosts two tabs of ListContentFragment, unfinished and finished, for either uploads or downloads,
 * and lays an edit mode over them. onPreLoad reads the direction and starting tab from the
 * arguments. onSetListensers adds an edit header and a bottom bar to the parent container and
 * hides them, onLoadPages builds the tabs, and onPostLoad hooks page changes. Edit mode is driven
 * over the app event bus: an ItemLongClickEvent shows or hides the bars. The cancel, select-all
 * and delete controls post a ButtonClickEvent that carries the shared isDone flag, so listeners
 * can tell which list it targets.
 */
package cn.oa.android.support.app.component.updown;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.lib.global.PageItem;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传下载管理
 */
public class ListFragment extends SlidingTabFragmentBaseEx  implements View.OnClickListener{
	
	RelativeLayout headerBar ;
	
	LinearLayout titleBarLayout;
	Button leftButton;
	Button selectAllButton;
	TextView titleView;
	TextView tipView;
	
	LinearLayout bottomBar;
	TextView deleteView;
	
	private boolean isUpload;
	private int pageIndex;
	/**
	 * Starts from the is_done argument and is then overwritten by each ItemLongClickEvent; it is
	 * copied into every ButtonClickEvent this fragment posts.
	 */
	boolean isDone;
	
	/**
	 * Swaps the activity's own title and bottom bars for this fragment's edit bars. The visibility
	 * checks make a repeated call with the same value do nothing, so events can call it freely.
	 */
	private void showEditView(boolean show){

		if(show){
			if(titleBarLayout.getVisibility() == View.GONE){
				getActivityBase().getTitleBar().setVisibility(View.GONE);
				getActivityBase().getAbBottomBar().setVisibility(View.GONE);
				
				titleBarLayout.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				
			}
		}else{
			if(titleBarLayout.getVisibility() == View.VISIBLE){
				getActivityBase().getTitleBar().setVisibility(View.VISIBLE);
				getActivityBase().getAbBottomBar().setVisibility(View.VISIBLE);
				
				titleBarLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}
		}
		
	}

	public Button getBtnAll() {
		return selectAllButton;
	}
	
	@Override
	public void onClick(View view) {
		// All three controls post a new ButtonClickEvent with isDone copied in. Only the left
		// button also leaves edit mode here; select-all and delete keep the bars shown.
		int vid = view.getId();
		if (vid == R.id.btnLeft) {
			showEditView(false);
			ButtonClickEvent be = new ButtonClickEvent();
			be.isDone = isDone;
			be.isCancel = true;
			getAppContext().getEventBus().post(be);
		} else if (vid == R.id.btnSave) {
			ButtonClickEvent be = new ButtonClickEvent();
			be.isDone = isDone;
			be.isSelectAll = true;
			getAppContext().getEventBus().post(be);
		} else if (vid == R.id.tvDelete) {
			ButtonClickEvent be = new ButtonClickEvent();
			be.isDone = isDone;
			be.isDelete = true;
			getAppContext().getEventBus().post(be);
		}
	}

	/**
	 * Bus callback run on the main thread; it stores which list the long-pressed item belongs to
	 * before toggling the edit bars.
	 */
	public void onEventMainThread(ItemLongClickEvent event) {
		isDone = event.isDone;
		showEditView(event.isEdit);
	}	
	
	@Override
	protected void onLoadPages() {
		List<PageItem> pages = new ArrayList<PageItem>();

		// Both branches add the unfinished list first and the finished list second, so tab index 1
		// always means done, and the isDone check below relies on this.
		if(isUpload){
			
			Bundle bundle = new Bundle();
			bundle.putBoolean(ListContentFragment.argIsUpload, true);
			bundle.putBoolean(ListContentFragment.argIsDone, false);
			pages.add(new PageItem(getString(R.string.oa_loader_uploader_doing), FragmentBase.newInstance(getActivity(), ListContentFragment.class, bundle)));

			bundle = new Bundle();
			bundle.putBoolean(ListContentFragment.argIsUpload, true);
			bundle.putBoolean(ListContentFragment.argIsDone, true);
			pages.add(new PageItem(getString(R.string.oa_loader_uploader_done), FragmentBase.newInstance(getActivity(), ListContentFragment.class, bundle)));
			
		}else{
			
			Bundle bundle = new Bundle();
			bundle.putBoolean(ListContentFragment.argIsUpload, false);
			bundle.putBoolean(ListContentFragment.argIsDone, false);
			pages.add(new PageItem(getString(R.string.oa_loader_downloader_doing), FragmentBase.newInstance(getActivity(), ListContentFragment.class, bundle)));

			bundle = new Bundle();
			bundle.putBoolean(ListContentFragment.argIsUpload, false);
			bundle.putBoolean(ListContentFragment.argIsDone, true);
			pages.add(new PageItem(getString(R.string.oa_loader_downloader_done), FragmentBase.newInstance(getActivity(), ListContentFragment.class, bundle)));
			
		}



		setFragmentPages(pages);
		// A true is_done argument opens the finished tab instead of the default first one.
		if(isDone){
			getSlidingTabView().setCurrentItem(1);
		}
	}

	@Override
	public void onPostLoad() {
		
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            	
            	// Any tab switch leaves edit mode and posts the same cancel event as the left
            	// button, using isDone as it currently stands.
            	showEditView(false);
            	ButtonClickEvent be = new ButtonClickEvent();
    			be.isDone = isDone;
    			be.isCancel = true;
    			getAppContext().getEventBus().post(be);
            	
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the tab indicator width in step with the swipe, measured from the tab
                // title view.
                adjustIndicatorWidth(getSlidingTabView(), position, R.id.tvTabTitle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            	
            }
        });
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// Bundle.getBoolean gives false for a missing is_down key, so the upload list is the
		// default.
		isUpload = !getArguments().getBoolean("is_down");
		
		isDone = getArguments().getBoolean("is_done",false);
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		
		headerBar = (RelativeLayout) getInflater().inflate(R.layout.oa_head_action_titlebar, null);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerBar.setLayoutParams(headerLayoutParams);
		getParentContainer().addView(headerBar);
		
		titleBarLayout = (LinearLayout) findViewById(R.id.layTitleBar);
		leftButton = (Button) findViewById(R.id.btnLeft);
		selectAllButton = (Button) findViewById(R.id.btnSave);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("");
		leftButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		selectAllButton.setText(getString(R.string.oa_select_all));
		
		// Holds the delete control; its height is fixed below at 53dp converted to pixels.
		bottomBar = (LinearLayout)getInflater().inflate(R.layout.oa_updown_bottom, null);
		getParentContainer().addView(bottomBar);
		deleteView = (TextView) findViewById(R.id.tvDelete);
		
		deleteView.setOnClickListener(this);
		
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getActivity(), 53));
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(bottomParams);
		
		// The tab view is fitted between the edit header and the bottom bar by their ids. Both
		// bars start hidden and only showEditView reveals them.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getSlidingTabView().getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW, R.id.layEditTopBar);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.layEditBottom);
		getSlidingTabView().setLayoutParams(layoutParams);
		
		bottomBar.setVisibility(View.GONE);
		titleBarLayout.setVisibility(View.GONE);
	}


}

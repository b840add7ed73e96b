/*
 * Lets the user choose which modules sit on the home grid. A draggable grid holds the chosen
 * entries, and a plain grid holds all the rest, led by a fixed 申请审批 entry. onPreLoad builds both
 * lists from the module list, and onFindViews binds adapters to those same list objects, so the
 * lists must exist before the views are found. The add and delete buttons toggle modes that show
 * per-entry markers and let taps move entries from one grid to the other. onPause writes the
 * resulting order and desktop flags back through ModuleModel.
 */
package cn.oa.android.app.ui.manage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.types.ManageInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.im.R;
import cn.oa.android.app.ui.home.widget.DragGridAdapter;
import cn.oa.android.app.ui.home.widget.DragGridView;
import cn.oa.android.app.ui.home.widget.DragGridViewAdapterHelp;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.model.ModuleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DragGridViewAdapterHelp so the drag grid, after init(this), can ask this activity to
 * hide, restore and swap cells; each call is passed straight on to selectMenuAdapter.
 */
public class NewManageActivity extends BaseActivity implements View.OnClickListener,DragGridViewAdapterHelp {
	
	private Context context = this;
	private DragGridView selectMenuGrid;
	private GridView allMenuGrid;
	private DragGridAdapter selectMenuAdapter;
	private GridViewAdapter allMenuAdapter;
	/**
	 * Each map holds "itemimage", "itemtext" (the module name, later matched against modules in
	 * onPause) and, once a mode or a move has touched it, "isShow".
	 */
	private ArrayList<HashMap<String, Object>> selectMenuData;
	/**
	 * Backing list of GridViewAdapter; index 0 is the 申请审批 entry added in onPreLoad.
	 */
	private ArrayList<ManageInfo> allMenuData;
	private TextView deleteButton;
	private TextView addButton;
	/**
	 * Set by the delete button; while true, taps on the chosen grid move entries out of it.
	 */
	private boolean deleteMode;
	/**
	 * Set by the add button; while true, taps on the all-entries grid move entries into the chosen
	 * grid.
	 */
	private boolean addMode;
	/**
	 * Filled in onPreLoad and reused in onPause, which reorders and re-flags these same objects
	 * before saving.
	 */
	private List<ModuleInfo> modules;

	private static final int REQUEST_APPLY_CODE = 99;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
	}
	
	
	@Override
	public void onClick(View v) {
		// Each button is a toggle: the first tap shows the markers and relabels it 确定, the second
		// hides them and restores its label. The mode flag flips only after the branch, so the
		// branch reads the old state.
		switch (v.getId()) {
		case R.id.tvAdd:
			if (!addMode) {
				addButton.setText("确定");
				for(ManageInfo info :allMenuData)
				{
					info.setShow(true);
				}
				// The adapter shares allMenuData, so notifying it is enough to redraw the changed
				// markers.
				allMenuAdapter.notifyDataSetChanged();
			} else {
				addButton.setText("添加");
				for(ManageInfo info :allMenuData)
				{
					info.setShow(false);
				}
				allMenuAdapter.notifyDataSetChanged();
			}
			addMode = !addMode;
			break;
		case R.id.tvDelete:
			if (!deleteMode) {
				deleteButton.setText("确定");
				for(HashMap<String, Object> map :selectMenuData)
				{
					map.put("isShow","true"); 
				}
				selectMenuAdapter.notifyDataSetChanged();
			} else {
				deleteButton.setText("删除");
				for(HashMap<String, Object> map :selectMenuData)
				{
					map.put("isShow",false); 
				}
				selectMenuAdapter.notifyDataSetChanged();
			}
			deleteMode = !deleteMode;
			break;
		}
	}

	@Override
	public void onFindViews() {
		selectMenuGrid = findViewById(cn.oa.android.app.v3.R.id.grSelectMenu);
		selectMenuGrid.init(this);
		allMenuGrid = findViewById(cn.oa.android.app.v3.R.id.grAllMenu);
		selectMenuAdapter = new DragGridAdapter(context, selectMenuData,"NewManage");
		selectMenuGrid.setAdapter(selectMenuAdapter);
		allMenuAdapter = new GridViewAdapter(context, allMenuData);
		allMenuGrid.setAdapter(allMenuAdapter);
		deleteButton = findViewById(R.id.tvDelete);
		addButton = findViewById(R.id.tvAdd);
		deleteButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onPreLoad() {
		// Both lists are created fresh on each load, so entries moved in an earlier visit survive
		// only through what onPause saved.
		selectMenuData = new ArrayList<HashMap<String, Object>>();
		allMenuData = new ArrayList<ManageInfo>();
		// The entry's title "申请审批" is matched by text on click, so renaming it here also changes
		// click handling.
		ManageInfo info = new ManageInfo();
		info.setTitle("申请审批");
		info.setIcon(cn.oa.android.app.v3.R.drawable.reg_icon_info);
		allMenuData.add(info);
		// 首页的应用 (desktop 1) are the selected entries, in the order of the home grid; the others
		// follow 申请审批 in the grid of all entries
		modules = ModuleModel.getInstance().getModuleList(AppContextBase.getInstance().getEnterpriseNo(), false);
		for (ModuleInfo module : modules) {
			// desktop 1 means the module is on the home grid; any other value puts it in the
			// all-entries grid.
			if (module.getDesktop() != 1) {
				ManageInfo other = new ManageInfo();
				other.setTitle(module.getMname());
				other.setIcon(cn.oa.android.app.v3.R.drawable.reg_icon_info);
				allMenuData.add(other);
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemimage", cn.oa.android.app.v3.R.drawable.reg_icon_warn);
			map.put("itemtext", module.getMname());
			selectMenuData.add(map);
		}
	}

	/**
	 * The home grid keeps the selected entries in their order here; removed ones stay the user's
	 * modules off the home grid (desktop 0), listed among all entries next time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Two passes build one ordered list. Chosen entries come first, numbered from 1 in grid
		// order with desktop 1; then every module not yet placed follows, numbered on with desktop
		// 0. Example: modules A, B, C with the grid showing B then A give B=1 and A=2 on the
		// desktop, and C=3 off it.
		ArrayList<ModuleInfo> menu = new ArrayList<ModuleInfo>();
		for (HashMap<String, Object> map : selectMenuData) {
			for (ModuleInfo module : modules) {
				// Matching is by name, and the break stops at the first module with that name; a
				// grid entry whose name matches no module is left out of the saved list.
				if (module.getMname().equals(map.get("itemtext"))) {
					module.setMsort(menu.size() + 1);
					module.setDesktop(1);
					menu.add(module);
					break;
				}
			}
		}
		for (ModuleInfo module : modules) {
			// Skips modules the first pass already placed, so each module is numbered once.
			if (!menu.contains(module)) {
				module.setMsort(menu.size() + 1);
				module.setDesktop(0);
				menu.add(module);
			}
		}
		// Saved under the current enterprise number, the same key onPreLoad read with.
		ModuleModel.getInstance().saveTx(menu, AppContextBase.getInstance().getEnterpriseNo());
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_new_manage);
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.new_manage);
		setLeftView(LEFT_VIEW_BACK);
	}

	@Override
	public void onSetListensers() {
		// Outside delete mode, taps on the chosen grid do nothing. In delete mode the tapped entry
		// goes to the end of the all-entries list, with its marker matching the current add mode
		// so it looks like its new neighbours.
		selectMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		if (deleteMode) {
	    			HashMap<String, Object> map = selectMenuData.get(position);
	    			selectMenuData.remove(map);
	    			selectMenuAdapter.notifyDataSetChanged();
	    	    	ManageInfo info = new ManageInfo();
	    			info.setIcon(cn.oa.android.app.v3.R.drawable.reg_icon_info);
	    			info.setTitle((String)map.get("itemtext"));
	    			if(addMode)
	    			{
	    				info.setShow(true);
	    			}
	    			else
	    			{
	    				info.setShow(false);
	    			}
	                allMenuData.add(info);
	    			allMenuAdapter.notifyDataSetChanged();
	    		}
	        }
	    });
		// The 申请审批 entry opens the apply screen with REQUEST_APPLY_CODE whatever the mode. Any
		// other entry moves only in add mode; it is appended to the chosen grid with isShow set
		// from delete mode.
		allMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		ManageInfo info = allMenuData.get(position);
	    		if ("申请审批".equals(info.getTitle())) {
	    			UIHelper.pushApplyForActivity(NewManageActivity.this, REQUEST_APPLY_CODE);
				}else {
			    		if (addMode) {
			    			if("申请审批".equals(info.getTitle()))
			    			{
				    			UIHelper.pushApplyForActivity(NewManageActivity.this, REQUEST_APPLY_CODE);
			    			}
			    			else
			    			{
				    			// The title is still read from info after it has been removed from
				    			// the list.
				    			allMenuData.remove(info);
				    			allMenuAdapter.notifyDataSetChanged();
			    				HashMap<String, Object> map = new HashMap<String, Object>();
			    				map.put("itemimage", cn.oa.android.app.v3.R.drawable.reg_icon_warn);
			    				map.put("itemtext", info.getTitle());
			    				if (deleteMode) {
			    					map.put("isShow","true"); 
								}else {
			    					map.put("isShow","false"); 
								}
			    				selectMenuData.add(map);
			    				selectMenuAdapter.notifyDataSetChanged();
			    			}
						}
				}
	        }
	    });
	}

	@Override
	public void hideView(int pos) {
		// Called by DragGridView through the helper interface during a drag; the adapter owns the
		// cell state.
		selectMenuAdapter.hideView(pos);
	}

	@Override
	public void showHideView() {
		selectMenuAdapter.showHideView();
	}

	@Override
	public void swapView(int DragPostion, int DropPostion) {
		// Positions are indexes into selectMenuData as shown by the drag grid.
		selectMenuAdapter.swapView(DragPostion, DropPostion);
	}
	
	/**
	 * Holds the same list object as allMenuData, not a copy, so the activity edits it directly and
	 * then calls notifyDataSetChanged.
	 */
	public class GridViewAdapter extends BaseAdapter {

		ArrayList<ManageInfo> infos;
		Context context;

		public GridViewAdapter(Context context, ArrayList<ManageInfo> infos) {
			this.infos = infos;
			this.context = context;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change when an entry ahead of them is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views already carry a ViewHolder tag from initView; only new views are
			// inflated.
			if (convertView == null) {
				convertView = initView();
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			bindView(position, holder);
			return convertView;
		}

		// 将布局实例化
		private View initView() {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(cn.oa.android.app.v3.R.layout.new_manage_gridview_item, null);
			holder.iconView = view.findViewById(cn.oa.android.app.v3.R.id.ivQuickItem);
			holder.titleView = view.findViewById(cn.oa.android.app.v3.R.id.tvQuickItem);
			holder.addOrDeleteView = view.findViewById(cn.oa.android.app.v3.R.id.ivAddorDelete);
			view.setTag(holder);
			return view;
		}

		// 给控件赋值
		private void bindView(int position, ViewHolder holder) {
			ManageInfo info = infos.get(position);
			holder.titleView.setText(info.getTitle());
			// The marker image takes the entry's icon resource, and its visibility follows isShow,
			// which the add button and the move handlers set.
			holder.addOrDeleteView.setImageResource(info.getIcon());
			if(info.isShow())
			{
				holder.addOrDeleteView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.addOrDeleteView.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			private ImageView iconView;
			private TextView titleView;
			private ImageView addOrDeleteView;
		}
	}
}

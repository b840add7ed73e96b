/*
 * Shows one level of data-source rows at a time for DataSourceActivity, keeping its own copy of
 * the rows plus an optional back row at index 0. The type of each row decides its label and what a
 * tap does: open the next level through the activity or, for level-5 data rows, change the
 * selection in the activity's shared lists. The context must be a DataSourceActivity, since every
 * handler casts it. setList records whether the level went deeper. On the first bind after that, a
 * screen whose rows are a back row plus one level-2 or level-3 row moves on by itself.
 */
package cn.oa.android.app.component.selectdatasource.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceBaseInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeListInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportListInfo;

import java.util.ArrayList;

@SuppressLint("ViewHolder")
public class DataSourceAdapter extends BaseAdapter {

	private ArrayList<DataSourceBaseInfo> items = new ArrayList<DataSourceBaseInfo>();
	private Context context;
	/**
	 * A value of 1 means single choice with checkBoxSingle; any other value uses checkBoxMultiple
	 * and lets each row be toggled on and off.
	 */
	private int selectMode = 1;
	/** 仅在进入更深一层后的首次绑定时自动进入下一层 */
	private boolean autoEnter = false;
	/**
	 * Level seen by the previous setList; it starts at 0, so the first setList counts as going
	 * deeper.
	 */
	private int lastLevel = 0;

	/**
	 * The rows are copied, so later changes to the caller's list only show after setList.
	 */
	public DataSourceAdapter(Context context,
			ArrayList<? extends DataSourceBaseInfo> items, int maxSelectCount) {
		this.context = context;
		this.items.clear();
		this.items.addAll(items);
		this.selectMode = maxSelectCount;
	}

	public class ViewHolder {
		RelativeLayout backLayout;
		RelativeLayout normalLayout;
		TextView nameView;
		ImageView arrowView;

		CheckBox checkBox;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String name = "";
		ViewHolder holder = null;

		// Single or multiple checkbox is chosen only when a row view is first inflated, which
		// works because selectMode is fixed in the constructor.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dataselection_item, null);
			holder.backLayout = (RelativeLayout) convertView
					.findViewById(R.id.layBack);
			/** 如果是单选 出现单选框,否则是多选框 */
			if(selectMode==1)
			{
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBoxSingle);
				convertView.findViewById(R.id.checkBoxMultiple).setVisibility(View.GONE);
			}else
			{
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBoxMultiple);
				convertView.findViewById(R.id.checkBoxSingle).setVisibility(View.GONE);
			}
			
			holder.checkBox.setVisibility(View.VISIBLE);

			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.ivRightArrow);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Back row: the normal layout is hidden, and a tap goes one level up through
		// refreshListData.
		if (items.get(position).isIsback()) {

			convertView.findViewById(R.id.layNormal).setVisibility(View.GONE);

			holder.backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 判断当前的层数，返回到上一层。

					((DataSourceActivity) context)
							.refreshListData(((DataSourceActivity) context)
									.getCurrentLevel() - 1);

				}
			});
			holder.backLayout.setVisibility(View.VISIBLE);
			return convertView;
		} else {
			holder.backLayout.setVisibility(View.GONE);
		}

		holder.arrowView.setVisibility(View.VISIBLE);

		// The checkbox area is hidden by default; only level-5 rows show it again below.
		convertView.findViewById(R.id.checkBoxLay).setVisibility(View.GONE);

		if (items.get(position) instanceof DataSourceFormTypeListInfo) {
			DataSourceFormTypeListInfo item = (DataSourceFormTypeListInfo) items
					.get(position);
			name = item.getName();
			// The click handlers below can also move to the next level while the row is being
			// bound. This happens on the first bind after going one level deeper, when items is
			// just the back row plus one item.
			setFirstLevelClickEvent(convertView, item);
		} else if (items.get(position) instanceof DataSourceFormTypeInfo) {// 第二层
			DataSourceFormTypeInfo item = (DataSourceFormTypeInfo) items
					.get(position);
			name = item.getName();
			setSecondClickEvent(convertView, item);
		} else if (items.get(position) instanceof DataSourceFormTypeInfo.DataSourceFormListInfo) {// 第三层
			DataSourceFormTypeInfo.DataSourceFormListInfo item = (DataSourceFormTypeInfo.DataSourceFormListInfo) items
					.get(position);
			name = item.getName();
			setThirdClickEvent(convertView, item.getFormid());
		} else if (items.get(position) instanceof DataSourceReportListInfo) {// 第四层
			DataSourceReportListInfo item = (DataSourceReportListInfo) items
					.get(position);
			name = item.getReportname();
			setFourthClickEvent(convertView, item.getReportid(), 1);
		} else if (items.get(position) instanceof DataSourceListDataInfo) {// 第五层
			DataSourceListDataInfo item = (DataSourceListDataInfo) items
					.get(position);
			/** title 可能为空 ，需要处理?? */
			name = item.getFormtitle();
			convertView.findViewById(R.id.checkBoxLay).setVisibility(
					View.VISIBLE);
			holder.arrowView.setVisibility(View.GONE);

			((DataSourceActivity) context).getSelectedList();
			// The checked state comes from selectedIds and is matched by id, not by row object.
			ArrayList<Long> localIdList = ((DataSourceActivity) context)
					.getSelectedId();

			holder.checkBox
					.setChecked(localIdList.contains(item.getId()) ? true
							: false);

			// The selection state is captured at bind time; the notifyDataSetChanged after a tap
			// rebinds the row so the captured value is current again.
			setFifthClickEvent(convertView, item, localIdList.contains(item
					.getId()) ? true : false);
		}

		holder.nameView.setText(name);

		convertView.findViewById(R.id.layNormal).setVisibility(View.VISIBLE);

		return convertView;
	}

	/**
	 * 设置第一层展示的点击事件
	 * 
	 * @param convertView
	 * @param item
	 */
	private void setFirstLevelClickEvent(View convertView,
			final DataSourceFormTypeListInfo item) {
		// The click handler is set again on every bind because row views are reused across levels.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((DataSourceActivity) context).setSecondLevel(item
						.getFormtypelistInfo());
			}
		});
		/** 只有一项时直接进入下一层 **/
		if ((items.size() <= 2 && items.get(0).isIsback())) {
			((DataSourceActivity) context).setSecondLevel(item
					.getFormtypelistInfo());
		}

	}

	/**
	 * 设置第二层展示的点击事件
	 * 
	 * @param convertView
	 * @param item
	 */
	private void setSecondClickEvent(View convertView,
			final DataSourceFormTypeInfo item) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((DataSourceActivity) context).setThirdLevel(item
						.getDataSourceFormList());
			}
		});
		/** 只有一项时直接进入下一层 **/
		if (autoEnter && (items.size() <= 2 && items.get(0).isIsback())) {
			// Cleared before moving on, so the repeated binds of the same screen trigger the move
			// only once.
			autoEnter = false;
			((DataSourceActivity) context).setThirdLevel(item
					.getDataSourceFormList());
		}

	}

	private void setThirdClickEvent(View convertView, final long formid) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((DataSourceActivity) context).setFourthLevel(formid);
			}
		});
		/** 只有一项时直接进入下一层 **/
		if (autoEnter && (items.size() <= 2 && items.get(0).isIsback())) {
			// Same one-shot rule; here moving on starts the level-4 server request.
			autoEnter = false;
			((DataSourceActivity) context).setFourthLevel(formid);
		}
	}

	private void setFourthClickEvent(View convertView, final long reportId,
			final int pageIndex) {
		// A level-4 row always opens page 1 of its report, and there is no auto-entry at this
		// level.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((DataSourceActivity) context).setFifthLevel(reportId,
						pageIndex);
			}
		});

	}

	private void setFifthClickEvent(View convertView,
			final DataSourceListDataInfo item, final boolean isContains) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ArrayList<DataSourceListDataInfo> selectedList = ((DataSourceActivity) context)
						.getSelectedList();
				ArrayList<Long> selectedId = ((DataSourceActivity) context)
						.getSelectedId();
				/** 单个的时候，先移除 */
				if (selectMode == 1) {
					// Single choice: the tapped row replaces whatever was selected, even when it
					// was already selected.
					selectedId.clear();
					selectedId.add(item.getId());
					selectedList.clear();
					selectedList.add(item);
				} else {
					/** 已经包含则移除，否则选中 */
					if (isContains) {
						// Multi choice: isContains from the last bind decides whether the tap
						// removes or adds the row.
						selectedId.remove(item.getId());
						selectedList.remove(item);
					} else {
						selectedId.add(item.getId());
						selectedList.add(item);
					}
				}
				((DataSourceActivity) context).refreshBottomList();
				// Rebinds the rows so the checkboxes and the captured isContains values match the
				// new selection.
				notifyDataSetChanged();
			}
		});

	}

	public void setList(ArrayList<? extends DataSourceBaseInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		// Reads the level the activity set just before this call: for example, going from level 2
		// to 3 makes autoEnter true, and backing from 3 to 2 makes it false.
		int level = ((DataSourceActivity) context).getCurrentLevel();
		autoEnter = level > lastLevel;
		lastLevel = level;
		// A back row is added on every level above 1 unless canBack is false, which only happens
		// at level 4 entered through a formid.
		if (((DataSourceActivity) context).getCurrentLevel() > 1
				&& ((DataSourceActivity) context).isCanBack()) {
			/** 如果不是第一层则增加返回按钮 */
			DataSourceBaseInfo item = new DataSourceBaseInfo();
			item.setIsback(true);
			this.items.add(0, item);
		}

		notifyDataSetChanged();
	}

}

/*
 * Adapts a flat list of nodes into a tree-like chooser of groups and people, in which each node's
 * type picks its row layout and its level sets its indentation. The owning fragment supplies the
 * nodes and, at bind time, the current selection, which person rows read through getSelectedList.
 * The adapter only renders rows; expanding groups and toggling selection happen outside it, and
 * the list must be redrawn for changes to show.
 */
package cn.oa.android.app.component.choose.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.ui.UsualGroupListFragment;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;

/**
 * 
 * ClassName: UsualGroupListAdapter
 * 
 * @Description: 选人
 */
public class UsualGroupListAdapter extends BaseAdapter {

	/**
	 * Rows are read by position straight from this list, so changes made by the caller appear on
	 * the next redraw.
	 */
	private ArrayList<Node> nodes;
	private UsualGroupListFragment fragment;

	/** 单选(1)或多选 */
	private int choiceMode;

	private TypedValue hadBeenSelectedAttr;
	private TypedValue buttonDrawableAttr;
	private int itemPadding;

	/**
	 * A choiceMode of 1 means single choice and any other value means multiple choice; this picks
	 * the theme drawable here and the checkbox id in getPeopleView.
	 */
	public UsualGroupListAdapter(UsualGroupListFragment fragment, ArrayList<Node> nodes, int choiceMode) {
		this.fragment = fragment;
		this.nodes = nodes;
		this.choiceMode = choiceMode;
		itemPadding = ViewUtil.dip2px(fragment.getActivity(), 10);
		
		buttonDrawableAttr = new TypedValue();
		fragment.getActivity().getTheme().resolveAttribute(choiceMode == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, buttonDrawableAttr, true);
		hadBeenSelectedAttr = new TypedValue();
		fragment.getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedAttr, true);
	}

	@Override
	public int getViewTypeCount() {
		// Each node type must be 0, 1 or 2, because getItemViewType returns it unchanged and
		// recycled views are matched by that value.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return nodes.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = (Node) getItem(position);
		View view = convertView;
		// Type 1 and any other unlisted type get convertView back exactly as it was passed in.
		switch (node.type) {
		case 0:
			view = getPeopleView(node, convertView);
			break;
		case 2:
			view = getGroupView(node, convertView);
			break;
		default:
			break;
		}
		return view;
	}

	private View getGroupView(Node node, View convertView) {
		ViewHolder viewHolder = null;
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.choose_department_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.ivExpand = view.findViewById(R.id.ivListExpend);
			viewHolder.checkBox = view.findViewById(R.id.cbChecked);
			viewHolder.tvName = view.findViewById(R.id.tvName);
			viewHolder.tvTopImg = view.findViewById(R.id.tvTopimg);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// Group rows never show a checkbox, so groups cannot be selected here.
		viewHolder.checkBox.setVisibility(View.GONE);

		GetGroupListItemInfo group = (GetGroupListItemInfo) node.data;
		viewHolder.tvName.setText(group.getName());

		// 如果组名称不为空，则取组名称首字
		String groupName = "";
		// The text is cleared when the name is empty so that a recycled row does not keep the
		// previous group's initial.
		if (!TextUtils.isEmpty(group.getName())) {
			groupName = StringUtil.cutString(group.getName(), 1);
			viewHolder.tvTopImg.setText(groupName);
		} else {
			viewHolder.tvTopImg.setText("");
		}
		viewHolder.ivExpand.setVisibility(View.VISIBLE);
		if (node.expanded) {
			viewHolder.ivExpand.setImageResource(R.drawable.choose_list_expand);
		} else {
			viewHolder.ivExpand.setImageResource(R.drawable.choose_list_packup);
		}

		// Indentation grows with depth. With itemPadding at 10dp, a level-2 group gets 30dp on the
		// left, and there is no right padding.
		view.setPadding((node.level + 1) * itemPadding, itemPadding, 0, itemPadding);
		return view;
	}

	private View getPeopleView(Node node, View convertView) {
		ViewHolder viewHolder = null;
		View view = null;

		if (convertView == null) {
			view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.choose_people_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = view.findViewById(choiceMode == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
			viewHolder.tvName = view.findViewById(R.id.tvName);
			viewHolder.tvDepPosn = view.findViewById(R.id.tvDepPosn);
			viewHolder.ivHead = view.findViewById(R.id.ivHead);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		MemberInfo member = (MemberInfo) node.data;
		viewHolder.checkBox.setVisibility(View.VISIBLE);
		viewHolder.checkBox.setFocusableInTouchMode(false);
		viewHolder.checkBox.setFocusable(false);
		// The checkbox is display-only. Making it non-focusable and non-clickable lets a tap reach
		// the list row, and the selection is handled elsewhere.
		viewHolder.checkBox.setClickable(false);//checkbox锁住不动
		
		//设置checkBox距离右边距
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtil.dip2px(fragment.getActivity(), 40), ViewUtil.dip2px(fragment.getActivity(), 40));
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0, 0, 0, 0);  //相对左，上，右，下偏移0
		
		// The checked state is rebuilt on every bind from the fragment's selection, matched by the
		// member's udp value. This keeps recycled rows from keeping a stale tick.
		viewHolder.checkBox.setChecked(fragment.getSelectedList().contains(member.getUdp()));

		viewHolder.tvName.setText(member.getProfname());

		if (!TextUtils.isEmpty(member.getDeptname())) {
			viewHolder.tvDepPosn.setVisibility(View.VISIBLE);
			viewHolder.tvDepPosn.setText(member.getDeptname());
		} else {
			viewHolder.tvDepPosn.setVisibility(View.GONE);
		}

		// When the member has no logo, the default thumbnail's resource id is passed to the image
		// loader as a string.
		String logo = R.drawable.thumb_1_0 + "";
		if (!StringUtil.isEmpty(member.getLogo())) {
			logo = member.getLogo();
		}
		AppContextBase.getInstance().getFinalBitmap().display(viewHolder.ivHead, logo);

		// Person rows are indented like group rows but also keep right padding.
		view.setPadding((node.level + 1) * itemPadding, itemPadding, itemPadding, itemPadding);

		viewHolder.checkBox.setLayoutParams(layoutParams);	
		return view;
	}

	

	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Object getItem(int position) {
		return nodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable when the node list changes.
		return position;
	}

}

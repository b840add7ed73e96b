/*
 * Binds departments and members to one shared row layout, and convert picks the branch by the
 * item's class. Each branch sets every view that both kinds of row share, because a recycled row
 * may last have shown the other kind. Check states come from the two id lists passed in, and
 * subclasses may override both check tests.
 */
package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;

/**
 * Hierarchy list adapter: department rows (with an entrance to their level and their member count) and
 * member rows (avatar, name, department-position), each with a check box. By default a
 * department is checked when its id is in the checked department ids and a member when its id is
 * in the member ids; subclasses decide otherwise.
 */
public abstract class HierarchyListAdapter extends MyListAdapter {

	/** A department row's entrance was tapped. */
	public interface onChildEntranceClick {
		void OnClick(BaseInfo child);
	}

	protected final ArrayList<Long> departmentInfoIds;
	protected final ArrayList<Long> memberIds;
	protected final boolean needDisplayAllMimeItem;
	protected final int type;
	/** the entrance listener */
	protected onChildEntranceClick e;

	public HierarchyListAdapter(Context context, ArrayList<BaseInfo> list, ArrayList<Long> departmentInfoIds,
			ArrayList<Long> memberIds, boolean needDisplayAllMimeItem, int type) {
		super(context, R.layout.oa_hierarchy_list_item, asGroup(list), 0);
		// Null id lists become empty lists, so the check tests never meet null. A non-null list is
		// kept as given, so the caller's later edits show at the next bind.
		this.departmentInfoIds = departmentInfoIds == null ? new ArrayList<Long>() : departmentInfoIds;
		this.memberIds = memberIds == null ? new ArrayList<Long>() : memberIds;
		this.needDisplayAllMimeItem = needDisplayAllMimeItem;
		this.type = type;
	}

	private static Group<BaseInfo> asGroup(ArrayList<BaseInfo> list) {
		// A Group becomes the adapter's data itself, so later additions to it appear after a
		// notify. Any other list is copied, and null yields an empty group.
		if (list instanceof Group) {
			return (Group<BaseInfo>) list;
		}
		Group<BaseInfo> group = new Group<BaseInfo>();
		if (list != null) {
			group.addAll(list);
		}
		return group;
	}

	public void setOnChildEntranceClick(onChildEntranceClick listener) {
		this.e = listener;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, BaseInfo item) {
		if (item instanceof DepartmentInfo) {
			convertDepartment(helper, (DepartmentInfo) item);
		} else if (item instanceof MemberInfo) {
			convertMember(helper, (MemberInfo) item);
		}
	}

	protected void convertDepartment(BaseAdapterHelper helper, final DepartmentInfo item) {
		helper.setVisible(R.id.ivHead, false);
		helper.setVisible(R.id.tvSubTitle, false);
		helper.setText(R.id.tvTitle, item.getDeptname());
		helper.setVisible(R.id.tvCount, true);
		helper.setText(R.id.tvCount, "(" + item.getMembersum() + ")");
		helper.setVisible(R.id.rightlay, true);
		helper.getView(R.id.rightlay).setEnabled(true);
		helper.getView(R.id.tvChildEntrance).setEnabled(true);
		// The listener field is read at tap time, so a listener set after binding is still called.
		// With none set, the tap does nothing.
		helper.getView(R.id.rightlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (e != null) {
					e.OnClick(item);
				}
			}
		});
		((CheckBox) helper.getView(R.id.checkbox)).setChecked(isCheckDepartment(item));
	}

	protected void convertMember(BaseAdapterHelper helper, MemberInfo item) {
		helper.setVisible(R.id.ivHead, true);
		helper.setUserLogo(R.id.ivHead, item.getUserid());
		helper.setText(R.id.tvTitle, item.getProfname());
		helper.setVisible(R.id.tvSubTitle, true);
		helper.setText(R.id.tvSubTitle, item.getDeptname() + "-" + item.getPosnname());
		helper.setVisible(R.id.tvCount, false);
		// Hidden and unhooked, so a row recycled from a department row shows no entrance and keeps
		// no listener for that department.
		helper.setVisible(R.id.rightlay, false);
		helper.getView(R.id.rightlay).setOnClickListener(null);
		((CheckBox) helper.getView(R.id.checkbox)).setChecked(isCheckMember(item));
	}

	protected boolean isCheckDepartment(BaseInfo item) {
		return item instanceof DepartmentInfo && departmentInfoIds.contains(((DepartmentInfo) item).getDeptid());
	}

	protected boolean isCheckMember(MemberInfo item) {
		// Members match on getId(), not on the getUserid() used for the avatar, so memberIds is
		// checked against that id.
		return memberIds.contains(item.getId());
	}

	/** Whether the row of the item is checked. */
	public boolean isChecked(BaseInfo item) {
		if (item instanceof MemberInfo) {
			return isCheckMember((MemberInfo) item);
		}
		// Anything that is not a member goes to the department test, which answers false for any
		// item that is not a DepartmentInfo.
		return isCheckDepartment(item);
	}
}

/*
 * Extends the hierarchy list adapter for the organization picker, styling member check boxes and
 * deciding which rows are checked. Members whose ids are in selectedMemberIds get no button image
 * and the had-been-selected background, and all others get the radio or check box drawable chosen
 * by drawableType. A department's checked state is read from ChooseMemberModel, and a member
 * counts as checked when its selected marker is non-empty.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

public class OrganizationFragmentAdapter extends HierarchyListAdapter {

	private int selectType;
	
	private ArrayList<Long> selectedMemberIds;

	public OrganizationFragmentAdapter(Context context,
			ArrayList<BaseInfo> list, ArrayList<Long> departmentInfoIds,
			ArrayList<Long> memberIds, boolean needDisplayAllMimeItem, int type, int drawableType, ArrayList<Long> selectedMemberIds) {
		// type goes to the base class and is also kept as selectType for the department query.
		super(context, list, departmentInfoIds, memberIds, needDisplayAllMimeItem, type);
		
		selectType = type;
		this.selectedMemberIds = selectedMemberIds;
		
		radioOrCheckDrawable = new TypedValue();
		// A drawableType of 1 picks the radio drawable, and any other value picks the check box.
		context.getTheme().resolveAttribute(drawableType == 1 ? R.attr.oaRadioButtonDrawable
				: R.attr.oaCheckBoxButtonDrawable, radioOrCheckDrawable, true);
		
		hadBeenSelectedAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedAttr, true);
		
		cannotSelectAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, cannotSelectAttr, true);
	}
	
	private TypedValue radioOrCheckDrawable;
	
	private TypedValue hadBeenSelectedAttr;

	private TypedValue cannotSelectAttr;

	@Override
	protected void convertMember(BaseAdapterHelper helper, MemberInfo item) {
		super.convertMember(helper, item);
		// The check box id comes from the support library's resources, not from this module's.
		CheckBox checkbox = (CheckBox) helper.getView(cn.oa.android.support.app.R.id.checkbox);
		
		// 不可被操作
		if (selectedMemberIds != null && selectedMemberIds.size() > 0 && selectedMemberIds.contains(item.getId())) {
			checkbox.setButtonDrawable(R.color.transparent);
			checkbox.setBackgroundResource(hadBeenSelectedAttr.resourceId);
		} else {
			checkbox.setButtonDrawable(radioOrCheckDrawable.resourceId);
			checkbox.setBackgroundResource(R.color.transparent);
		}
	}

	@Override
	protected boolean isCheckDepartment(BaseInfo item) {
		if (item instanceof DepartmentInfo) {
			DepartmentInfo tmpDepartmentInfo = (DepartmentInfo) item;
			
			// The department's checked state is read from the stored selection each time a row is
			// drawn.
			return ChooseMemberModel.getInstance().getDepartmentSelected(tmpDepartmentInfo.getDeptid(), selectType != 1);
		}
		return false;
	}

	@Override
	protected boolean isCheckMember(MemberInfo item) {
		// The same non-empty test that the tap handlers use to decide between adding and removing.
		return !TextUtils.isEmpty(item.getSelected());
	}
}

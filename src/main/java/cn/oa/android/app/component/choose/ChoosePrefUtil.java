/*
 * Stores and reads the current user's recently chosen members in a private SharedPreferences file,
 * and walks the department tree loaded from ColleagueModel to collect child or parent department
 * ids. Recent members are kept as one Gson JSON string per user and enterprise. saveLately reads
 * the old list through getLateLy, puts the new members in front and writes back at most ten. The
 * department helpers recurse and share no state with the preference methods.
 */
package cn.oa.android.app.component.choose;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加成员时的偏好设置，比如最近使用成员的保存
 */
public class ChoosePrefUtil {

	private String prefsName = "choosepeople_pref";
	private SharedPreferences prefs;
	/**
	 * getInstance keeps the first instance, so the context passed on later calls is ignored. The
	 * constructor is public, so other instances can still be made.
	 */
	private static ChoosePrefUtil instance;

	public ChoosePrefUtil(Context context) {
		prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
	}

	public static ChoosePrefUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ChoosePrefUtil(context);
		}
		return instance;
	}

	public ArrayList<Long> getDeptAllChildrenIds(ArrayList<Long> deptids) {
		ArrayList<Long> deptChildrenIds = new ArrayList<Long>();

		// Each id is loaded from ColleagueModel; a null result would throw on the next line. Ids
		// are collected depth first (a child, then all its descendants, then the next child), and
		// overlapping inputs give duplicate ids.
		for (Long deptid : deptids) {
			DepartmentInfo tmpDept = ColleagueModel.getInstance()
					.loadDepartmentInfo(deptid);
			if (tmpDept.getDepartmentInfoList() != null
					&& tmpDept.getDepartmentInfoList().size() > 0) {
				for (DepartmentInfo deptInfo : tmpDept
						.getDepartmentInfoList()) {
					deptChildrenIds.add((long) deptInfo.getDeptid());
					deptChildrenIds.addAll(getDeptAllChildrenIds(deptInfo));
				}
			}
		}

		return deptChildrenIds;
	}

	/**
	 * Leaves out deptInfo's own id; a department with a null or empty child list returns an empty
	 * list.
	 */
	public ArrayList<Long> getDeptAllChildrenIds(DepartmentInfo deptInfo) {
		ArrayList<Long> deptChildrenIds = new ArrayList<Long>();

		if (deptInfo.getDepartmentInfoList() != null
				&& deptInfo.getDepartmentInfoList().size() > 0) {
			for (DepartmentInfo departmentInfo : deptInfo
					.getDepartmentInfoList()) {
				deptChildrenIds.add((long) departmentInfo.getDeptid());
				deptChildrenIds.addAll(getDeptAllChildrenIds(departmentInfo));
			}
		}
		return deptChildrenIds;
	}

	/**
	 * Returns ancestors nearest first. Example: dept 5 has parent 3, whose parent is 1, whose
	 * parent is 0. This gives [3, 1]: 3 is added, dept 3 has parent 1 so the recursion adds 1, and
	 * dept 1 has parent 0 so it stops.
	 */
	public ArrayList<Long> getDeptAllParentIds(DepartmentInfo deptInfo) {
		ArrayList<Long> siblingDeptIds = new ArrayList<Long>();

		DepartmentInfo tmp = ColleagueModel.getInstance().loadDepartmentInfo(
				deptInfo.getParentid());
		// The parent id is added before any check, so a department whose parentid is 0 yields [0].
		siblingDeptIds.add((long) deptInfo.getParentid());

		if (tmp != null && tmp.getParentid() != 0) {
			siblingDeptIds.addAll(getDeptAllParentIds(tmp));
		}

		return siblingDeptIds;
	}

	public ArrayList<MemberInfo> getLateLy() {
		ArrayList<MemberInfo> lately = new ArrayList<MemberInfo>();

		String latelyString = prefs
				.getString(
						AppContextBase.getInstance().getUserNo()
								+ "_"
								+ AppContextBase.getInstance()
										.getEnterpriseNo() + "_latelyMembers",
						"");
		// Returns null, not an empty list, when nothing is stored or parsing fails, so callers
		// must check for null.
		if (TextUtils.isEmpty(latelyString)) {
			return null;
		}
		try {
			Gson gson = new Gson();
			lately = gson.fromJson(latelyString,
					new TypeToken<ArrayList<MemberInfo>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return lately;
	}

	/**
	 * 
	 * @param members
	 *            保存最新的偏好设置和上次之前
	 */
	public void saveLately(ArrayList<MemberInfo> members) {
		// A null or empty selection leaves the stored list untouched.
		if (members == null || members.size() == 0) {
			return;
		}
		ArrayList<MemberInfo> merged = new ArrayList<MemberInfo>();

		merged.addAll(members);
		ArrayList<MemberInfo> oldLately = getLateLy();

		if (oldLately != null) {
			// Appends each old member whose userid is not yet in merged: the inner loop breaks on
			// a match and adds only on reaching the last entry without one. After an add, j moves
			// onto the new entry, which matches, so the loop ends.
			for (int i = 0; i < oldLately.size(); i++) {
				MemberInfo oldMember = oldLately.get(i);
				for (int j = 0; j < merged.size(); j++) {
					if (merged.get(j).getUserid() == oldMember.getUserid()) {
						break;
					}else{
						if (j == merged.size()-1) {
							merged.add(oldLately.get(i));
						}
					}
				}
			}
		}
		// Caps the list at ten: sizes 0 to 9 are kept whole, and any size from 10 up becomes 10.
		// Example: 3 new plus 12 unseen old members give 15, so the 3 new and the first 7 old are
		// saved.
		int size = merged.size() <= 9 ? merged.size() : 10;
		List<MemberInfo> saveList = merged
				.subList(0, size);// 裁剪，只保存10个新的和旧的

		String lateSaveList = "";
		try {
			Gson gson = new Gson();
			// If serialising fails, the empty string is stored, which getLateLy later reads as no
			// history.
			lateSaveList = gson.toJson(saveList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor prefEdit = prefs.edit();

		// Uses the same key layout as getLateLy, so history is kept separately for each user and
		// enterprise.
		prefEdit.putString(
				AppContextBase.getInstance().getUserNo()
						+ "_"
						+ AppContextBase.getInstance().getEnterpriseNo()
						+ "_latelyMembers", lateSaveList);
		// commit writes synchronously on the calling thread.
		prefEdit.commit();
	}

}

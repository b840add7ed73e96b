/*
 * Read-only display of an applicant field. It reads apply_userid and apply_time from the field's
 * JSON and shows the time. It then resolves name, department and position one at a time from the
 * first entry of the "user" array.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantView extends LinearLayout {

	private Context context;
	private FieldInfo fieldInfo;

	public ApplicantView(Context context, FieldInfo fieldInfo) {
		super(context);
		this.context = context;
		this.fieldInfo = fieldInfo;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.applicant_view,
				this);

		JSONObject apply = JSONUtils.getJSONObject(fieldInfo.getValue(),
				"apply_userid", null);
		// Without an apply_userid object the view stays blank, and not even the time is set.
		if(apply==null){
			return;
		}
		String time = JSONUtils.getString(fieldInfo.getValue(), "apply_time",
				"");

		((TextView) view.findViewById(R.id.tvDate)).setText("时间:" + time);

		JSONArray arrays = JSONUtils.getJSONArray(apply, "user", null);

		// At this point only the time has been filled in. An empty or missing user array leaves
		// the other labels unset.
		if (arrays==null ||arrays.length() <= 0) {
			return;
		}

		try {
			JSONObject user = arrays.getJSONObject(0);

			// 设置名字
			long userId = StringUtil.getLong(
					JSONUtils.getString(user, "u", null), 0);
			// Each id is parsed from its string, and a missing or non-numeric id becomes 0 and
			// leaves its label unset. Each lookup is independent, so a record with only a
			// department still shows the department.
			if (userId != 0) {
				String name = ColleagueModel.getInstance().loadInfo(userId)
						.getProfname();
				((TextView) view.findViewById(R.id.tvName)).setText("姓名:"
						+ name);
			}

			// 设置部门
			long deptId = StringUtil.getLong(
					JSONUtils.getString(user, "d", null), 0);
			if (deptId != 0) {
				String dept = ColleagueModel.getInstance()
						.loadDepartmentInfo(deptId).getDeptname();
				((TextView) view.findViewById(R.id.tvDepartment)).setText("部门:"
						+ dept);
			}

			// 设置职位
			long posId = StringUtil.getLong(
					JSONUtils.getString(user, "p", null), 0);
			if (posId != 0) {
				String posn = ColleagueModel.getInstance()
						.loadPositionInfo(posId).getPosnname();
				((TextView) view.findViewById(R.id.tvPosition)).setText("职位:"
						+ posn);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

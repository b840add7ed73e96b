/*
 * Builds a switch-gated selector of members, departments and positions. getViewsFromJson inflates
 * one row, which stays hidden unless the field is quick, and wires a SwitchButton. Turning the
 * switch on shows the selection area; turning it off hides the area and clears both the field
 * value and the shown text. A prefilled value shows a whole-company label when it contains
 * "20381007". Otherwise the value's ids are loaded through ColleagueModel, their names are joined
 * with commas, and a non-empty result turns the switch on.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.ValidInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.Configuration;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RolesCheckViewFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String formId, Context context,
									   final FieldInfo fieldInfo, final CommonListener listener)
			throws Exception {
		final List<View> views = new ArrayList<View>();
		int layoutId = R.layout.createform_item_roles;
		View overView = LayoutInflater.from(context).inflate(layoutId, null);
		// The root stores the quick flag as a tag, and non-quick fields start GONE.
		overView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
		overView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE
				: View.GONE);
		final View line = overView.findViewById(R.id.line);
		final LinearLayout selectLay = (LinearLayout) overView
				.findViewById(R.id.selectLay);

		final MaterialTextView roomType = (MaterialTextView) overView
				.findViewById(R.id. etText);
		// The text view carries the field key and type tags and passes its clicks to the shared
		// listener, which can read those tags from the clicked view.
		roomType.setTag(R.id.key,fieldInfo.getKey());
		roomType.setTag(R.id.type,fieldInfo.getType());
		roomType.setOnClickListener(listener);


		SwitchButton switchButton = (SwitchButton) overView
				.findViewById(R.id.switchButton);
		switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Turning the switch off discards any selection: the field value and text are both
				// cleared, not just hidden.
				if (isChecked) {

					selectLay.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				} else {
					selectLay.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					fieldInfo.setValue("");
					roomType.setText("");
				}
			}
		});
		// The switch's default configuration is built from the screen density, then given a thumb
		// margin of 1 and a velocity of 8.
		float densit = context.getResources().getDisplayMetrics().density;
		Configuration configuration = Configuration.getDefault(densit);
		configuration.setThumbMargin(1);
		configuration.setVelocity(8);

		// Reads drawable ids from the current theme. The getResourceId indices 0, 1 and 2 follow
		// this array's order (on, bar, off), so both must change together. An unset attribute
		// yields 0. The TypedArray is recycled once read.
		TypedArray a = context.obtainStyledAttributes(new int[] {
				R.attr.oaSlipButtonOnBg, R.attr.oaSlipButtonBarBg,
				R.attr.oaSlipButtonOffBg });
		int onBg = a.getResourceId(0, 0);
		int thumbBg = a.getResourceId(1, 0);
		int offBg = a.getResourceId(2, 0);
		a.recycle();
		// setBackDrawable takes the off drawable first and the on drawable second.
		configuration.setBackDrawable(
				context.getResources().getDrawable(offBg),
				context.getResources().getDrawable(onBg));
		configuration.setThumbDrawable(context.getResources().getDrawable(
				thumbBg));
		switchButton.setConfiguration(configuration);

		TextView mLabel = (TextView) overView.findViewById(R.id.tvSwitchLabel);
		mLabel.setText(fieldInfo.getLabel());

		TextView mTvnecessary = (TextView) overView
				.findViewById(R.id.tvSwitchNecessary);
		// The required marker shows whenever a required rule exists, whatever its value.
		mTvnecessary
				.setVisibility(fieldInfo.getV_required() != null ? View.VISIBLE
						: View.GONE);

		// 默认值
		if (!TextUtils.isEmpty(fieldInfo.getValue())) {
			String arrayString = fieldInfo.getValue();
			try {
				// This is a substring test, so the digits anywhere in the value take this branch.
				if (arrayString.contains("20381007")) {
					// 设置为公司全部人
					roomType.setText("公司全部人");

				} else {
					// 人员
					List<Long> users = JSONUtils.parserUsers(arrayString);
					List<MemberInfo> memberInfos = new ArrayList<MemberInfo>();
					// Each lookup is skipped when its parser returns null or an empty list,
					// leaving an empty list so the loops below add nothing.
					if (users!= null&&users.size() > 0) {
						memberInfos = ColleagueModel.getInstance()
								.loadMemberListByUsers(users);
					}
					// 群岗位
					List<Long> posn = JSONUtils.parserPosition(arrayString);
					List<PositionInfo> positionInfos = new ArrayList<PositionInfo>();
					if (posn != null&&posn.size() > 0) {
						positionInfos = ColleagueModel.getInstance().loadPositionList(
								posn);
					}
					// 群部门
					List<Long> group = JSONUtils.parserDepartment(arrayString);
					List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
					if (group != null&&group.size()>0) {
						departmentInfos = ColleagueModel.getInstance()
								.loadDepartmentList(group);
					}
					// Names are appended members first, then departments, then positions, whatever
					// order the parsing used. For example, member X and department Y give "X,Y".
					List<String> args = new ArrayList<String>();
					for (MemberInfo m : memberInfos) {
						args.add(m.getProfname());
					}
					for (DepartmentInfo d : departmentInfos) {
						args.add(d.getDeptname());
					}
					for (PositionInfo p : positionInfos) {
						args.add(p.getPosnname());
					}
					// If no id resolves to a name, the switch stays off and the text stays empty,
					// although fieldInfo keeps its value.
					if (args.size() > 0) {
						roomType.setText(StringUtil.join(args,','));
						switchButton.setChecked(true);
						line.setVisibility(View.VISIBLE);
						selectLay.setVisibility(View.VISIBLE);
					}
				}

			} catch (JSONException e) {
				// A JSON error only prints a stack trace; the widget is still returned without a
				// prefill.
				e.printStackTrace();
			}

		}
		// 处理验证
		ValidInfo vInfo = fieldInfo.getV_required();
		// When the required rule's value is "true" (any case), its error message is toasted while
		// the widget is being built, not on submit.
		if (vInfo != null) {
			String error = vInfo.getValue();
			if (!TextUtils.isEmpty(error)) {
				if (Boolean.TRUE.toString().equalsIgnoreCase(error)) {
					Toast.makeText(context, vInfo.getErr(), Toast.LENGTH_LONG)
							.show();
				}
			}
		}

		views.add(overView);

		return views;
	}
}

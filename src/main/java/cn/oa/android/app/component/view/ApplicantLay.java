/*
 * Form field view that shows the applicant's avatar, name, department and position, along with the
 * apply time. On construction, init reads the field's JSON value and resolves the member by user,
 * department and position ids, or by the current user when there are none. It then renders through
 * setUpValue and writes the field value back in a uniform shape. setUpValue re-renders the view
 * and returns the new ApplicantInfo, but it does not write to fieldInfo itself.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.ApplicantInfo;
import cn.oa.android.app.component.types.ApplicantInfo.ApplyUser;
import cn.oa.android.app.component.types.ApplicantInfo.ApplyUser.Udp;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicantLay extends LinearLayout {

	/**
	 * JSON keys of the field value, used both when parsing it in init and when rebuilding it.
	 */
	public static final String APPLY_USER_ID_KEY = "apply_userid";
	public static final String APPLY_TIME_KEY = "apply_time";

	private ImageView avatarView;
	private TextView infoView;
	private TextView dateView;
	private TextView labelView;

	private FieldInfo fieldInfo;
	private MemberInfo applicant = null;

	private String applyTime;

	public ApplicantLay(Context context, FieldInfo fieldInfo) throws Exception {
		super(context);
		this.fieldInfo = fieldInfo;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.createform_item_applicant_ver2, this);
		avatarView = findViewById(R.id.ivAvatar);
		infoView = findViewById(R.id.tvApplicantInfo);
		dateView = findViewById(R.id.tvDate);
		labelView = findViewById(R.id.tvLabel);

		// 处理申请人信息
		try {
			// user stays null when the value is empty, has no apply_userid object, or has an empty
			// "user" array.
			JSONObject user = null;
			// 不为空
			if (!TextUtils.isEmpty(fieldInfo.getValue())) {

				JSONObject json = JSONUtils.getJSONObject(fieldInfo.getValue(),
						APPLY_USER_ID_KEY, null);
				if (json != null) {
					JSONArray array = JSONUtils.getJSONArray(json, "user", null);
					if (array != null && array.length() > 0) {
						user = array.getJSONObject(0);
					}
				}

				// A stored value with no apply_time falls back to today's date in
				// DEFAULT_DATE_FORMAT.
				applyTime = JSONUtils.getString(fieldInfo.getValue(),
						APPLY_TIME_KEY, DateUtil.getCurrentDate(DateUtil.DEFAULT_DATE_FORMAT));
			} else {
				applyTime = DateUtil.getCurrentDate(DateUtil.DEFAULT_DATE_FORMAT);
			}

			// The logged-in user is the default applicant. A value of -1 for department or
			// position marks it as unknown.
			long uid = AppContextBase.getInstance().getUserNo();
			long deptId = -1;
			long posId = -1;
			if (user != null) {
				uid = cn.oa.android.app.component.util.JSONUtils.getJsonLong(user, "u");
				deptId = cn.oa.android.app.component.util.JSONUtils.getJsonLong(user, "d");
				posId = cn.oa.android.app.component.util.JSONUtils.getJsonLong(user, "p");
			}
			// Both department and position must be known for the lookup by user, department and
			// position. Otherwise the member is looked up by user id alone.
			if (deptId != -1 && posId != -1) {
				applicant = ColleagueModel.getInstance().loadInfoByUDP(uid,
						deptId, posId);
			} else {
				applicant = ColleagueModel.getInstance().loadInfo(uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		labelView.setText(TextUtils.isEmpty(fieldInfo.getLabel()) ? getContext()
				.getString(R.string.applicant_default_title) : fieldInfo
				.getLabel());

		ApplicantInfo applicantInfo = setUpValue(applicant, applyTime);
		JSONObject value = new JSONObject();
		try {
			value.put(APPLY_TIME_KEY, applicantInfo.getApply_time());
			// apply_userid comes back as JSON text and is parsed into an object, so it is stored
			// nested rather than as a quoted string, which is how init reads it.
			value.put(APPLY_USER_ID_KEY, new JSONObject(applicantInfo
					.getApply_userid()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The field value is always overwritten, so even an empty field ends up holding the
		// resolved applicant and a date.
		fieldInfo.setValue(value.toString());
	}

	/**
	 * 更新View内容
	 */
	public void refreshContent() {
		// Builds "name[dept-position]". For example, "Li", "Sales" and "Clerk" give
		// "Li[Sales-Clerk]".
		SpannableStringBuilder info = new SpannableStringBuilder();
		info.append(applicant.getProfname()).append("[")
				.append(applicant.getDeptname()).append('-')
				.append(applicant.getPosnname()).append("]");
		AbsoluteSizeSpan span_bigger = new AbsoluteSizeSpan(ViewUtil.dip2px(
				getContext(), 17.0f));
		AbsoluteSizeSpan span_smaller = new AbsoluteSizeSpan(ViewUtil.dip2px(
				getContext(), 13.0f));
		// The name gets the 17dp span and everything after it the 13dp span. With "Li", characters
		// 0–2 are large and characters 2 to the end are small.
		info.setSpan(span_bigger, 0, applicant.getProfname().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		info.setSpan(span_smaller, applicant.getProfname().length(),
				info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		infoView.setText(info);
		dateView.setText(applyTime);
		AppContextBase.getInstance().setUserLogo(avatarView,
				applicant.getLogo());
	}

	/**
	 * 更新View内容
	 * 
	 * @param applicant
	 *            申请人信息
	 * @param applyTime
	 *            申请时间
	 */
	public ApplicantInfo setUpValue(MemberInfo applicant, String applyTime) {
		this.applicant = applicant;
		this.applyTime = applyTime;

		ApplicantInfo currentApplicantInfo = new ApplicantInfo();
		// ApplyUser and Udp are inner classes, so each needs an enclosing instance. The extra
		// ApplicantInfo objects created here exist only for that purpose.
		ApplyUser currentApplyUser = new ApplicantInfo().new ApplyUser();
		List<Udp> userList = new ArrayList<Udp>();
		Udp currentUdp = new ApplicantInfo().new ApplyUser().new Udp();
		// The ids are turned into strings by concatenation, and ApplicantView later parses them
		// back into longs.
		currentUdp.setU(applicant.getUserid() + "");
		currentUdp.setD(applicant.getDeptid() + "");
		currentUdp.setP(applicant.getPosnid() + "");
		userList.add(currentUdp);
		currentApplyUser.setUser(userList);

		currentApplicantInfo.setApply_time(applyTime);
		currentApplicantInfo
				.setApply_userid(JSONUtils.toJson(currentApplyUser));

		// Every call re-renders, so a new applicant or time appears on screen at once.
		refreshContent();
		return currentApplicantInfo;
	}
}

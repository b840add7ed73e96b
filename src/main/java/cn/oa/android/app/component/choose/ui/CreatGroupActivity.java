/*
 * Creates or edits a member group through a form built from a bundled JSON file. onPreLoad reads
 * the group id from the intent before the title and form are built, and both branch on it: 0 means
 * create, anything else means edit. In edit mode the name and member fields are prefilled from
 * intent extras. The entered values are sent through ApiClient.addGroup; on a success code the
 * screen returns RESULT_OK and closes.
 */
package cn.oa.android.app.component.choose.ui;

import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatGroupActivity extends AppEditFormActivity {

	/**
	 * 群组ID
	 */
	private long groupId = 0;

	@Override
	public void checkContent() {
		// Closes the screen without validating anything.
		finish();
	}

	@Override
	protected String getTitleText() {
		return groupId == 0 ? "新建分组" : "修改分组";
	}

	@Override
	public IParser<? extends ApiDataType> getParser() {
		return null;
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		// A missing extra defaults to 0, which puts the screen in create mode.
		groupId = getIntent().getLongExtra("groupid", 0);
	}

	@Override
	public String loadJsonFormInfoFromFile() {
		return "create_usual_member_group.json";
	}

	@Override
	protected void setFormInfoAndShow(JsonFormInfo json) {
		if (groupId != 0) {
			@SuppressWarnings("unchecked")
			ArrayList<MemberInfo> select = (ArrayList<MemberInfo>) getIntent()
					.getSerializableExtra("select_member");
			// Prefill happens only in edit mode with a non-empty member list; otherwise even the
			// name keeps the file default.
			if (select != null && select.size() > 0) {
				for (FieldInfo field : ((StepInfo) json.getSteps().get("step1")).getFields()) {
					if ("members".equals(field.getKey())) {
						List<Long> uids = new ArrayList<Long>();
						for (MemberInfo member : select) {
							uids.add(member.getUserid());
						}
						// The members value is a JSON string such as {"user":[{"u":"3,7"}]} for
						// user ids 3 and 7.
						JSONObject jsonObject = new JSONObject();
						JSONArray array = new JSONArray();
						try {
							jsonObject.put("u", StringUtil.join(uids, ','));
							array.put(jsonObject);
							JSONObject object = new JSONObject();
							object.put("user", array);
							field.setValue(object.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if ("name".equals(field.getKey())) {
						String name = getIntent().getStringExtra("group_name");
						// A missing group name becomes an empty string.
						if (TextUtils.isEmpty(name)) {
							name = "";
						}
						field.setValue(name);
					}
				}
			}
		}
		super.setFormInfoAndShow(json);
	}

	@Override
	public void submitData(AjaxParams ajaxParams,
			HashMap<String, List<String>> files, boolean isEncrypt) {
		// A fresh long id from getLongUUID is generated on every submit.
		ApiClient
				.getInstance()
				.addGroup(groupId, StringUtil.getLongUUID(),
						ajaxParams.getValue("name"),
						ajaxParams.getValue("members"), new HttpCallBack() {

							@Override
							public void onFailure(Throwable t) {
								getSaveButton().setEnabled(true);
								removeProgressDialog();
								t.printStackTrace();
								showToast("提交失败,请重试");
							}

							@Override
							public void onStart() {
								// The save button is disabled while the request runs; both
								// onFailure and onSuccess enable it again.
								getSaveButton().setEnabled(false);
								showProgressDialog();
							}

							@Override
							public void onSuccess(Object t) {
								getSaveButton().setEnabled(true);
								removeProgressDialog();
								ResultInfo result = (ResultInfo) t;
								if (result != null) {
									showToast(result.getMessage());
									// Only the success code closes the form; other codes show the
									// server message and leave the form open for another try.
									if (result.getRet() == AppData.RetCode.SUCCESS
											.value()) {
										setResult(RESULT_OK);
										finish();
									}
								} else {
									showToast("提交失败,请重试");
								}
							}
						});
	}

}

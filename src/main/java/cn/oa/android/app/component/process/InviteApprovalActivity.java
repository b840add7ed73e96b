/*
 * Shows an invitation to take part in an approval as a form read from form_invite_approve.json,
 * filled in from an InviteCheckInfo, and either sends the invitation or withdraws it. onPreLoad
 * reads the case node id, node id and invite info from the intent. setFormInfoAndShow copies the
 * invite values into the form's "step1" fields before the base class draws the form. onPostLoad
 * adds a bottom bar whose buttons depend on the cancancel and canedit flags. Sending and
 * withdrawing both go through saveOrInvoke, which closes the screen when the reply reports
 * success.
 */
package cn.oa.android.app.component.process;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.AppEditFormActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteApprovalActivity extends AppEditFormActivity {

	private Context context;
	private InviteCheckInfo inviteInfo;
	private String caseNodeId = "";
	private long nodeId;

	@Override
	public void checkContent() {
		finish();
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.cases_invite_approve);
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		if (inviteInfo == null) {
			showToast(context.getString(R.string.oa_data_failed));
			finish();
		}
		initBottomViewLay(inviteInfo);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		context = this;
		if (getIntent() != null) {
			// A missing extra leaves caseNodeId null and nodeId 0, and both are passed on to the
			// request unchanged.
			caseNodeId = getIntent().getStringExtra("key_case_node_id");
			nodeId = getIntent().getLongExtra("key_node_id", 0);
			inviteInfo = (InviteCheckInfo) getIntent().getSerializableExtra("key_invite_approve_info");
		}
	}

	@Override
	protected void setFormInfoAndShow(JsonFormInfo formInfo) {

		Map<String, StepInfo> steps = formInfo.getSteps();
		// Only the fields of the step keyed "step1" are filled, so the form file has to define
		// that step.
		List<FieldInfo> fieldList = steps.get("step1").getFields();
		for (FieldInfo field : fieldList) {
			if ((field != null) && (field.getKey() != null)) {
				if (field.getKey().equals("inviteer")) {
					field.setValue(inviteInfo.getInviteer());
				} else if (field.getKey().equals("remark")) {
					field.setValue(inviteInfo.getRemark());
				} else if (field.getKey().equals("invitetype")) { //提供参考意见 "1",与本人共同会签"2",转移本人操作权限给受邀人"3"
					// The type field takes a JSON array holding one name/id object; for example,
					// invite type 2 becomes [{"name":"与本人共同会签", "id":"2" }]. An unknown id gives
					// an empty name.
					field.setValue("[{\"name\":\"" + InviteType.getName(inviteInfo.getInvitetype() + "") + "\", \"id\":\""
							+ inviteInfo.getInvitetype() + "\" }]");

				} else if (field.getKey().equals("openviews")) {
					// openviews is stored as its decimal text; for example, 1 becomes "1".
					field.setValue(inviteInfo.getOpenviews() + "");
				}
			}
		}
		super.setFormInfoAndShow(formInfo);
	}

	@Override
	public void submitData(AjaxParams params, HashMap<String, List<String>> attachList, boolean sendSms) {
		// Form values are read back by the same keys that filled the form. Attachments and the SMS
		// flag are not passed on.
		saveOrInvoke(true, params.getValue("remark"), params.getValue("inviteer"), params.getValue("invitetype"), params.getValue("openviews"),
				getModuleId());
	}

	private void initBottomViewLay(final InviteCheckInfo info) {
		try {
			layoutInflater.inflate(R.layout.cases_invite_approve_bottom_lay, getAbBottomBar());

			Button btnRevokeAll = (Button) getAbBottomBar().findViewById(R.id.btnRevokeAll);
			// With cancancel 1 the withdraw button appears. Then canedit 0 hides the save button
			// so the invitation can only be withdrawn, and any other value renames the button to
			// "更新". With any other cancancel, the save button keeps its normal label.
			if (info.getCancancel() == 1) {
				btnRevokeAll.setVisibility(View.VISIBLE);
				if (info.getCanedit() == 0) {
					getSaveButton().setVisibility(View.GONE);
				} else {
					getSaveButton().setText("更新");
				}
				btnRevokeAll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Withdrawing sends empty strings for all form values; only the node ids,
						// module id and opt carry data.
						saveOrInvoke(false, "", "", "", "", getModuleId());
					}
				});
			} else {
				btnRevokeAll.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the invite type ids sent to the server to their display names.
	 */
	public enum InviteType {
		PROVIDE_ADVICE("提供参考意见", "1"), SIGN_WITH_ME("与本人共同会签", "2"), AUTHORITY_TRANSFER("转移本人操作权限给受邀人", "3");

		private String name;
		private String id;

		InviteType(String name, String id) {
			this.name = name;
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Searches the three types in order. TextUtils.equals also treats two nulls as equal, and
		 * an id that is not found gives an empty string.
		 */
		public static String getName(String id) {
			for (InviteType inviteType : InviteType.values()) {
				if (TextUtils.equals(inviteType.getId(), id)) {
					return inviteType.getName();
				}
			}
			return "";
		}
	}

	/**
	 * @param invite true:提交邀请 false:撤销邀请
	 */
	private void saveOrInvoke(boolean invite, String remark, String inviteer, String invitetype, String openviews, long moduleid) {
		String opt = "";
		if (invite) {
			opt = "invite";
		} else {
			opt = "cancel";
		}
		// nodeId is sent as a decimal string, which is "0" when the extra was missing.
		ApiClient.getInstance().saveOrInvokeInvite(nodeId + "", caseNodeId, remark, inviteer, invitetype, openviews, moduleid, opt,
				new HttpCallBack() {
					@Override
					public void onFailure(Throwable tr) {
						tr.printStackTrace();
						dismissLoadDialog();
						// Re-enables the save button after a failed request so the user can try
						// again.
						getSaveButton().setEnabled(true);
					}

					@Override
					public void onStart() {
						showLoadDialog(0);
					}

					@Override
					public void onSuccess(Object result) {
						dismissLoadDialog();
						ResultInfo info = (ResultInfo) result;
						if (info != null) {
							if (info.isSuccess()) {
								showToast(info.getMessage());
								finish();
							} else {
								String msg = info.getMessage();
								// On a failed reply whose data has a non-empty "msg", that text is
								// added on a new line after the main message, and both are shown
								// in a long toast.
								if (!TextUtils.isEmpty(JSONUtils.getString(info.getResData(), "msg", ""))) {
									msg += "\n" + JSONUtils.getString(info.getResData(), "msg", "");
								}
								Toast.makeText(InviteApprovalActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						} else {
							// A null reply is treated as a failure, and the screen stays open.
							showToast("操作失败,请重试");
						}
						getSaveButton().setEnabled(true);
					}
				});
	}

	@Override
	public IParser<? extends ApiDataType> getParser() {
		return null;
	}

	@Override
	public String loadJsonFormInfoFromFile() {
		return "form_invite_approve.json";
	}
}

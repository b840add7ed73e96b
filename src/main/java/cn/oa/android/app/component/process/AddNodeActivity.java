/*
 * Edits one inserted workflow step and returns it to the screen that opened this one. onPreLoad
 * creates an empty AddFreeFlow, replaces it with the one passed under "key_free_node" if present,
 * and decodes the step-action and pass option lists from JSON extras. onPostLoad then shows those
 * values in the views. Each field is picked in a separate chooser screen, and onActivityResult
 * writes each reply both to the view and to freeFlow, which keeps the two in step. checkAndFinish
 * tests only that each view shows text, then returns freeFlow under the same extra key.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddNodeActivity extends ActivityBase {

	private EditText nodeNameEdit;
	private TextView nodeTypeView, stepActionView, passLimitView, undertakerView;
	private Context context;
	/**
	 * The step being edited and the object that checkAndFinish returns, so every chooser result
	 * has to be copied into it, not only shown in a view.
	 */
	private FlowContent.ActionInfo.AddFreeFlow freeFlow;
	/**
	 * Option lists decoded from the intent; each stays null when its extra is empty, and every
	 * loop over them treats null as an empty list.
	 */
	private List<FlowContent.StepAction> stepActions;
	private List<FlowContent.Pass> passes;

	/**
	 * Passed to setResult instead of RESULT_OK, so a caller must test for this code to pick up the
	 * new node.
	 */
	public static final int RESULT_FREE_NODE = 880;

	/**
	 * Request codes that route each chooser reply in onActivityResult to the field it edits.
	 */
	private static final int REQUEST_NODE_TYPE = 889;
	private static final int REQUEST_STEP_ACTION = 887;
	private static final int REQUEST_PASS = 885;
	private static final int REQUEST_UNDERTAKER = 883;

	public static final String NORMAL_NODE_LABEL = "常规节点";
	public static final String FREE_NODE_LABEL = "自由节点";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When the chooser comes back without an Intent, the current choice is left as it was.
		if (data != null) {
			// Choosers reply with the display label under "choosed_key" and the option's tag, as a
			// string, under "choosed_tag"; the label becomes the view text and the tag goes into
			// the view tag and freeFlow.
			String label = data.getStringExtra("choosed_key");
			String value = data.getStringExtra("choosed_tag");
			if (requestCode == REQUEST_NODE_TYPE) {
				nodeTypeView.setText(label);
				nodeTypeView.setTag(value);
				// The node-type chooser offers only the tags 1 and 3, so free_nodetype becomes 1
				// or 3.
				freeFlow.setFree_nodetype(Integer.valueOf(value));
			} else if (requestCode == REQUEST_STEP_ACTION) {
				stepActionView.setText(label);
				stepActionView.setTag(value);
				freeFlow.setFree_stepactionid(String.valueOf(value));
			} else if (requestCode == REQUEST_PASS) {
				passLimitView.setText(label);
				passLimitView.setTag(value);
				freeFlow.setFree_pass(Integer.valueOf(value));
			} else if (requestCode == REQUEST_UNDERTAKER) {
				// StringUtils.setValueUDPs fills the view from the people chooser's reply, and the
				// id string it returns is stored unchanged.
				String selectedUids = StringUtils.setValueUDPs(data, undertakerView);
				freeFlow.setMobi_free_undertaker(selectedUids);

			}
		}

	}

	@Override
	public void onFindViews() {
		nodeNameEdit = (EditText) findViewById(R.id.etNodeName);
		nodeTypeView = (TextView) findViewById(R.id.tvNodeType);
		stepActionView = (TextView) findViewById(R.id.tvStepAction);
		passLimitView = (TextView) findViewById(R.id.tvPassLimit);
		undertakerView = (TextView) findViewById(R.id.tvUnderTaker);

	}

	@Override
	public void onPostLoad() {
		if (freeFlow != null) {
			nodeNameEdit.setText(freeFlow.getFree_name());
			// Type 1 shows NORMAL_NODE_LABEL and any other value shows FREE_NODE_LABEL, matching
			// the two tags 1 and 3 offered by the chooser. A node without a type (0) leaves the view
			// empty, so checkAndFinish will ask for it.
			if (freeFlow.getFree_nodetype() != 0) {
				nodeTypeView.setText(freeFlow.getFree_nodetype() == 1 ? NORMAL_NODE_LABEL : FREE_NODE_LABEL);
				nodeTypeView.setTag(freeFlow.getFree_nodetype());
			}

			// Shows the name of the step action whose id equals the stored one. If no option
			// matches, the view stays empty and checkAndFinish asks for a choice.
			for (FlowContent.StepAction stepAction : stepActions != null ? stepActions : new ArrayList<FlowContent.StepAction>()) {
				if (freeFlow.getFree_stepactionid() != null && freeFlow.getFree_stepactionid().equals(stepAction.getStepactionid())) {
					stepActionView.setText(stepAction.getName());
					stepActionView.setTag(freeFlow.getFree_stepactionid());
				}

			}

			for (FlowContent.Pass p : passes != null ? passes : new ArrayList<FlowContent.Pass>()) {
				// Pass codes are strings in the list but an int in freeFlow, so each code is
				// parsed before the comparison; for example, a stored 2 matches the pass whose
				// code is "2".
				if (freeFlow.getFree_pass() == Integer.parseInt(p.getPass())) {
					passLimitView.setText(p.getName());
					passLimitView.setTag(p.getPass());
				}
			}

			// The stored undertaker string is decoded to user ids and looked up as members so the
			// view shows names. A JSON error leaves the view empty.
			try {
				List<Long> selectedIds = JSONUtils.parserUsers(freeFlow.getMobi_free_undertaker());
				List<MemberInfo> members = ColleagueModel.getInstance().loadMemberListByUsers(selectedIds);
				undertakerView.setText(StringUtils.selectMemberNames(members));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPreLoad() {

		getTitleBar().setTitleText("加插步骤");
		// Starting with an empty step means freeFlow is not null even when no existing node is
		// passed in.
		freeFlow = new FlowContent().new ActionInfo().new AddFreeFlow();
		context = this;
		setRightViewForNewButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndFinish();
			}
		});

		if (getIntent() != null) {
			// Any decoding or cast error is printed and then skipped, so the screen opens with
			// whatever was read before the failure.
			try {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("key_stepaction"))) {

					stepActions = (List<FlowContent.StepAction>) cn.oa.android.lib.util.JSONUtils.fromJson(getIntent().getStringExtra("key_stepaction"),
							new TypeToken<ArrayList<FlowContent.StepAction>>() {
							}.getType());
				}

				if (!TextUtils.isEmpty(getIntent().getStringExtra("key_pass"))) {
					passes = (List<FlowContent.Pass>) cn.oa.android.lib.util.JSONUtils.fromJson(getIntent().getStringExtra("key_pass"),
							new TypeToken<ArrayList<FlowContent.Pass>>() {
							}.getType());
				}

				// A passed-in node replaces the empty one and becomes the object that is edited
				// and returned.
				if (getIntent().getSerializableExtra("key_free_node") != null) {
					freeFlow = (FlowContent.ActionInfo.AddFreeFlow) getIntent().getSerializableExtra("key_free_node");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.add_node);
	}

	@Override
	public void onSetListensers() {
		nodeTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<KeyAndTag> types = new ArrayList<>();

				KeyAndTag kt;

				kt = new KeyAndTag(NORMAL_NODE_LABEL, 1);
				types.add(kt);

				kt = new KeyAndTag(FREE_NODE_LABEL, 3);
				types.add(kt);

				UIHelper.goCaseChooseDataActivity((Activity) context, types, "选择节点类型", REQUEST_NODE_TYPE);
			}
		});

		stepActionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<KeyAndTag> kts = new ArrayList<>();
				KeyAndTag kt;
				// Options come from stepActions, so a screen opened without "key_stepaction" shows
				// an empty chooser.
				for (FlowContent.StepAction stepAction : stepActions != null ? stepActions : new ArrayList<FlowContent.StepAction>()) {
					kt = new KeyAndTag(stepAction.getName(), stepAction.getStepactionid());
					kts.add(kt);
				}
				UIHelper.goCaseChooseDataActivity((Activity) context, kts, "选择操作类型", REQUEST_STEP_ACTION);
			}
		});

		passLimitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<KeyAndTag> kts = new ArrayList<>();
				KeyAndTag kt;
				for (FlowContent.Pass p : passes != null ? passes : new ArrayList<FlowContent.Pass>()) {
					kt = new KeyAndTag(p.getName(), p.getPass());
					kts.add(kt);
				}
				UIHelper.goCaseChooseDataActivity((Activity) context, kts, "选择流转条件", REQUEST_PASS);
			}
		});

		undertakerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply to this request is read back in onActivityResult through
				// StringUtils.setValueUDPs.
				UIHelper.startChoosePeopleActivity((Activity) context, "p_member", "", 1000, "", true, REQUEST_UNDERTAKER);
			}
		});

	}

	/**
	 * Stops at the first empty view with a prompt, in this order: name, type, pass, action,
	 * undertaker. The checks read the view text, not freeFlow, so a stored action id with no
	 * matching option still counts as missing.
	 */
	private void checkAndFinish() {
		if (nodeNameEdit == null || TextUtils.isEmpty(nodeNameEdit.getText().toString())) {
			showToast("请输入步骤名称");
			return;
		}

		if (TextUtils.isEmpty(nodeTypeView.getText().toString())) {
			showToast("请选择节点类型");
			return;
		}

		if (TextUtils.isEmpty(passLimitView.getText().toString())) {
			showToast("请选择流转条件");
			return;
		}

		if (TextUtils.isEmpty(stepActionView.getText().toString())) {
			showToast("请选择操作类型");
			return;
		}

		if (TextUtils.isEmpty(undertakerView.getText().toString())) {
			showToast("请选择下一步承办人员");
			return;
		}

		Intent data = new Intent();
		// Only the name is copied here, because every other field was written into freeFlow as its
		// choice was made.
		if (nodeNameEdit != null && freeFlow != null) {
			freeFlow.setFree_name(nodeNameEdit.getText().toString());
		}
		data.putExtra("key_free_node", freeFlow);
		setResult(RESULT_FREE_NODE, data);

		finish();
	}

}

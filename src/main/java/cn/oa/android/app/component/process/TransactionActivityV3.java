/*
 * In opinion mode, onCaseParams copies the step's NodeMain into editTags, limitData, switchList
 * and nodeMain, and then shows or hides each row. Every row opens its picker with its own request
 * code. onActivityResult writes the returned list back into the matching field and refreshes that
 * row's summary text. doSubmit then checks the undertakers and builds the posted parameters from
 * these same fields. If the case parameters never arrive, every field keeps its empty starting
 * value, and submitting sends empty lists.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.InviteCheckInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.LimitTurnInfo;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.SwitchListInfo;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PostDataModel;

import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 办理 of a case step (opinion mode): the transaction screen with what it lacks for a step. Beside
 * the opinion, preset opinions can be picked and others invited into the approval
 * (InviteApprovalActivity); the next steps page shows the next steps with their turn and
 * undertakers (NextNodeListFragment), the limited-time turn (one step inline, several in
 * LimitTurnListFragment), the node control groups (NodeControlListFragment) and an inserted step
 * (AddNodeActivity). Submitting queues the case data for posting and returns RESULT_OK. Other
 * modes are the transaction screen's own.
 */
public class TransactionActivityV3 extends TransactionActivity {

    /** The turn options of a next step; a step's turn is the index of its option. */
    public static final String[] OPTION_HINTS = STEP_CHOICE_LABELS;

    /**
     * Each picker has its own code, so onActivityResult can tell which field the returned extras
     * replace.
     */
    private static final int REQUEST_INVITE = 1802;
    private static final int REQUEST_NEXT_NODE = 1804;
    private static final int REQUEST_LIMIT_TURN = 1805;
    private static final int REQUEST_NODE_CONTROL = 1806;
    private static final int REQUEST_ADD_NODE = 1807;

    /** Times as stored in the case data and as shown. */
    final SimpleDateFormat deadlineFormat = new SimpleDateFormat(DateUtil.c);
    /**
     * showLimitTurn parses a stored time with deadlineFormat and re-formats it with displayFormat
     * for the screen.
     */
    final SimpleDateFormat displayFormat = new SimpleDateFormat(DateUtil.f);
    /** The limited-time turn of the step; its first item is edited inline when it is the only one. */
    LimitTurnInfo limitData = new LimitTurnInfo();
    TextView limitTurnNameView;

    private TextView opinionEdit, nextNodeText, limitTurnText, nodeControlText, addNodeText, inviteText;

    /**
     * Read from the intent, with 0 when the extra is absent, and sent as the first value of the
     * submit parameters.
     */
    private long objId;
    /**
     * This list is replaced whole when the next node picker returns. Starting it empty lets
     * refreshNextNodeText and doSubmit run before onCaseParams.
     */
    private ArrayList<NodeMain.EditTag> editTags = new ArrayList<NodeMain.EditTag>();
    private ArrayList<SwitchListInfo> switchList = new ArrayList<SwitchListInfo>();
    private NodeMain nodeMain;
    /**
     * Stays null until AddNodeActivity returns one, and a null value is submitted as "".
     */
    private FlowContent.ActionInfo.AddFreeFlow freeFlow;

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        objId = getIntent().getLongExtra(UIHelper.Transaction.OBJ_ID_KEY, 0);
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        opinionEdit = (TextView) findViewById(R.id.opinion);
        nextNodeText = (TextView) findViewById(R.id.tvNextNode);
        limitTurnText = (TextView) findViewById(R.id.tvLimitTurn);
        limitTurnNameView = (TextView) findViewById(R.id.tvLimitTurnName);
        nodeControlText = (TextView) findViewById(R.id.tvNodeControl);
        addNodeText = (TextView) findViewById(R.id.tvAddNode);
        inviteText = (TextView) findViewById(R.id.tvInvite);
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        findViewById(R.id.tvPreOpinion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the node id ("" without actionInfo) and the current opinion. Any
                // dismissal writes dialog.getContent() back into the opinion field.
                final PreInstallOpinionDialog dialog = new PreInstallOpinionDialog(TransactionActivityV3.this,
                        actionInfo != null ? actionInfo.getNodeid() : "", opinionEdit.getText().toString());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        opinionEdit.setText(dialog.getContent());
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.layNextNode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current editTags are handed over, so the picker opens with the last choices.
                UIHelper.goNextNodeListActivity(TransactionActivityV3.this, editTags, REQUEST_NEXT_NODE);
            }
        });
        findViewById(R.id.layLimitTurn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a new list holding the current items, together with the ifall flag.
                UIHelper.goLimitTurnListActivity(TransactionActivityV3.this,
                        new ArrayList<LimitTurnItemInfo>(limitData.getList()), limitData.getIfall(), REQUEST_LIMIT_TURN);
            }
        });
        findViewById(R.id.layNodeControl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goNodeControlListActivity(TransactionActivityV3.this, switchList, REQUEST_NODE_CONTROL);
            }
        });
        findViewById(R.id.layAddNode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the step action and pass from the stored NodeMain, along with any
                // inserted step already chosen.
                UIHelper.goAddNodeActivity(TransactionActivityV3.this, nodeMain.getStepaction(), nodeMain.getPass(),
                        freeFlow, REQUEST_ADD_NODE);
            }
        });
        findViewById(R.id.layInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With true, a successful server check opens the invitation screen instead of just
                // refreshing the invitee names.
                checkInvite(true);
            }
        });
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // Only opinion mode swaps the inline node list for the summary rows.
        if (submitType == SUBMIT_TYPE_OPINION) {
            // the next steps are edited on their own screen, so the page lists these rows instead
            findViewById(R.id.nodes_layout).setVisibility(View.GONE);
            findViewById(R.id.layNodeRows).setVisibility(View.VISIBLE);
            findViewById(R.id.tvPreOpinion).setVisibility(View.VISIBLE);
            findViewById(R.id.layInvite).setVisibility(View.VISIBLE);
        }
    }

    @Override
    void onCaseParams(NodeMain main) {
        // Other modes ignore the node parameters, so every field here keeps its starting value.
        if (submitType != SUBMIT_TYPE_OPINION) {
            return;
        }
        nodeMain = main;
        try {
            // canEditList is a JSON array; a null result or a JSONException gives an empty list,
            // which hides the next node row.
            List<NodeMain.EditTag> tags = JSONUtils.fromJson(main.getCanEditList(),
                    new TypeToken<ArrayList<NodeMain.EditTag>>() {
                    }.getType());
            // Copied into an ArrayList because editTags is passed to the picker and read back from
            // the result in that form.
            editTags = tags != null ? new ArrayList<NodeMain.EditTag>(tags) : new ArrayList<NodeMain.EditTag>();
        } catch (JSONException e) {
            editTags = new ArrayList<NodeMain.EditTag>();
        }
        findViewById(R.id.layNextNode).setVisibility(editTags.isEmpty() ? View.GONE : View.VISIBLE);
        refreshNextNodeText();

        // The server's limited-time turn replaces the current one only when it has a list.
        if (main.getLimitturn() != null && main.getLimitturn().getList() != null) {
            limitData = main.getLimitturn();
        }
        showLimitTurn();

        switchList = main.getSwitchlist() != null ? new ArrayList<SwitchListInfo>(main.getSwitchlist())
                : new ArrayList<SwitchListInfo>();
        findViewById(R.id.layNodeControl).setVisibility(switchList.isEmpty() ? View.GONE : View.VISIBLE);
        refreshNodeControlText();

        findViewById(R.id.layAddNode).setVisibility(main.getCanaddfree() == 1 ? View.VISIBLE : View.GONE);
    }

    /** One limited step is edited here; several are listed on their own screen. */
    private void showLimitTurn() {
        List<LimitTurnItemInfo> items = limitData.getList();
        // No items hides both rows, one item shows the inline editor, and more than one shows the
        // summary row.
        findViewById(R.id.layLimitTurn).setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.layLimitTurnOne).setVisibility(items.size() == 1 ? View.VISIBLE : View.GONE);
        if (items.size() == 1) {
            LimitTurnItemInfo item = items.get(0);
            limitTurnNameView.setText("[" + item.getName() + "]");
            TextView deadlineView = (TextView) findViewById(R.id.tvDeadLineTime);
            TextView remindView = (TextView) findViewById(R.id.tvRemindTime);
            try {
                // If either time fails to parse, the stack trace is printed, and both views keep
                // their earlier text with no click listener set in this pass.
                Date deadline = deadlineFormat.parse(item.getDeadlinelimit());
                Date remind = deadlineFormat.parse(item.getRemindtimelimit());
                deadlineView.setText(displayFormat.format(deadline));
                remindView.setText(displayFormat.format(remind));
                deadlineView.setOnClickListener(new DeadlineTimeClickListener(this, deadlineView, deadline));
                remindView.setOnClickListener(new RemindTimeClickListener(this, remindView, remind));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (items.size() > 1) {
            int selected = 0;
            for (LimitTurnItemInfo item : items) {
                // ifall == 1 counts every item. For example, 3 items with ifall 0 and two of them
                // selected give "2个步骤限时", while ifall 1 gives 3.
                if (limitData.getIfall() == 1 || item.getSelect() == 1) {
                    selected++;
                }
            }
            limitTurnText.setText(selected + "个步骤限时");
        }
    }

    private void refreshNextNodeText() {
        StringBuilder text = new StringBuilder();
        for (NodeMain.EditTag tag : editTags) {
            if (text.length() > 0) {
                // Steps are joined with a full-width semicolon, for example "A: x；B: y".
                text.append("；");
            }
            // Where the user picks, only the picked undertakers count; otherwise all of them.
            text.append(tag.getName()).append(": ")
                    .append(StringUtils.getUnderTakerText(takersOf(tag), tag.getSelect_tag() == 1));
        }
        nextNodeText.setText(text.toString());
    }

    private void refreshNodeControlText() {
        int selected = 0;
        for (SwitchListInfo info : switchList) {
            // Counts the selected nodes across all groups. For example, groups with 2 and 1
            // selected show 已选3个节点.
            for (SwitchListInfo.SwitchListItem item : info.getNodelist()) {
                if (item.getSelect() == 1) {
                    selected++;
                }
            }
        }
        nodeControlText.setText("已选" + selected + "个节点");
    }

    /**
     * Parses the tag's undertakers JSON afresh on each call; a null result or a JSONException
     * gives an empty list.
     */
    private static List<UnderTaker> takersOf(NodeMain.EditTag tag) {
        try {
            List<UnderTaker> list = JSONUtils.fromJson(tag.getUndertakers(), new TypeToken<ArrayList<UnderTaker>>() {
            }.getType());
            return list != null ? list : new ArrayList<UnderTaker>();
        } catch (JSONException e) {
            return new ArrayList<UnderTaker>();
        }
    }

    /**
     * Whether the user may invite, and the invitation already made, come from the server: opening
     * the invitation screen with them, or showing who is invited.
     */
    private void checkInvite(final boolean open) {
        // Each call shows a progress dialog, and both the success and failure paths remove it.
        ApiClient.getInstance().inviteCheck(String.valueOf(caseNodeId), caseId, moduleId, new HttpCallBack() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(Object data) {
                removeProgressDialog();
                InviteCheckInfo info = (InviteCheckInfo) data;
                ResultInfo result = info != null ? info.getResultInfo() : null;
                // A null info, a null result or a failed result shows a toast with the server's
                // message, or the generic failure text when there is no result.
                if (result == null || !result.isSuccess()) {
                    showToast(result != null ? result.getMessage() : getString(R.string.oa_data_failed));
                } else if (open) {
                    UIHelper.goInviteApprove(TransactionActivityV3.this, moduleId, String.valueOf(caseNodeId), caseId, info, REQUEST_INVITE);
                } else {
                    try {
                        // With open false, the invitees' users are parsed, matched to colleagues
                        // and shown as names; a JSONException clears the text.
                        inviteText.setText(StringUtils.selectMemberNames(ColleagueModel.getInstance()
                                .loadMemberListByUsers(cn.oa.android.app.component.util.JSONUtils.parserUsers(info.getInviteer()))));
                    } catch (JSONException e) {
                        inviteText.setText("");
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                removeProgressDialog();
                showToast(getString(R.string.oa_data_failed));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This check comes before the null-data return, because the invitation screen is
        // re-checked whatever it returns.
        if (requestCode == REQUEST_INVITE) {
            // the invitation screen gives no result: who is invited now is asked again
            checkInvite(false);
        }
        // Every other request needs extras, so a null Intent ends here.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_NEXT_NODE && resultCode == Activity.RESULT_OK) {
            ArrayList<NodeMain.EditTag> list = (ArrayList<NodeMain.EditTag>) data.getSerializableExtra("node_list");
            if (list != null) {
                editTags = list;
                refreshNextNodeText();
            }
        } else if (requestCode == REQUEST_LIMIT_TURN && resultCode == Activity.RESULT_OK) {
            ArrayList<LimitTurnItemInfo> list = (ArrayList<LimitTurnItemInfo>) data.getSerializableExtra("limit_turn_list");
            if (list != null) {
                limitData.setList(list);
                showLimitTurn();
            }
        } else if (requestCode == REQUEST_NODE_CONTROL && resultCode == Activity.RESULT_OK) {
            ArrayList<SwitchListInfo> list = (ArrayList<SwitchListInfo>) data.getSerializableExtra("node_control_list");
            if (list != null) {
                switchList = list;
                refreshNodeControlText();
            }
        } else if (requestCode == REQUEST_ADD_NODE && resultCode == AddNodeActivity.RESULT_FREE_NODE) {
            freeFlow = (FlowContent.ActionInfo.AddFreeFlow) data.getSerializableExtra("key_free_node");
            if (freeFlow != null) {
                addNodeText.setText(freeFlow.getFree_name());
            }
        }
    }

    /**
     * In opinion mode: a next step that needs an undertaker (chosen by the user, turn neither
     * "不办理" option) must have one.
     */
    @Override
    void doSubmit() {
        // Modes other than opinion use the transaction screen's own submit.
        if (submitType != SUBMIT_TYPE_OPINION) {
            super.doSubmit();
            return;
        }
        for (NodeMain.EditTag tag : editTags) {
            // For example, a step with select_tag 1, turn 0 and no undertaker selected shows the
            // toast and stops the submit.
            boolean skipped = tag.getTurn() == 2 || tag.getTurn() == 3;
            if (tag.getSelect_tag() == 1 && !skipped && chosenTakers(tag).isEmpty()) {
                showToast("请选择下一步承办人员");
                return;
            }
        }
        // Built only after every step has passed the check above.
        JSONArray nextTurns = new JSONArray();
        try {
            for (NodeMain.EditTag tag : editTags) {
                // One entry a step: its turn and the user ids and udps of its undertakers, comma separated.
                StringBuilder ids = new StringBuilder();
                StringBuilder udps = new StringBuilder();
                for (UnderTaker u : chosenTakers(tag)) {
                    // For example, two undertakers with u values 5 and 8 give "5,8", and their udp
                    // values are joined the same way.
                    ids.append(ids.length() > 0 ? "," : "").append(u.getU());
                    udps.append(udps.length() > 0 ? "," : "").append(u.getUdp());
                }
                JSONObject o = new JSONObject();
                o.put("nodeid", tag.getNodeid());
                o.put("turn", tag.getTurn());
                o.put("u", ids.toString());
                o.put("udp", udps.toString());
                nextTurns.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppContextBase app = AppContextBase.getInstance();
        // The creator is sent as userNo*departmentId*positionId.
        String creatorUdp = app.getUserNo() + "*" + app.getUserInfo().getDepartmentId() + "*"
                + app.getUserInfo().getPositionId();
        // The parameters are positional. They carry the opinion, "1" or "0" from the agree button,
        // the inserted step as JSON or "", and the next turns, limited-time items and switch
        // groups as JSON.
        AjaxParams params = ApiClient.getInstance().combineAddApproveCaseParams(new AjaxParams(), objId, formId,
                moduleId, caseId, String.valueOf(caseNodeId), actionInfo != null ? actionInfo.getCaseuserid() : "0", "1", "", "", "",
                "0", "1", "", creatorUdp, "", "", opinionEdit.getText().toString(),
                ((RadioButton) findViewById(R.id.agree_button)).isChecked() ? "1" : "0", "", "", flowId, "", "", "",
                freeFlow != null ? JSONUtils.toJson(freeFlow) : "", nextTurns.toString(),
                JSONUtils.toJson(limitData.getList()), JSONUtils.toJson(switchList));
        // The post is queued as a background job rather than sent here; its label holds
        // backTaskTitle in brackets, and no files are attached.
        PostDataModel.getInstance().postAppDataJob(0, moduleId,
                "正在提交..." + "[" + (TextUtils.isEmpty(backTaskTitle) ? "" : backTaskTitle) + "]", params,
                new HashMap<String, List<String>>());
        // RESULT_OK is returned as soon as the job is queued, before the post completes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /** The step's undertakers: those chosen, or all when the user may not choose. */
    private static List<UnderTaker> chosenTakers(NodeMain.EditTag tag) {
        List<UnderTaker> chosen = new ArrayList<UnderTaker>();
        for (UnderTaker u : takersOf(tag)) {
            // When select_tag is not 1, the user does not choose, so every undertaker is taken.
            if (tag.getSelect_tag() != 1 || u.getSelect() == 1) {
                chosen.add(u);
            }
        }
        return chosen;
    }
}

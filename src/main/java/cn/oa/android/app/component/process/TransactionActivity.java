/*
 * Collects a user's handling of a workflow case and submits it. The launching intent supplies the
 * form parameters, the flow and case ids and the applicant. A server call then fetches the case's
 * follow-up nodes and the applicant's positions, and its response builds the node list, a position
 * picker and the bottom navigation. Node blocks come from NextStepLayoutHelper and its
 * FollowUpNodeLayoutHelper subclass, and undertakers are picked through PeopleSelectHolder, which
 * keeps the chosen names and ids. Submission packs the opinion text, the alert check boxes and the
 * applicant fields into one parameter set, queues it as a background post and closes the screen
 * with RESULT_SUBMITTED.
 */
package cn.oa.android.app.component.process;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.dialog.GeneratorForView;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.NodeTurn;
import cn.oa.android.app.component.process.types.NodeUndertaker;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.process.util.ChoiceHolder;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.PostDataModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class TransactionActivity extends ActivityBase {
    /**
     * Kept as a field so that anonymous listeners and inner helper classes can pass the activity
     * wherever a Context or an Activity is needed.
     */
    private Context context = this;

    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;

    /**
     * Matched in onActivityResult. REQUEST_CODE_SIGN comes back from the signature screen, and
     * REQUEST_CODE_SELECT_MEMBER comes back from choosing people to notify.
     */
    private static final int REQUEST_CODE_SIGN = 10;
    public static final int REQUEST_CODE_SELECT_MEMBER = 376;
    /**
     * Joins undertaker names for display. concatNames, getAllCheckedName and
     * setupNextStepLayoutHelper each strip exactly one trailing character, so this must stay a
     * single character.
     */
    public static final String NAME_SEPARATOR = "、";

    /**
     * Set by doSubmit just before finishing, so the caller can tell that a submission was queued.
     */
    public static final int RESULT_SUBMITTED = 886;

    /**
     * Chosen by the submitType extra. Opinion mode fetches parameters by case and node id,
     * relabels the opinion box, hides the applicant picker and does not submit from doSubmit.
     */
    public static final int SUBMIT_TYPE_DRAFT = 555;
    public static final int SUBMIT_TYPE_APPROVE = 556;
    public static final int SUBMIT_TYPE_OPINION = 557;
    private static final int SUBMIT_TYPE_UNUSED = 11;

    /**
     * Intent extra keys. getDataFromIntent reads the same keys as literal strings, so a renamed
     * constant must also be changed there.
     */
    public static final String EXTRA_FORM_DATA = "cases_form_data";
    public static final String EXTRA_MODULE_ID = "moduleid";
    public static final String EXTRA_FLOW_ID = "flowID";
    public static final String EXTRA_FLOW_NAME = "flowName";
    public static final String EXTRA_FORM_ID = "formID";
    public static final String EXTRA_FORM_NAME = "formName";
    public static final String EXTRA_ABSTRACT_TEXT = "abstractText";
    public static final String EXTRA_REQUIRED = "required";
    public static final String EXTRA_APPLY_USER_NO = "applyUserNo";
    public static final String EXTRA_APPLY_DEPARTMENT_ID = "applyDepartmentID";
    public static final String EXTRA_APPLY_POSITION_ID = "applyPositionID";
    public static final String EXTRA_CASE_ID = "caseID";
    public static final String EXTRA_CASE_NODE_ID = "caseNodeID";
    public static final String EXTRA_ACTION_INFO = "actionInfo";
    public static final String EXTRA_BUTTON_DETAIL = "buttonDetail";
    public static final String EXTRA_SUBMIT_TYPE = "submitType";
    public static final String EXTRA_OBJ_TYPE = "objtype";
    public static final String EXTRA_BACK_TASK_TITLE = "backTaskTitle";

    private LayoutInflater layoutInflater;

    private FlowContent flowContent;
    FlowContent.ActionInfo actionInfo;
    /**
     * Form field values handed over by the previous screen; doSubmit passes them unchanged into
     * the submit parameters.
     */
    private AjaxParams formParams;
    private LinearLayout addNodeInCurrentPageLayout;
    private LinearLayout addNodeButtonLayout;
    private LinearLayout bottomLayout;
    private Button bottomButton;
    private ScrollView transactionScrollView;
    private ScrollView nodesScrollView;

    private LinearLayout handleResultLayout;
    private RadioGroup agreeGroup;
    private RadioButton agreeButton;
    private RadioButton disagreeButton;
    private LinearLayout disagreeLayout;
    private EditText opinionEditText;
    private TextView opinionTitle;
    private ImageButton handWriteButton;
    private ImageButton attachmentButton;
    private RelativeLayout moreSelectionLayout;
    private LinearLayout selectionsLayout;

    private ImageView moreSelectionIcon;

    private LinearLayout alertNextUndertakerLayout;
    private CheckBox alertNextUndertakerCheckBox;
    private LinearLayout alertMeLayout;
    private CheckBox alertMeCheckBox;

    private LinearLayout alertOtherPeopleLayout;
    private TextView alertOtherPeopleText;

    private LinearLayout nodesLayout;
    private LinearLayout addNodeMainLayout;
    private LinearLayout frameNamesLayout;

    String flowId;//流程ID
    private String flowName;//流程名称
    long formId;//表单ID
    private String formName;//表单名称
    private String abstractText;//摘要text
    private int required;
    private long applyUserNo;//申请人编号
    private long applyDepartmentId;//部门ID
    private String applyPositionId;//职位ID
    /**
     * Sent with both the parameter fetch and the submission; nothing in getDataFromIntent
     * overrides it.
     */
    long moduleId = 2002;//模块ID
    /**
     * Stays 0 unless the caseID extra is present; both getCaseParam overloads send it.
     */
    long caseId = 0;//案件ID
    /**
     * Filled from actionInfo, so it stays 0 when that extra is missing or fails to parse.
     */
    long caseNodeId;//案件节点ID
    int submitType = SUBMIT_TYPE_APPROVE;
    String backTaskTitle;
    /**
     * Set by initFollowUpNodes from the server response and read right after by initButtons, which
     * chooses between the two-page flow and direct submit.
     */
    private boolean hasFollowUpNodes = false;
    /**
     * Pixel height of every generated row. It is read from resources in onPreLoad, which must run
     * before any helper builds a row.
     */
    private int rowHeight;

    private TextView applicantNameView;
    private LinearLayout applicantLayout;

    /**
     * Used only to delay the scroll in initMoreSelection until after layout.
     */
    private Handler handler = new Handler();

    private HttpCallBack httpCallBack;
    /**
     * Empty by default. A non-empty value taken from actionInfo makes initMoreSelection open the
     * extra options section on entry.
     */
    private String recordInfo = "";
    private Intent intent;
    private List<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();


    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.transaction);
    }

    @Override
    public void onFindViews() {
        applicantNameView = (TextView) findViewById(R.id.applicant_name);
        applicantLayout = (LinearLayout) findViewById(R.id.applicant_layout);
        addNodeMainLayout = (LinearLayout) findViewById(R.id.add_node_main_layout);
        addNodeInCurrentPageLayout = (LinearLayout) findViewById(R.id.add_node_in_current_page_layout);
        addNodeButtonLayout = (LinearLayout) findViewById(R.id.add_node_button_layout);

        bottomButton = (Button) findViewById(R.id.bottom_button);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        transactionScrollView = (ScrollView) findViewById(R.id.transaction_scroll_view);
        nodesScrollView = (ScrollView) findViewById(R.id.nodes_scroll_view);

        handleResultLayout = (LinearLayout) findViewById(R.id.handle_result);
        agreeGroup = (RadioGroup) findViewById(R.id.agree_group);
        agreeButton = (RadioButton) findViewById(R.id.agree_button);
        disagreeButton = (RadioButton) findViewById(R.id.disagree_button);
        disagreeLayout = (LinearLayout) findViewById(R.id.disagree_layout);
        opinionTitle = (TextView) findViewById(R.id.opinion_title);
        opinionEditText = (EditText) findViewById(R.id.opinion);
        handWriteButton = (ImageButton) findViewById(R.id.hand_write_button);
        attachmentButton = (ImageButton) findViewById(R.id.attachment_button);
        moreSelectionLayout = (RelativeLayout) findViewById(R.id.more_selection);
        selectionsLayout = (LinearLayout) findViewById(R.id.selections_layout);

        moreSelectionIcon = (ImageView) findViewById(R.id.more_selection_icon);

        alertNextUndertakerLayout = (LinearLayout) findViewById(R.id.alert_next_undertaker_layout);
        alertNextUndertakerCheckBox = (CheckBox) findViewById(R.id.alert_next_undertaker_check_box);
        alertMeLayout = (LinearLayout) findViewById(R.id.alert_me_layout);
        alertMeCheckBox = (CheckBox) findViewById(R.id.alert_me_check_box);
        alertOtherPeopleLayout = (LinearLayout) findViewById(R.id.alert_other_people_layout);
        alertOtherPeopleText = (TextView) findViewById(R.id.alert_other_people_text);
        nodesLayout = (LinearLayout) findViewById(R.id.nodes_layout);
        frameNamesLayout = (LinearLayout) findViewById(R.id.frame_names_layout);
    }

    @Override
    public void onSetListensers() {
        handWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goSignActivity(TransactionActivity.this, "", REQUEST_CODE_SIGN);
            }
        });
    }

    @Override
    public void onPreLoad() {
        // rowHeight and the inflater are read later by the step helpers and by PeopleSelectHolder
        // when they build rows and dialogs.
        rowHeight = getResources().getDimensionPixelSize(R.dimen.application_row_height);
        layoutInflater = getLayoutInflater();
        getTitleBar().setTitleText("办理");
        // Intent data is read first, and the callback is built next. onPostLoad sends the request
        // using both, so it relies on this method having run before it.
        getDataFromIntent();

        initHttpCallBack();
    }


    @Override
    public void onPostLoad() {
        // Starts with a submit button. initButtons decides again once the response arrives, and a
        // parse failure removes the submit action.
        initHeader(true);
        // Opinion mode fetches by case and node; other modes fetch by flow and form. Both
        // overloads reach the same API call with the same values, because their parameters shadow
        // the same-named fields they were given.
        if (submitType != SUBMIT_TYPE_OPINION) {
            getCaseParam(flowId, formId, required, applyUserNo, applyDepartmentId, applyPositionId, httpCallBack);
        } else {
            getCaseParam(caseId, caseNodeId, applyUserNo, applyDepartmentId, applyPositionId);
        }
        initAgreeResultLayout();
        initOpinionLayout();

        initMoreSelection();
        initAlertNextUndertaker();
        initAlertMe();
        initAlertOtherPeople();

    }


    /**
     * When isWithSubmit is false, the right title button is replaced by one with empty text and no
     * click listener.
     */
    private void initHeader(boolean isWithSubmit) {
        getTitleBar().setTitleText("办理");
        if (isWithSubmit) {
            setRightViewForNewButton("提交", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSubmit();
                }
            });
        } else {
            setRightViewForNewButton("", null);
        }

    }

    /**
     * 底部的到下一步的按钮
     */
    private void initButtons() {
        // With follow-up nodes the screen works as two pages. The transaction page has no submit
        // action. The bottom button swaps to the node list and shows submit, and pressing it again
        // swaps back and removes submit, so submission is reachable only from the node page.
        if (hasFollowUpNodes) {
            bottomLayout.setVisibility(View.VISIBLE);
            initHeader(false);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visible scroll view tells which page is showing; no separate page state
                    // is kept.
                    if (transactionScrollView.getVisibility() == View.VISIBLE) {
                        nodesScrollView.setVisibility(View.VISIBLE);
                        transactionScrollView.setVisibility(View.GONE);
                        bottomButton.setText("上一步");
                        initHeader(true);
                    } else {
                        nodesScrollView.setVisibility(View.GONE);
                        transactionScrollView.setVisibility(View.VISIBLE);
                        bottomButton.setText("下一步");
                        initHeader(false);
                    }
                }

            });
        } else {
            // Without follow-up nodes there is a single page, and submit is shown at once.
            bottomLayout.setVisibility(View.GONE);
            initHeader(true);
        }
    }


    private void getCaseParam(long caseId, long caseNodeId, long applyUserNo, long applyDepartmentId, String applyPositionId) {
        ApiClient.getInstance().getCasesParams(moduleId, formId, caseId, caseNodeId, flowId, required, applyUserNo, applyDepartmentId, applyPositionId, httpCallBack);
    }

    private void getCaseParam(String flowId, long formId, int required, long applyUserNo, long applyDepartmentId, String applyPositionId, HttpCallBack httpCallBack) {
        ApiClient.getInstance().getCasesParams(moduleId, formId, caseId, caseNodeId, flowId, required, applyUserNo, applyDepartmentId, applyPositionId, httpCallBack);
    }

    /**
     * 同意结果的RadioGroup的初始化
     */
    private void initAgreeRadioGroup() {
        // Agree hides the disagreement section and disagree shows it; the group's background
        // colour follows the choice.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disagreeLayout.setVisibility(View.GONE);
                agreeGroup.setBackgroundResource(R.drawable.circle_button_green);
            }
        });

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disagreeLayout.setVisibility(View.VISIBLE);
                agreeGroup.setBackgroundResource(R.drawable.circle_button_red);
            }
        });
    }

    /**
     * 根据是否显示同意结果来初始化RadioGroup布局
     */
    private void initAgreeResultLayout() {
        // isShowAgreeLayout returns false, so this path hides the result section and installs no
        // radio listeners.
        if (isShowAgreeLayout()) {
            handleResultLayout.setVisibility(View.VISIBLE);
            initAgreeRadioGroup();
        } else {
            handleResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 意见/申请的样式和行为
     */
    private void initOpinionLayout() {
        if (submitType == SUBMIT_TYPE_OPINION) {
            opinionTitle.setText("办理说明:");
            opinionEditText.setHint("在此输入办理意见");
        }
        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("附件弹窗");
            }
        });
    }

    /**
     * 更多选项的样式和行为
     */
    private void initMoreSelection() {
        // A tag of 1 means collapsed and 0 means expanded. The click handler flips it together
        // with the visibility and the icon.
        moreSelectionLayout.setTag(1);
        moreSelectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == ((int) view.getTag())) {
                    selectionsLayout.setVisibility(View.VISIBLE);
                    view.setTag(0);

                    moreSelectionIcon.setImageResource(R.drawable.login_count_up);

                    // Posted so that the scroll runs after the newly visible section is laid out;
                    // scrolling at once would not yet account for its height.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            transactionScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                } else {
                    selectionsLayout.setVisibility(View.GONE);
                    view.setTag(1);
                    moreSelectionIcon.setImageResource(R.drawable.login_count_down);
                }
            }
        });
        // Runs after getDataFromIntent has set recordInfo. Opening the section here also sets the
        // tag and icon to the expanded state, so the first click collapses it.
        if (!TextUtils.isEmpty(recordInfo)) {
            selectionsLayout.setVisibility(View.VISIBLE);
            moreSelectionLayout.setTag(0);
            moreSelectionIcon.setImageResource(R.drawable.login_count_up);
        }
    }

    /**
     * 此后的办理人是否收到提醒
     */
    private void initAlertNextUndertaker() {
        // The whole row toggles the box, so a tap anywhere on it works.
        alertNextUndertakerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertNextUndertakerCheckBox.setChecked(!alertNextUndertakerCheckBox.isChecked());
            }
        });
    }

    /**
     * 是否提醒自己
     */
    private void initAlertMe() {
        alertMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertMeCheckBox.setChecked(!alertMeCheckBox.isChecked());
            }
        });
    }

    /**
     * 通知其他人的布局
     */
    private void initAlertOtherPeople() {
        alertOtherPeopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen people come back in onActivityResult under
                // REQUEST_CODE_SELECT_MEMBER, in the "select_member" extra.
                UIHelper.startChoosePeopleActivity((Activity) context, "p_member", "tag", INDEX_FIRST, null, null, null, true, INDEX_FIRST, INDEX_FIRST, INDEX_FIRST, INDEX_FIRST, REQUEST_CODE_SELECT_MEMBER);
            }
        });
    }

    /**
     * Add node button in current page.
     */
    private void initAddNodeLayout(int isMainNodes) {
        // Both add-node layouts start hidden, and only the value 3 reveals the main one.
        addNodeMainLayout.setVisibility(View.GONE);
        addNodeInCurrentPageLayout.setVisibility(View.GONE);

        if (isMainNodes == 3) {
            addNodeMainLayout.setVisibility(View.VISIBLE);
            addNodeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("貌似统一跳转页面添加节点");
                }
            });
        }
    }

    /**
     * Missing numeric extras read as 0 and are replaced below by the logged-in user's values;
     * missing string extras stay null.
     */
    private void getDataFromIntent() {
        intent = getIntent();
        formParams = (AjaxParams) intent.getSerializableExtra("cases_form_data");
        flowId = intent.getStringExtra("flowID");
        flowName = intent.getStringExtra("flowName");
        formId = intent.getLongExtra("formID", 0);
        formName = intent.getStringExtra("formName");
        abstractText = intent.getStringExtra("abstractText");
        required = intent.getIntExtra("required", 0);
        applyUserNo = intent.getLongExtra("applyUserNo", 0);
        applyDepartmentId = intent.getLongExtra("applyDepartmentID", 0);
        applyPositionId = String.valueOf(intent.getLongExtra("applyPositionID", 0));
        // SUBMIT_TYPE_APPROVE is the default mode.
        submitType = intent.getIntExtra("submitType", SUBMIT_TYPE_APPROVE);

        caseId = intent.getLongExtra("caseID", caseId);
        backTaskTitle = intent.getStringExtra("backTaskTitle");
        // A parse failure is printed and leaves flowContent and actionInfo null. caseNodeId then
        // stays 0 and recordInfo stays empty.
        try {
            flowContent = JSONUtils.fromJson(intent.getStringExtra("buttonDetail"), FlowContent.class);
            actionInfo = JSONUtils.fromJson(intent.getStringExtra("actionInfo"), FlowContent.ActionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        caseId = intent.getLongExtra("caseID", caseId);
        if (actionInfo != null) {
            caseNodeId = Long.valueOf(actionInfo.getCasenodeid());
            if (actionInfo.getRecordinfo() != null) {
                recordInfo = String.valueOf(actionInfo.getRecordinfo());
                setupAlertInfo(recordInfo);
            }
        }
        // For example, with no applyUserNo extra the value is 0, so the logged-in user's number is
        // used instead.
        if (applyUserNo == 0) {
            applyUserNo = AppContextBase.getInstance().getUserNo();
        }
        if (applyDepartmentId == 0) {
            applyDepartmentId = AppContextBase.getInstance().getUserInfo().getDepartmentId();
        }
        // An empty or "0" position (also a missing extra) falls back to the logged-in user's
        // position.
        if ("".equals(applyPositionId) || "0".equals(applyPositionId)) {
            applyPositionId = AppContextBase.getInstance().getUserInfo().getPositionId() + "";
        }
    }

    private void setupAlertInfo(String recordInfo) {
    }

    private void initHttpCallBack() {
        // One callback shared by both fetch paths. Its onSuccess builds the node list, the
        // applicant picker and the navigation from the NodeMain response.
        httpCallBack = new HttpCallBack() {
            @Override
            public void onFailure(Throwable thro) {
                // On failure the dialog is closed and the message is logged. The header keeps the
                // submit button installed by onPostLoad.
                dismissLoadDialog();
                N.i("chx", "表单提交参数onFailure()" + thro.getMessage());
            }

            @Override
            public void onStart() {
                showLoadDialog(INDEX_FIRST);
            }

            @Override
            public void onSuccess(Object object) {
                dismissLoadDialog();
                try {
                    // Skipping a finished activity avoids building views for a response that
                    // arrived after the screen closed.
                    if (object != null && !isFinishing()) {
                        // canEditList holds a JSON array string, which is parsed here into EditTag
                        // entries, one per follow-up node.
                        List<NodeMain.EditTag> resultNodeValue = JSONUtils.fromJson(((NodeMain) object).getCanEditList(), new TypeToken<ArrayList<NodeMain.EditTag>>() {
                        }.getType());
                        // Order matters. initFollowUpNodes sets hasFollowUpNodes, which
                        // initButtons reads next, and onCaseParams comes last so that overriding
                        // code sees the built views.
                        initFollowUpNodes(resultNodeValue);
                        initApplicant(((NodeMain) object).getPeople());
                        initButtons();
                        onCaseParams((NodeMain) object);
                    } else {
                        showToast("数据解析失败");
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                    // A response that fails to parse removes the submit action from the header.
                    initHeader(false);
                    return;
                }
                // isShowAgreeLayout returns false, so the else branch runs and closes the load
                // dialog a second time, which is harmless.
                if (isShowAgreeLayout()) {
                    showToast("获取退回步骤");
                } else {
                    dismissLoadDialog();
                }
            }
        };
    }

    /**
     * The loaded case parameters; TransactionActivityV3 shows the rest of them (limited-time turn,
     * node control, an inserted step).
     */
    void onCaseParams(NodeMain nodeMain) {
    }

    /**
     * 是否显示同意和不同意的结果选择
     */
    private boolean isShowAgreeLayout() {
        return false;
    }

    /**
     * Each EditTag becomes one framed block, with a separator line added before every block except
     * the first. A null or empty list adds nothing and hides the frame names section.
     */
    private void initFollowUpNodes(List<NodeMain.EditTag> resultNodeValue) throws JSONException {
        if (resultNodeValue != null && resultNodeValue.size() > 0) {
            for (NodeMain.EditTag editTag : resultNodeValue) {
                if (resultNodeValue.indexOf(editTag) != INDEX_FIRST) {
                    nodesLayout.addView(getLine());
                }
                // Blocks are built non-indented and unchecked, so they carry no step check box.
                nodesLayout.addView(setupNextStepLayoutHelper(editTag, new FollowUpNodeLayoutHelper(context, false, false, false)).getLayout());
            }
            hasFollowUpNodes = true;
            frameNamesLayout.setVisibility(View.VISIBLE);
        } else {
            hasFollowUpNodes = false;
            frameNamesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化申请人信息
     * 有多个职位时可以选择职位, 否则申请栏不显示.
     */
    private void initApplicant(List<NodeMain.People> peopleList) {
        // The picker appears only when required is not 1, there are at least two positions and the
        // mode is not opinion. For example, two positions in approve mode show it.
        if (required == 1 || peopleList.size() <= 1 || submitType == SUBMIT_TYPE_OPINION) {
            applicantLayout.setVisibility(View.GONE);
        } else {
            List<String> posList = new ArrayList<String>();
            for (NodeMain.People people : peopleList) {
                posList.add(people.getUserName());
            }
            // posList is both the displayed list and the value list. The chosen text is mapped
            // back to peopleList by index, so with repeated user names indexOf picks the first
            // match.
            new ChoiceHolder(context, applicantNameView, "选择职位", posList, null, posList).setChoiceSetListener(new ChoiceHolder.ChoiceSetListener() {
                @Override
                public void setChoice(TextView sourceText, View targetView, String value) {
                    ((TextView) targetView).setText(AppContextBase.getInstance().getUserNo() + " - " + sourceText.getText());
                    applyPositionId = peopleList.get(posList.indexOf(value)).getPosnid();
                }
            });
        }
    }

    /**
     * 生成节点的布局，包括步骤名称、办理选择和承办人
     */
    class NextStepLayoutHelper {
        String undertakerId;
        String undertakerIds;
        boolean indented;
        boolean initiallyChecked;
        CheckBox stepCheckBox;
        Context context;
        TextView approverText;
        TextView choiceText;
        boolean isMultiSelect;
        long nodeId;
        LinearLayout mainLayout;
        View topText;

        /**
         * generateMainLayout runs inside the constructor. The FollowUpNodeLayoutHelper override
         * reads context, so context is assigned first; that subclass's indent is still 0 at this
         * point.
         */
        public NextStepLayoutHelper(Context context, boolean indented, boolean initiallyChecked, boolean isMultiSelect) {
            this.context = context;
            this.indented = indented;
            this.initiallyChecked = initiallyChecked;
            this.isMultiSelect = isMultiSelect;

            mainLayout = generateMainLayout();
        }

        protected LinearLayout generateMainLayout() {
            LinearLayout layout = GeneratorForView.generateLinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            return layout;
        }

        /**
         * An indented helper wraps the title in a check box. Checking it resets the choice row to
         * label 0 and makes it clickable; unchecking locks it at choiceNum's label. For example,
         * choiceNum 2 unchecked shows label 2 with tag 2 and is not clickable.
         */
        protected View generateTopText(CharSequence text, final int choiceNum) {
            View textView = GeneratorForView.generateTextView(context, R.style.application_simple_black_text, FrameLayout.LayoutParams.MATCH_PARENT, rowHeight, text, Gravity.CENTER_VERTICAL);

            if (indented) {
                textView = wrapWithCheckBox(textView, initiallyChecked);
                stepCheckBox = (CheckBox) (((LinearLayout) textView).getChildAt(0));
                stepCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Gray unless checked, dark when checked. It is applied only to rows that
                        // already exist, since the listener can fire before they are added.
                        int colorResId = getResources().getColor(R.color.gray_a4a4a4);
                        if (isChecked) {
                            colorResId = getResources().getColor(R.color.black_585858);
                        }

                        if (approverText != null) {
                            approverText.setTextColor(colorResId);
                        }

                        if (choiceText != null) {
                            choiceText.setTextColor(colorResId);
                            if (isChecked) {
                                choiceText.setText(STEP_CHOICE_LABELS[0]);
                                choiceText.setTag(0);
                                choiceText.setClickable(true);
                            } else {
                                choiceText.setText(STEP_CHOICE_LABELS[choiceNum]);
                                choiceText.setTag(choiceNum);
                                choiceText.setClickable(false);
                            }
                        }

                    }
                });
            }
            return textView;
        }

        /**
         * With an undertaker list, a PeopleSelectHolder becomes the row's tag, and
         * getNodeUndertaker reads it. Without a list the row is gray and has no arrow.
         */
        public void addApproveBy(String text, String hint, List<UnderTaker> undertakerList, boolean isMultiSelect) {
            LinearLayout sLine = generateStepLine(text, hint, undertakerList != null);
            sLine.setPadding(0, 0, ViewUtil.dip2px(context, 5), 0);
            approverText = (TextView) sLine.getChildAt(0);
            approverText.setMaxLines(2);
            approverText.setEllipsize(TextUtils.TruncateAt.END);
            if (undertakerList != null) {
                PeopleSelectHolder peopleSelectHolder = new PeopleSelectHolder(context, approverText, undertakerList, isMultiSelect);
                approverText.setTag(peopleSelectHolder);
            } else {
                approverText.setTextColor(getResources().getColor(R.color.gray_a4a4a4));
            }
            addViewToMainLayout(sLine);
        }

        /**
         * choiceNum indexes STEP_CHOICE_LABELS, so it must be 0 to 3, or the array access throws.
         * The tag holds the current index for getNodeTurn.
         */
        public void addChoiceLine(final int choiceNum, boolean hasPermission) {

            LinearLayout sLine = generateStepLine(STEP_CHOICE_LABELS[choiceNum], null, hasPermission);
            choiceText = (TextView) sLine.getChildAt(0);
            choiceText.setTag(choiceNum);
            if (hasPermission) {
                // setup listener
                ChoiceHolder choiceHolder = new ChoiceHolder(context, choiceText, "请选择");
                // Four options whose tags 0 to 3 match the label indexes.
                List<KeyAndTag> ktList = new ArrayList<KeyAndTag>();
                ktList.add(new KeyAndTag(STEP_CHOICE_LABELS[INDEX_FIRST], 0));
                ktList.add(new KeyAndTag(STEP_CHOICE_LABELS[INDEX_SECOND], 1));
                ktList.add(new KeyAndTag(STEP_CHOICE_LABELS[2], 2));
                ktList.add(new KeyAndTag(STEP_CHOICE_LABELS[3], 3));
                choiceHolder.setKeyAndTags(ktList);
                choiceHolder.setChoiceSetListener(new ChoiceHolder.ChoiceSetListener() {
                    @Override
                    public void setChoice(TextView sourceText, View targetView, String value) {
                        ((TextView) targetView).setText(sourceText.getText());
                    }
                });

                if (indented) {
                    choiceText.setText(STEP_CHOICE_LABELS[choiceNum]);
                    choiceText.setTag(choiceNum);
                    choiceText.setClickable(true);
                }
            } else {
                choiceText.setTextColor(getResources().getColor(R.color.gray_a4a4a4));
            }
            addViewToMainLayout(sLine);
        }

        /**
         * A separator goes before each row after the first. Indented blocks inset it by 22 dp,
         * which matches the left padding from generateItemLayout.
         */
        private void addViewToMainLayout(View layout) {
            if (mainLayout.getChildCount() >= 1) {
                if (indented) {
                    mainLayout.addView(getLine(new int[]{ViewUtil.dip2px(context, 22), 0, 0, 0}));
                } else {
                    mainLayout.addView(getLine());
                }
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight);

            mainLayout.addView(layout, lp);
        }

        protected LinearLayout generateItemLayout() {
            LinearLayout layout = GeneratorForView.generateLinearLayout(context, FrameLayout.LayoutParams.MATCH_PARENT, rowHeight, 0, Gravity.CENTER_VERTICAL);
            if (indented) {
                layout.setPadding(ViewUtil.dip2px(context, 22), 0, 0, 0);
            }

            return layout;
        }

        protected TextView generateItemText(final CharSequence text) {
            return GeneratorForView.generateTextView(context, R.style.application_simple_black_text, 0, LinearLayout.LayoutParams.MATCH_PARENT, text, 1f, Gravity.CENTER_VERTICAL);
        }

        private ImageView generateRightArrowIcon() {
            return GeneratorForView.generateImageView(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.icon_arrow_right, new int[]{0, 0, ViewUtil.dip2px(context, 15), 0});
        }

        private LinearLayout generateStepLine(String text, String hint, boolean hasPermission) {
            LinearLayout sLine = generateItemLayout();

            TextView itemText = generateItemText(text);
            if (hint != null) {
                itemText.setHint(hint);
            }

            // Rows in an indented, initially checked block start gray; otherwise they start dark.
            if (indented && initiallyChecked) {
                itemText.setTextColor(getResources().getColor(R.color.gray_a4a4a4));
            } else {
                itemText.setTextColor(getResources().getColor(R.color.black_585858));
            }
            sLine.addView(itemText);

            // The arrow marks a row that can be tapped to change its value.
            if (hasPermission) {
                sLine.addView(generateRightArrowIcon());
            }
            return sLine;
        }


        /**
         * Requires addChoiceLine to have run, so that choiceText exists. Its tag always holds the
         * int index set in this class.
         */
        public NodeTurn getNodeTurn() {
            int nodeTurn = (int) choiceText.getTag();
            return new NodeTurn(nodeId, nodeTurn);
        }

        /**
         * Without a picker the undertakerId field is reported. With one, the comma-joined value
         * from the last confirmed dialog is reported, which is null before any confirmation.
         */
        public NodeUndertaker getNodeUndertaker() {
            if (approverText.getTag() == null) {
                return new NodeUndertaker(nodeId, undertakerId);
            } else {
                return new NodeUndertaker(nodeId, ((PeopleSelectHolder) approverText.getTag()).getCheckedUserUdp());
            }
        }

        /**
         * The tag lets code that holds only the view get back to this helper and read the choices.
         */
        public LinearLayout getLayout() {
            mainLayout.setTag(this);
            return mainLayout;
        }

        /**
         * The nodeId stored here is the id reported by getNodeTurn and getNodeUndertaker.
         */
        public void addStepName(String stepName, long nodeId, int choiceNum) {

            topText = generateTopText(stepName, choiceNum);

            this.nodeId = nodeId;
            addViewToMainLayout(topText);

        }
    }


    /**
     * Each index matches a turn value from the server and the choice tags 0 to 3.
     */
    static final String[] STEP_CHOICE_LABELS = {"此步骤必须办理", "此步骤保留办理权，后续步骤可先办理", "此步骤及后续串联步骤均不办理", "此步骤不办理，直接办理下一步"};


    /**
     * Follow-up node variant. It uses a framed main layout with a 25 dp bottom margin and title
     * and item texts with 15 dp side margins. Its generateTopText never adds a check box, so
     * stepCheckBox stays null.
     */
    class FollowUpNodeLayoutHelper extends NextStepLayoutHelper {
        int indent;

        public FollowUpNodeLayoutHelper(Context context, boolean indented, boolean initiallyChecked, boolean isMultiSelect) {
            super(context, indented, initiallyChecked, isMultiSelect);
            indent = ViewUtil.dip2px(context, 15);
        }

        @Override
        protected LinearLayout generateMainLayout() {
            return GeneratorForView.generateLinearLayout(context, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1, getResources().getDrawable(R.drawable.white_conner_frame), new int[]{0, 0, 0, ViewUtil.dip2px(context, 25)});
        }

        @Override
        protected TextView generateTopText(CharSequence text, final int choiceNum) {
            return GeneratorForView.generateTextView(context, R.style.application_simple_black_text, FrameLayout.LayoutParams.MATCH_PARENT, rowHeight, text, new int[]{indent, 0, indent, 0}, Gravity.CENTER_VERTICAL);
        }

        @Override
        protected TextView generateItemText(final CharSequence text) {
            return GeneratorForView.generateTextView(context, R.style.application_simple_black_text, 0, rowHeight, text, 1f, Gravity.CENTER_VERTICAL, new int[]{indent, 0, indent, 0});
        }
    }


    /**
     * Builds the full parameter set, queues it with PostDataModel and returns RESULT_SUBMITTED
     * right away; the post's outcome is not awaited here.
     */
    void doSubmit() {
        // Only non-opinion modes submit here; TransactionActivityV3 submits opinion mode.
        if (submitType != SUBMIT_TYPE_OPINION) {
            // The alert flags go out as 1 or 0, the creator string comes from getCreatorUpd, and
            // the opinion is the edit box text.
            AjaxParams paramValues = ApiClient.getInstance().combineAddApproveCaseParams(formParams, formId, moduleId, caseId, caseNodeId, 0l, 0l, flowId, required, applyUserNo, applyDepartmentId, applyPositionId, getCreatorUpd(), isCheckAlertMe(), isCheckAlertUnderTaker(), -1, formName, "",
                    flowName, "", "0", 0, 1, abstractText, "", "", "", opinionEditText.getText().toString(), 0, "", "", "", "", "", "", "", "", "");

            HashMap json = new HashMap();
            N.i("chx", "提交参数" + paramValues.toString());
            PostDataModel.getInstance().postAppDataJob(0, moduleId, "正在提交..." + "[" + formName + "]", paramValues, json);
            setResult(RESULT_SUBMITTED);
            finish();
        }
    }

    /**
     * 是否提醒自己
     */
    private int isCheckAlertMe() {
        return alertMeCheckBox.isChecked() ? 1 : 0;
    }

    /**
     * 是否提醒此后的办理人
     */
    private int isCheckAlertUnderTaker() {
        return alertNextUndertakerCheckBox.isChecked() ? 1 : 0;
    }

    /**
     * 创建人信息
     */
    private String getCreatorUpd() {
        // For example, user 1001 in department 20 at position 30 gives "1001*20*30".
        return AppContextBase.getInstance().getUserNo() + "*" + AppContextBase.getInstance().getUserInfo().getDepartmentId() + "*" + AppContextBase.getInstance().getUserInfo().getPositionId();
    }

    /**
     * Dialog-based undertaker picker bound to a TextView. Tapping the text opens the list of
     * takers. Confirming writes a summary back to the text and stores the chosen names and ids for
     * the getters.
     */
    class PeopleSelectHolder {

        Context context;
        TextView targetText;

        String checkedUserNames;
        String checkedUserRoleIds;
        String checkedUserUdp;
        List<UnderTaker> takers;

        AlertDialog dialog;
        LinearLayout peopleLayout;

        boolean multiSelect;

        public PeopleSelectHolder(Context context, TextView targetText, List<UnderTaker> takers, boolean multiSelect) {
            this.context = context;
            this.targetText = targetText;
            this.takers = takers;
            this.multiSelect = multiSelect;

            init();
        }

        private void init() {
            targetText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDialog();
                }
            });
        }

        private void popupDialog() {

            // The dialog is built once and then reused, so check states survive reopening it.
            if (dialog == null) {
                dialog = new AlertDialog.Builder(context).create();
                dialog.setCanceledOnTouchOutside(true);
                View peopleView = layoutInflater.inflate(R.layout.people_select, null);

                peopleLayout = (LinearLayout) peopleView.findViewById(R.id.people_main_layout);
                for (int i = 0; i < takers.size(); i++) {
                    // A separator follows every row, including the last one.
                    peopleLayout.addView(generateItemLayout(takers.get(i)));
                    peopleLayout.addView(getLine());
                }

                dialog.setView(peopleView);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Multi-select joins the checked names. If more than one is checked, the
                        // name contains the separator and 共同 is appended; with none checked the
                        // name becomes null and the text is cleared. For example, checking A and B
                        // shows "A、B共同审核".
                        String name = null;
                        if (multiSelect) {
                            name = getAllCheckedName();
                            if (name.length() > 0) {
                                if (name.contains(NAME_SEPARATOR)) {
                                    name += "共同";
                                }
                            } else {
                                name = null;
                            }
                        } else {
                            // Single-select returns the checked radio's name. If none is checked,
                            // the names stored at the previous confirmation are returned.
                            name = getSingleCheckedName();
                        }

                        if (name != null) {
                            targetText.setText(name + "审核");
                        } else {
                            targetText.setText(null);
                        }
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();
        }

        /**
         * Rows are LinearLayouts. The child-0 checks in the callers pick out rows that hold a
         * check control.
         */
        private List<LinearLayout> findAllItems() {
            List<LinearLayout> itemList = new ArrayList<LinearLayout>();
            for (int i = 0; i < peopleLayout.getChildCount(); i++) {
                if (peopleLayout.getChildAt(i) instanceof LinearLayout) {
                    itemList.add((LinearLayout) peopleLayout.getChildAt(i));
                }
            }

            return itemList;
        }

        /**
         * Child 0 is always the check control, which every lookup in this holder relies on. The
         * tag carries the UnderTaker.
         */
        private LinearLayout generateItemLayout(final UnderTaker UnderTaker) {
            LinearLayout layout = GeneratorForView.generateLinearLayout(context, FrameLayout.LayoutParams.MATCH_PARENT, rowHeight, 1f, 0, Gravity.CENTER_VERTICAL);
            if (multiSelect) {
                final CheckBox checkBox = GeneratorForView.generateCheckBox(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(checkBox);

                View.OnClickListener onclickCheckBox = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                };
                layout.setOnClickListener(onclickCheckBox);
            } else {
                final RadioButton radioButton = GeneratorForView.generateRadioButton(context, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(radioButton);
                // The rows are not in a RadioGroup, so exclusivity comes from clearing every radio
                // and then checking this one. Clicks on the row and on the button both go through
                // here.
                View.OnClickListener onclickRadioButton = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unCheckAllRadioButton();
                        radioButton.setChecked(true);
                    }
                };
                layout.setOnClickListener(onclickRadioButton);
                radioButton.setOnClickListener(onclickRadioButton);
            }
            layout.setBackgroundResource(R.drawable.application_item_click);
            layout.addView(GeneratorForView.generateImageView(context, ViewUtil.dip2px(context, 40), ViewUtil.dip2px(context, 40)));
            layout.addView(GeneratorForView.generateTextView(context, R.style.application_simple_black_text, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, UnderTaker.getUname(), new int[]{ViewUtil.dip2px(context, 5), 0, 0, 0}));
            layout.setTag(UnderTaker);
            return layout;
        }

        /**
         * For example, checked rows A and B give the names "A、B" and two comma-joined id strings.
         * The trailing separator is removed from each, and all three results are stored for the
         * getters.
         */
        private String getAllCheckedName() {

            List<LinearLayout> itemList = findAllItems();

            StringBuffer checkedName = new StringBuffer();
            StringBuffer checkedUserNo = new StringBuffer();
            StringBuffer checkedUserUdp = new StringBuffer();
            for (LinearLayout itemLayout : itemList) {
                if (itemLayout.getChildAt(0) instanceof CheckBox && ((CheckBox) itemLayout.getChildAt(0)).isChecked()) {
                    UnderTaker taker = (UnderTaker) itemLayout.getTag();
                    checkedName.append(taker.getUname());
                    checkedName.append(NAME_SEPARATOR);

                    checkedUserNo.append(taker.getU());
                    checkedUserNo.append(",");

                    checkedUserUdp.append(taker.getUdp());
                    checkedUserUdp.append(",");

                }
            }
            if (checkedName.length() > 0) {
                checkedName.deleteCharAt(checkedName.length() - 1);
            }
            if (checkedUserNo.length() > 0) {
                checkedUserNo.deleteCharAt(checkedUserNo.length() - 1);
            }
            if (checkedUserNo.length() > 0) {
                checkedUserUdp.deleteCharAt(checkedUserUdp.length() - 1);
            }
            this.checkedUserNames = checkedName.toString();
            this.checkedUserRoleIds = checkedUserNo.toString();
            this.checkedUserUdp = checkedUserUdp.toString();
            System.out.println("选人udp : " + checkedUserUdp);
            return checkedName.toString();
        }

        /**
         * If several rows were somehow checked, the last one in order wins.
         */
        private String getSingleCheckedName() {

            List<LinearLayout> itemList = findAllItems();
            for (LinearLayout itemLayout : itemList) {
                if (itemLayout.getChildAt(0) instanceof RadioButton && ((RadioButton) itemLayout.getChildAt(0)).isChecked()) {
                    UnderTaker taker = (UnderTaker) itemLayout.getTag();
                    this.checkedUserNames = taker.getUname();
                    this.checkedUserRoleIds = String.valueOf(taker.getU());
                    this.checkedUserUdp = String.valueOf(taker.getUdp());
                }

            }
            return this.checkedUserNames;
        }

        private void unCheckAllRadioButton() {
            List<LinearLayout> itemList = findAllItems();
            for (LinearLayout itemLayout : itemList) {
                if (itemLayout.getChildAt(0) instanceof RadioButton) {
                    RadioButton radioButton = (RadioButton) itemLayout.getChildAt(0);
                    radioButton.setChecked(false);
                }
            }
        }

        public String getCheckedUserNames() {
            return this.checkedUserNames;
        }

        public String getCheckedUserRoleIDs() {
            return this.checkedUserRoleIds;
        }

        public String getCheckedUserUdp() {
            return this.checkedUserUdp;
        }
    }

    /**
     * Comma-joined profile names, at most four of them. A null or empty list gives "". For
     * example, five members A to E give "A,B,C,D等5人", and three give "A,B,C".
     */
    private String adjustUserNames(List<MemberInfo> memberList) {
        if (memberList == null || memberList.size() < 1) {
            return "";
        } else {
            StringBuilder result = new StringBuilder();
            new MemberInfo();
            for (int i = 0; i < memberList.size(); i++) {
                result.append(memberList.get(i).getProfname() + ",");
                // i > 2 is first true at the fourth name, so exactly four members also get the
                // count suffix: "A,B,C,D等4人".
                if (i > 2) {
                    result.deleteCharAt(result.length() - 1);
                    return new String(result.append("等" + memberList.size() + "人"));
                }
            }

            result.deleteCharAt(result.length() - 1);
            return new String(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are handled. A non-empty member list becomes the notify
        // summary text, and a signature result shows its path in a toast.
        if (data != null) {
            if (REQUEST_CODE_SELECT_MEMBER == requestCode && Activity.RESULT_OK == resultCode) {
                List<MemberInfo> memberList = (ArrayList<MemberInfo>) data.getSerializableExtra("select_member");
                if (memberList.size() > 0) {
                    alertOtherPeopleText.setText(adjustUserNames(memberList));
                }
            }
            if (REQUEST_CODE_SIGN == requestCode && Activity.RESULT_OK == resultCode) {
                showToast("签名地址" + data.getStringExtra("sign_path"));
            }
        }
    }

    /**
     * For example, ["A","B"] gives "A、B", and an empty list gives "".
     */
    private String concatNames(List<String> names) {
        StringBuffer sb = new StringBuffer();
        for (String name : names) {
            sb.append(name);
            sb.append(NAME_SEPARATOR);
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }

    }

    /**
     * Places a 13 dp check box with 9 dp right padding before itemLayout. If hasPermission is
     * true, tapping the whole row toggles it; if false, it is checked, unclickable and drawn gray.
     */
    private LinearLayout wrapWithCheckBox(View itemLayout, boolean hasPermission) {
        LinearLayout result = GeneratorForView.generateLinearLayout(context);
        result.setGravity(Gravity.TOP);
        int boxContentWidth = ViewUtil.dip2px(context, 13);
        int boxRightPadding = ViewUtil.dip2px(context, 9);
        final CheckBox checkBox = GeneratorForView.generateCheckBox(context, boxContentWidth, rowHeight, new int[]{0, 0, boxRightPadding, 0});
        checkBox.setBackground(new ColorDrawable(Color.TRANSPARENT));
        checkBox.setButtonDrawable(R.drawable.checkbox_background_selector);
        if (hasPermission) {
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            result.setBackgroundResource(R.drawable.application_item_click);
        } else {
            checkBox.setChecked(true);
            checkBox.setClickable(false);
            checkBox.setButtonDrawable(R.drawable.checkbox_background_checked_gray);
        }
        result.addView(checkBox);
        result.addView(itemLayout);
        return result;
    }

    /**
     * Builds a node block from one EditTag. The name is shown in brackets, the choice line comes
     * from turn and is editable only when change_tag is 1, and the approver row comes from the
     * undertakers JSON.
     */
    private NextStepLayoutHelper setupNextStepLayoutHelper(NodeMain.EditTag editTag, NextStepLayoutHelper layoutHelper) throws JSONException {
        layoutHelper.addStepName("【" + editTag.getName() + "】", Long.valueOf(editTag.getNodeid()), Integer.valueOf(editTag.getTurn()));
        layoutHelper.addChoiceLine(Integer.valueOf(editTag.getTurn()), editTag.getChange_tag() == 1);
        List<UnderTaker> itemsTaker = JSONUtils.fromJson(editTag.getUndertakers(), new TypeToken<ArrayList<UnderTaker>>() {
        }.getType());
        // When select_tag is 1, a picker is offered and the takers with a nonzero select are
        // prefilled. A choicenum of 1 means single-select, and any other value means multi-select.
        // For example, preselected A and B give "A、B共同审核".
        if (editTag.getSelect_tag() == 1) {
            String choiceMan = "";
            int selectCount = 0;
            for (UnderTaker u : itemsTaker) {
                if (u.getSelect() != 0) {
                    selectCount++;
                    choiceMan = choiceMan + u.getUname() + NAME_SEPARATOR;
                }
            }
            // Removes the trailing one-character separator.
            if (choiceMan.length() > 1) {
                choiceMan = choiceMan.substring(0, choiceMan.length() - 1);
            }

            // With no preselection the text is empty and only the hint shows.
            if (choiceMan.equals("")) {
                layoutHelper.addApproveBy(null, "请选择承办人员", itemsTaker, editTag.getChoicenum() == 1 ? false : true);
            } else {
                layoutHelper.addApproveBy(choiceMan + (selectCount > 1 ? "共同" : "") + "审核", null, itemsTaker, editTag.getChoicenum() == 1 ? false : true);
            }
        } else {
            // Otherwise every undertaker's name is fixed text, and the row is gray with no picker.
            layoutHelper.addApproveBy(concatNames(StringUtils.getUnderTakerNames(itemsTaker)) + "审核", null, null, false);
        }
        return layoutHelper;
    }

    private View getLine(int[] paddings) {
        return GeneratorForView.getLine(context, paddings);
    }

    private View getLine() {
        return GeneratorForView.getLine(context);
    }
}

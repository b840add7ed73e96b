/*
 * Loads a module's form from the server rather than from an asset, keeps the workflow version and
 * case id from the same answer, merges any starting values and shows the first step. On save, the
 * base class gathers the checked values and calls submitData, which adds the form, module and
 * record ids. When wfversionid is non-empty the values go to the workflow submit screen; otherwise
 * a FormPostJob tagged with a fresh postCid is queued. The outcome returns through
 * onActivityResult for the workflow path, or through a PostedDataEvent matched on postCid for the
 * background path. Success finishes with RESULT_OK; failure turns save back on.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.TransactionActivity;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.FinalHttp;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * New record: a record of a module, in the form the server gives for the form ("formid" extra; with
 * "objid", a saved record or draft to edit, its values filled in; "fieldInfos", values to start
 * with). Saved values go to the server in the background; a form with a workflow goes on to the
 * workflow's submit screen instead. The screen of the modules' create actions (CreateForm,
 * cases/meeting/task Create).
 */
public class CreateFormActivity extends AppEditFormActivity {

    /** The form of a module as the form wizard reads it, and the record's values. */
    public static final String URL_PAGE_FORM = "/" + cn.oa.android.api.AppData.ReqUrl.SCHEDULE_URL;
    /**
     * Request code for the workflow submit screen; onActivityResult checks it to tell that
     * screen's answer apart from picker results, which the base class forwards to the form page.
     */
    public static final int REQUEST_TRANSACTION = 1104;

    /**
     * Stays 0 when the "objid" extra is absent, and that 0 is sent both when the form is loaded
     * and when it is saved.
     */
    private long objId;
    /**
     * Taken from the intent; when empty, loadForm replaces it with the first step's title. It
     * serves as the screen title and is passed to the workflow screen.
     */
    private String formName;
    /**
     * Starts empty, so a form whose answer has no wfversionid is saved in the background; loadForm
     * sets it with "" as the default.
     */
    private String wfversionid = "";
    private long caseId;
    /**
     * 0 means no background save is pending; it is set just before the job is queued and reset to
     * 0 on failure.
     */
    private long postCid;

    @Override
    public void onPreLoad() {
        // The base class reads "moduleid" and "formid" here, which getModuleId and getFormid
        // return later.
        super.onPreLoad();
        objId = getIntent().getLongExtra("objid", 0);
        formName = getIntent().getStringExtra(UIHelper.FORM_NAME_KEY);
    }

    @Override
    protected String getTitleText() {
        return TextUtils.isEmpty(formName) ? "新建" : formName;
    }

    @Override
    public String loadJsonFormInfoFromFile() {
        // loadForm below is overridden and asks the server instead, so this asset name is not used
        // to load the form.
        return null;
    }

    /** Asks the server for the form (and the record's values) and shows it. */
    @Override
    protected void loadForm() {
        AjaxParams params = ApiClient.getInstance().getAjaxParams();
        params.put("formid", String.valueOf(getFormid()));
        params.put("moduleid", String.valueOf(getModuleId()));
        params.put("objid", String.valueOf(objId));
        new FinalHttp().get(ApiClient.getInstance().fullComUrl(URL_PAGE_FORM),
                ApiClient.getInstance().buildReqData(params), new ResultParser(), new HttpCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        removeProgressDialog();
                        ResultInfo result = (ResultInfo) t;
                        // A failed result, or data that yields no form or no steps, goes to
                        // onFormLoadFailed with the server's message; that shows a default text
                        // when the message is empty and disables save.
                        JsonFormInfo form = result.isSuccess() ? JsonFormInfo.fromJson(result.getResData()) : null;
                        if (form == null || form.getSteps().isEmpty()) {
                            onFormLoadFailed(result.getMessage());
                            return;
                        }
                        // Read only once the form is known to be usable; the defaults "" and 0
                        // mean a missing key leaves the form without a workflow.
                        wfversionid = JSONUtils.getString(result.getResData(), "wfversionid", "");
                        caseId = JSONUtils.getLong(result.getResData(), "caseid", 0);
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> fieldInfos = (HashMap<String, String>) getIntent()
                                .getSerializableExtra(UIHelper.CreateForm.FIELD_INFOS_KEY);
                        // Starting values from the intent are merged before setFormInfoAndShow,
                        // because the page is built from the form that call keeps.
                        FormUtils.addToJsonFormInfo(form, "", fieldInfos);
                        // The title is replaced only when no name came with the intent; it is
                        // taken from the first step in map order, the same step setFormInfoAndShow
                        // shows.
                        if (TextUtils.isEmpty(formName)) {
                            formName = form.getSteps().values().iterator().next().getTitle();
                            setTitleText(formName);
                        }
                        setFormInfoAndShow(form);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        removeProgressDialog();
                        onFormLoadFailed(t.getMessage());
                    }
                });
    }

    @Override
    public IParser<? extends ApiDataType> getParser() {
        return new ResultParser();
    }

    /**
     * The checked values, with the form's and the record's ids, are saved in the background; the
     * screen closes when the server has them. A form with a workflow goes to the workflow's
     * submit screen, which sends them.
     */
    @Override
    public void submitData(AjaxParams params, HashMap<String, List<String>> fileKeys, boolean canMultiple) {
        // The three ids are added here, so both the workflow path and the background path carry
        // them.
        params.put("formid", String.valueOf(getFormid()));
        params.put("moduleid", String.valueOf(getModuleId()));
        params.put("objid", String.valueOf(objId));
        if (!TextUtils.isEmpty(wfversionid)) {
            // The workflow screen receives the values and the local files and is started for
            // REQUEST_TRANSACTION; save stays disabled until onActivityResult.
            UIHelper.goTransactionActivity(this, params, wfversionid, formName, getFormid(), caseId,
                    TransactionActivity.SUBMIT_TYPE_APPROVE, formName, recordTitle(params), 0,
                    AppContextBase.getInstance().getUserNo(),
                    AppContextBase.getInstance().getUserInfo().getDepartmentId(),
                    AppContextBase.getInstance().getUserInfo().getPositionId(), REQUEST_TRANSACTION,
                    getModuleId(), objId, fileKeys);
            // Returning here keeps the workflow path from also queuing a background job.
            return;
        }
        // The fresh id is stored before the job is queued, so events that carry the job's cid can
        // be matched in onEventMainThread.
        postCid = StringUtil.getLongUUID();
        AppContextBase.getInstance().getJobManager().addJobInBackground(
                new FormPostJob(postCid, objId, getModuleId(), formName, params, fileKeys));
        // The dialog stays up until a matching done or failed event removes it.
        showProgressDialog("正在提交...");
    }

    /** The record's title: the value of the form's first field. */
    private String recordTitle(AjaxParams params) {
        // Steps are walked in map order and fields in list order, and the first field with a
        // non-empty value in params wins. For example, if the first field is empty and the second
        // is "Trip", the title is "Trip". When nothing is filled in, formName is used.
        for (StepInfo step : getJsonFormInfo().getSteps().values()) {
            if (step.getFields() == null) continue;
            for (FieldInfo field : step.getFields()) {
                if (field != null && !TextUtils.isEmpty(params.getValue(field.getKey()))) {
                    return params.getValue(field.getKey());
                }
            }
        }
        return formName;
    }

    public void onEventMainThread(PostedDataEvent event) {
        // Events of other jobs are dropped. The zero test also drops events when no save is
        // pending, so an event whose cid is 0 never finishes the screen.
        if (event.cid != postCid || postCid == 0) {
            return;
        }
        // Only done and failed are handled; any other value of what is ignored.
        if (event.what == PostedDataEvent.WHAT_DONE) {
            removeProgressDialog();
            showToast("提交成功");
            setResult(RESULT_OK);
            finish();
        } else if (event.what == PostedDataEvent.WHAT_FAILED) {
            removeProgressDialog();
            // Clearing the id makes later events for the same job fall through the check above.
            postCid = 0;
            showToast(TextUtils.isEmpty(event.errorMessage) ? "提交失败" : event.errorMessage);
            // save() disabled the button before submitting, so it is turned back on here to allow
            // a retry.
            getSaveButton().setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRANSACTION) {
            // Any other result, including a cancel, re-enables save so the user can submit again.
            if (resultCode == TransactionActivity.RESULT_SUBMITTED || resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                getSaveButton().setEnabled(true);
            }
        }
    }

    /** Leaving a form with values asks first. */
    @Override
    public void checkContent() {
        // The |= keeps edited true once any field counts. Only editable fields with a non-empty
        // value count, so values on read-only fields do not trigger the prompt.
        boolean edited = false;
        if (getJsonFormInfo() != null) {
            for (StepInfo step : getJsonFormInfo().getSteps().values()) {
                if (step.getFields() == null) continue;
                for (FieldInfo field : step.getFields()) {
                    edited |= field != null && field.getIs_edit() && !TextUtils.isEmpty(field.getValue());
                }
            }
        }
        // Nothing entered, or the form never loaded: the screen closes without asking.
        if (!edited) {
            finish();
            return;
        }
        // Only the dialog's confirm action finishes the screen; otherwise the form stays open.
        showDialog("", "放弃本次编辑？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}

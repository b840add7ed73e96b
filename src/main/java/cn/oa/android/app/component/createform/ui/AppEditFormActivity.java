package cn.oa.android.app.component.createform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * New or edited form: a form read from the JSON file that loadJsonFormInfoFromFile names (in the app's
 * assets), shown by AppEditFormFragment. Save checks the page (required and typed fields); when it
 * passes, every field's value goes to submitData under its key, local files of attachment fields
 * separately. Back asks checkContent.
 */
public abstract class AppEditFormActivity extends ActivityBase implements JsonApi {

    private JsonFormInfo jsonFormInfo;
    private long moduleId;
    private long formid;
    private Button saveButton;
    private FrameLayout formContainer;
    private AppEditFormFragment formFragment;

    protected abstract String getTitleText();

    /** Asset file of the form's JSON. */
    public abstract String loadJsonFormInfoFromFile();

    /** Posts the checked values: params by field key, fileKeys the local files of each field. */
    public abstract void submitData(AjaxParams params, HashMap<String, List<String>> fileKeys, boolean canMultiple);

    /** Parser of the server's answer to the submit, or null when submitData reads it itself. */
    public abstract IParser<? extends ApiDataType> getParser();

    /** Leaving the form by back. */
    public abstract void checkContent();

    @Override
    public void onPreLoad() {
        moduleId = getIntent().getLongExtra("moduleid", 0);
        formid = getIntent().getLongExtra("formid", 0);
    }

    @Override
    public void onSetContentView() {
        formContainer = new FrameLayout(this);
        formContainer.setId(R.id.form_container);
        setMainContentView(formContainer);
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListensers() {
    }

    @Override
    public void onPostLoad() {
        setTitleText(getTitleText());
        saveButton = setRightViewForNewButton(getString(R.string.form_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadForm();
    }

    /** Reads the form from its asset file and shows it; a screen whose form comes from the server loads it here. */
    protected void loadForm() {
        JsonFormInfo form = JsonFormInfo.fromJson(readAsset(loadJsonFormInfoFromFile()));
        if (form == null || form.getSteps().isEmpty()) {
            onFormLoadFailed(null);
            return;
        }
        setFormInfoAndShow(form);
    }

    /** No form to show: the message (or "form_load_failed") is shown and save stays off. */
    protected void onFormLoadFailed(String message) {
        showToast(TextUtils.isEmpty(message) ? getString(R.string.form_load_failed) : message);
        saveButton.setEnabled(false);
    }

    private String readAsset(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        InputStream in = null;
        try {
            in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            logger.e("AppEditFormActivity", "form " + name + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Keeps the form and shows its first step. */
    protected void setFormInfoAndShow(JsonFormInfo formInfo) {
        jsonFormInfo = formInfo;
        String stepName = formInfo.getSteps().keySet().iterator().next();
        Bundle args = new Bundle();
        args.putString("stepName", stepName);
        formFragment = new AppEditFormFragment();
        formFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(formContainer.getId(), formFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public JsonFormInfo getJsonFormInfo() {
        return jsonFormInfo;
    }

    public Button getSaveButton() {
        return saveButton;
    }

    public long getModuleId() {
        return moduleId;
    }

    public long getFormid() {
        return formid;
    }

    /**
     * Checks the page; a failure is shown by the page (InvalidEvent) and nothing is sent. Save
     * stays off while the values are posted, until submitData's answer turns it on again.
     */
    void save() {
        if (formFragment == null || jsonFormInfo == null) {
            return;
        }
        ValidationStatus status = formFragment.validate();
        if (!status.isValid()) {
            return;
        }
        AjaxParams params = new AjaxParams();
        HashMap<String, List<String>> fileKeys = new HashMap<String, List<String>>();
        for (StepInfo step : jsonFormInfo.getSteps().values()) {
            if (step.getFields() == null) {
                continue;
            }
            for (FieldInfo field : step.getFields()) {
                if (field == null || TextUtils.isEmpty(field.getKey()) || field.getValue() == null) {
                    continue;
                }
                if ("uploadui".equals(field.getType())) {
                    putAttachments(field, params, fileKeys);
                } else {
                    params.put(field.getKey(), field.getValue());
                }
            }
        }
        saveButton.setEnabled(false);
        submitData(params, fileKeys, false);
    }

    /** An attachment value joins uploaded ids and local paths; the paths are sent as files. */
    private static void putAttachments(FieldInfo field, AjaxParams params, HashMap<String, List<String>> fileKeys) {
        List<String> ids = new ArrayList<String>();
        List<String> paths = new ArrayList<String>();
        for (String part : field.getValue().split(",")) {
            if (part.trim().length() == 0) {
                continue;
            }
            (part.contains("/") ? paths : ids).add(part.trim());
        }
        params.put(field.getKey(), TextUtils.join(",", ids));
        if (!paths.isEmpty()) {
            fileKeys.put(field.getKey(), paths);
        }
    }

    @Override
    public void onBackPressed() {
        checkContent();
    }

    /** Pickers are started by the activity; their results go to the form page. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (formFragment != null && formFragment.isAdded()) {
            formFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows a module's records in RecordListFragment. The new button asks URL_FORM_LIST for the
 * module's forms, lists their names in an action sheet and opens the create screen for the one
 * picked. The create screen is started with REQUEST_CREATE from here, and the detail screens with
 * REQUEST_DETAIL from the fragment on this activity. Either result reloads the list.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.FinalHttp;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.CasesFormInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.view.ActionSheet;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import android.view.View;

/**
 * Module home: what the apps grid opens for a module of forms ("moduleid"; the modules' home actions):
 * the module's records, each opening its detail, and "新建" (new), which offers the module's forms and
 * opens the create form of the one picked.
 */
public class ModuleHomeActivity extends ActivityBase {

    public static final String URL_FORM_LIST = "/mobile/engine/api/apigetformlist";
    /**
     * REQUEST_DETAIL is also used by RecordListFragment, which starts details on this activity so
     * the results arrive here.
     */
    public static final int REQUEST_CREATE = 1102;
    public static final int REQUEST_DETAIL = 1103;

    private long moduleId;
    private RecordListFragment listFragment;

    @Override
    public void onPreLoad() {
        // Without the extra the id is 0, and that 0 is sent both to the list and to the form list
        // request.
        moduleId = getIntent().getLongExtra("moduleid", 0);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_outer_activity);
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListensers() {
        setLeftView(LEFT_VIEW_BACK);
        // The module is looked up locally by enterprise and id; when it is not found, the title is
        // left empty.
        ModuleInfo module = ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(), moduleId);
        setTitleText(module == null ? "" : module.getMname());
        setRightViewForNewButton("新建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseForm();
            }
        });
    }

    @Override
    public void onPostLoad() {
        Bundle args = new Bundle();
        args.putLong("moduleid", moduleId);
        // The module id goes in as an argument, which the fragment reads in its onPreLoad.
        listFragment = FragmentBase.newInstance(this, RecordListFragment.class, args);
        getSupportFragmentManager().beginTransaction().replace(R.id.layContent, listFragment).commitAllowingStateLoss();
    }

    /** The module's forms, to pick the one a new record is made with. */
    private void chooseForm() {
        AjaxParams params = ApiClient.getInstance().getAjaxParams();
        params.put("moduleid", String.valueOf(moduleId));
        new FinalHttp().get(ApiClient.getInstance().fullComUrl(URL_FORM_LIST), ApiClient.getInstance().buildReqData(params),
                new ResultParser(), new HttpCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        removeProgressDialog();
                        ResultInfo result = (ResultInfo) t;
                        List<CasesFormInfo> forms = null;
                        // The try also covers a missing "list": getJSONArray then returns the null
                        // default, and toString throws. Any such error is logged and leaves forms
                        // null.
                        try {
                            forms = result.isSuccess() ? JSONUtils.<List<CasesFormInfo>>fromJson(
                                    JSONUtils.getJSONArray(result.getResData(), "list", null).toString(),
                                    new TypeToken<List<CasesFormInfo>>() {
                                    }.getType()) : null;
                        } catch (Exception e) {
                            logger.e(e.getMessage());
                        }
                        // A successful answer with no forms shows a fixed notice, while a failed
                        // answer shows the server's message.
                        if (forms == null || forms.isEmpty()) {
                            showToast(result.isSuccess() ? "该应用没有可用的表单" : result.getMessage());
                            return;
                        }
                        showForms(forms);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        removeProgressDialog();
                        showToast(t.getMessage());
                    }
                });
    }

    private void showForms(final List<CasesFormInfo> forms) {
        // Names keep the list's order, so the sheet's index picks the matching form below.
        String[] names = new String[forms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = forms.get(i).getName();
        }
        showSheetActionDialog(names, new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                CasesFormInfo form = forms.get(index);
                // The create screen is started for REQUEST_CREATE, so returning from it reloads
                // the list.
                UIHelper.goCaseCreateActivity(ModuleHomeActivity.this, form.getFormid(), form.getName(), moduleId,
                        null, "", REQUEST_CREATE);
            }
        });
    }

    /** Back from a new record or a detail: the list is read again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so even a cancelled create or detail reloads the list.
        if (listFragment != null && (requestCode == REQUEST_CREATE || requestCode == REQUEST_DETAIL)) {
            listFragment.refreshByState(1);
        }
    }
}

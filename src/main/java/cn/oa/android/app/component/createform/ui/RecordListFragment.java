/*
 * Pages a module's records for BaseListFragment. sendRequestData sends the module id, page index
 * and page size, parses the answer's "list" array into CaseRecorderInfo rows and reports the
 * result to the base class's handler, whose rows come from the case list adapter. A tap opens the
 * cases' detail or the module's own detail activity. Both are started on the host activity with
 * ModuleHomeActivity.REQUEST_DETAIL, so the host reloads the list on return.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.base.BaseListFragment;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.FinalHttp;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.user.AppModule;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A module's records: the records of a module ("moduleid"), a page at a time, in the case list's rows (state,
 * title, applicant, time); a row opens the record's detail.
 */
public class RecordListFragment extends BaseListFragment {

    public static final String URL_RECORD_LIST = "/mobile/engine/api/apigetlist";

    private long moduleId;

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // With no arguments the id is 0.
        moduleId = getArguments() == null ? 0 : getArguments().getLong("moduleid");
    }

    @Override
    protected void sendRequestData() {
        // The base class's handler gets onStart and then exactly one of onSuccess or onFailure on
        // every path below, which is how the base class keeps its paging and loading state.
        final HttpCallBack handler = getHandler();
        AjaxParams params = ApiClient.getInstance().getAjaxParams();
        params.put("moduleid", String.valueOf(moduleId));
        // pageIndex and pageSize are the base class's fields, so it chooses which page is asked
        // for.
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        new FinalHttp().get(ApiClient.getInstance().fullComUrl(URL_RECORD_LIST), ApiClient.getInstance().buildReqData(params),
                new ResultParser(), new HttpCallBack() {
                    @Override
                    public void onStart() {
                        handler.onStart();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        ResultInfo result = (ResultInfo) t;
                        // An unsuccessful answer is reported as a failure carrying the server's
                        // message.
                        if (!result.isSuccess()) {
                            handler.onFailure(new Exception(result.getMessage()));
                            return;
                        }
                        List<CaseRecorderInfo> list = null;
                        try {
                            // A missing "list" becomes an empty array, so the page is empty rather
                            // than an error.
                            JSONArray rows = JSONUtils.getJSONArray(result.getResData(), "list", new JSONArray());
                            list = JSONUtils.fromJson(rows.toString(), new TypeToken<List<CaseRecorderInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            handler.onFailure(e);
                            return;
                        }
                        // A null parse result is replaced with an empty list, so the handler is
                        // never given null.
                        handler.onSuccess(list == null ? new ArrayList<CaseRecorderInfo>() : list);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        handler.onFailure(t);
                    }
                });
    }

    @Override
    protected MyListAdapter getListAdapter() {
        return ViewUtils.getCaseListAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        return null;
    }

    /** A case opens the cases' detail; a record of another module its module's detail. */
    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        CaseRecorderInfo record = (CaseRecorderInfo) item;
        // Records of the cases module open the cases' detail with the fields it needs from the
        // row.
        if (moduleId == AppModule.ModuleCode.CASES.value()) {
            UIHelper.goCaseDetailActivity(getActivity(), record.getObjid(), moduleId, record.getCommentcount(),
                    record.getFormname(), record.getFormid(), record.getWf_caseid(), record.getUrl(),
                    record.getObjid_data(), ModuleHomeActivity.REQUEST_DETAIL);
            return;
        }
        // Other modules' detail activity is found by the module code's package name plus the
        // detail suffix, so the id must map to a ModuleCode.
        Intent intent = UIHelper.getIntent(AppModule.ModuleCode.valueOf(moduleId).packageName()
                + UIHelper.DETAIL_ACTIVITY_SUFFIX);
        intent.putExtra("objid", record.getObjid());
        intent.putExtra("moduleid", moduleId);
        intent.putExtra("fromdraft", "notIsFromdraft");
        // The activity is started on the host rather than on this fragment, so the result reaches
        // ModuleHomeActivity.onActivityResult, which reloads the list.
        getActivity().startActivityForResult(intent, ModuleHomeActivity.REQUEST_DETAIL);
    }
}

package cn.oa.android.app.component.detailform.ui;

import android.content.Intent;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.process.parser.CaseDetailInfoParser;
import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.FinalHttp;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.support.app.dao.DetailItemInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail: a record ("objid" extra) of a module ("moduleid"), as the server describes it: one item per
 * field, each shown by the detail widget factory of its component name (values, opinions,
 * attachments, read states, comments). Opening it marks the record read; the title bar's button
 * opens its comments, and it is read again once a step handled from it (指纹审批) has been posted. The
 * screen of the modules' detail actions (cases/meeting/task Detail).
 */
public class DetailFormActivity extends AppDetailFormActivity {

    public static final String URL_DETAIL = "/mobile/engine/api/apigetdetail";
    public static final int REQUEST_COMMENT_LIST = 1201;

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        setLeftView(LEFT_VIEW_BACK);
        loadDetail();
    }

    private void loadDetail() {
        AjaxParams params = ApiClient.getInstance().getAjaxParams();
        params.put("objid", String.valueOf(getObjId()));
        params.put("moduleid", String.valueOf(getModuleId()));
        new FinalHttp().get(ApiClient.getInstance().fullComUrl(URL_DETAIL), ApiClient.getInstance().buildReqData(params),
                new CaseDetailInfoParser(), new HttpCallBack() {
                    @Override
                    public void onStart() {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        removeProgressDialog();
                        CaseDetailInfo info = (CaseDetailInfo) t;
                        if (!info.getResultInfo().isSuccess()) {
                            showToast(info.getResultInfo().getMessage());
                            return;
                        }
                        showDetail(info);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        removeProgressDialog();
                        showToast(t.getMessage());
                    }
                });
    }

    /** The items become the fields of the "basic" page; the record is then marked read. */
    private void showDetail(CaseDetailInfo info) {
        StepInfo basic = new StepInfo();
        basic.setName("basic");
        basic.setTitle(info.getFormname());
        basic.setModuleid(getModuleId());
        basic.setFormid(info.getFormid());
        ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();
        if (info.getList() != null) {
            for (DetailItemInfo item : info.getList()) {
                // each item carries its record's author, whom 仅作者可见 on the comments names
                setOwnerId(item.getUserid());
                try {
                    JSONObject field = new JSONObject();
                    field.put("key", item.getItemname());
                    field.put("type", item.getCmptname());
                    field.put("label", item.getName());
                    field.put("value", item.getCmptval());
                    field.put("item_detail", item.getItemdetail_data());
                    field.put("is_edit", false);
                    fields.add(FieldInfo.fromJson(field));
                } catch (JSONException e) {
                    logger.e(logTag, "item " + item.getItemname() + ": " + e.getMessage());
                }
            }
        }
        basic.setFields(fields);
        setFragmentPages(basic);
        if (info.getShow_comment() == 1) {
            setRightViewForCommentButton(info.getCommentcount() > 0 ? "评论(" + info.getCommentcount() + ")" : "评论",
                    0, REQUEST_COMMENT_LIST);
        }
        ApiClient.getInstance().postObjSignToReaded(getObjId(), getModuleId(), true, null);
    }

    /** Back from the comments: the count is read again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT_LIST) {
            loadDetail();
        }
    }

    /** A case's data of this module posted, such as the step handled from the opinions: the detail is read again. */
    public void onEventMainThread(PostedDataEvent event) {
        if (event.what == PostedDataEvent.WHAT_DONE && event.moduleid == getModuleId()
                && event.ajaxParams != null && event.ajaxParams.getValue("wfdata") != null) {
            loadDetail();
        }
    }
}

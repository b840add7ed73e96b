package cn.oa.android.app.component.createform.ui;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.job.Priority;

import java.util.HashMap;
import java.util.List;

/**
 * Saves a filled form in the background: the local files of its attachment fields are uploaded
 * first (their ids join the field's value), then the values go to the server as the record's
 * formdata. Progress comes as PostedDataEvents with this job's cid.
 */
public class FormPostJob extends PostDataJob {

    private static final long serialVersionUID = 1L;

    public FormPostJob(long cid, long objid, long moduleid, String title, AjaxParams values,
                       HashMap<String, List<String>> files) {
        super(cid, objid, moduleid, title, values, files, false, "", 0.0, 0.0, Priority.NORMAL);
    }

    @Override
    public void onPrePostData() {
    }

    @Override
    public ResultInfo onPostingData(long moduleid, String title, AjaxParams postParams) throws Throwable {
        AjaxParams request = ApiClient.getInstance().getJustFormParams(postParams);
        return (ResultInfo) ApiClient.getInstance().postCaseInDataSync(request);
    }

    @Override
    public void onCancelPostData(String cause) {
    }
}

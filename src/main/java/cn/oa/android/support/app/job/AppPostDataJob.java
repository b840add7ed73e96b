package cn.oa.android.support.app.job;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The job kept (serialized) in a PostDataInfo row of the upload and download lists, so that a row
 * can be run again. For an upload row it submits the saved form parameters; for a download row
 * (isdown) it downloads the row's attachment again.
 */
public class AppPostDataJob extends PostDataJob {

	private static final long serialVersionUID = 1L;

	public AppPostDataJob(long cid, long moduleid, String title, AjaxParams ajaxParams,
			HashMap<String, List<String>> files) {
		super(cid, 0L, moduleid, title, ajaxParams, files, false, "", 0.0, 0.0, Priority.NORMAL);
	}

	@Override
	public void onPrePostData() {
	}

	@Override
	public ResultInfo onPostingData(long moduleid, String title, AjaxParams postParams) throws Throwable {
		PostDataInfo row = PostDataModel.getInstance().loadInfobyCid(cid);
		if (row != null && row.getIsdown()) {
			File file = AttachmentModel.getInstance().startDownload(row.getEntid(), cid, "", false, false);
			ResultInfo result = new ResultInfo();
			result.setRet(file != null ? AppData.RetCode.SUCCESS.value() : AppData.RetCode.ERROR.value());
			return result;
		}
		return (ResultInfo) ApiClient.getInstance().postCaseInDataSync(postParams);
	}

	@Override
	public void onCancelPostData(String cause) {
	}
}

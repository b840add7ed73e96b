/*
 * Fetches a page of comments for one module and object and stores it locally. The constructor
 * turns its paging and filter arguments into request parameters. onPostingData calls the list API,
 * writes the returned comments and attachments in batch transactions, and records sync state when
 * comments came back. A non-null response counts as success even with no comments, while a null
 * response or a thrown error returns null. The pre-post and cancel hooks do nothing.
 */
package cn.oa.android.app.component.comment.jobs;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.api.parsers.json.CommentAttachmentInfo;
import cn.oa.android.app.component.comment.utils.CommentSharedPreferencesUtil;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.model.AttachmentModel;

import java.util.ArrayList;

import android.util.Log;

public class CommentUpdateJob extends PostDataJob {
	private final static long defaultValue = 1;

	private long moduleId = 0;
	private long objId = 0;

	public CommentUpdateJob(long mLocalId, long mServerId, long canViewUserId,
			int mAction, long moduleId, long objId, boolean mType,
			boolean mLoadMore) {
		// The ids and the action are sent as strings. mType and mLoadMore are passed as booleans.
		super(moduleId, "comment_update",
				ApiClient.getInstance().getCommentListParams(mLocalId + "",
						mServerId + "", canViewUserId + "", mAction + "",
						moduleId + "", objId + "", mType, mLoadMore), null);
		this.moduleId = moduleId;
		this.objId = objId;
	}

	@Override
	public ResultInfo onPostingData(long mAjaxCb, String tag, AjaxParams params) {
		ResultInfo resultInfo = null;
		try {
			CommentAttachmentInfo commentAttachmentInfo = ApiClient
					.getInstance().getCommentList(params, moduleId, objId);
			if (commentAttachmentInfo != null) {
				ArrayList<CommentInfo> commentInfos = commentAttachmentInfo
						.getCommentInfos();
				// Empty or null lists skip the transaction entirely.
				if (commentInfos != null && commentInfos.size() > 0) {
					CommentInfoModel.getInstance().insertOrReplaceInTx(
							commentInfos);
				}
				ArrayList<AttachmentInfo> attachmentInfos = commentAttachmentInfo
						.getAttachmentInfos();
				if (attachmentInfos != null && attachmentInfos.size() > 0) {
					AttachmentModel.getInstance().insertOrReplaceTx(
							attachmentInfos);
				}
				resultInfo = new ResultInfo();
				resultInfo.setRet(AppData.RetCode.SUCCESS.value());
				// 保存同步信息
				if (commentInfos != null && commentInfos.size() > 0) {
					// Sync stats are keyed by mAjaxCb and objId. They record the id of the last
					// comment in the returned list plus the response's total and sync time. For
					// example, comments with ids 10, 11 and 12 store 12.
					CommentSharedPreferencesUtil.getInstance()
							.saveSyncStatsByModuleid_Objid(
									mAjaxCb,
									objId,
									commentInfos.get(commentInfos.size() - 1)
											.getCommentid(), commentAttachmentInfo
											.getTotal(), commentAttachmentInfo
											.getSynctime());
				}
			}
		} catch (Throwable e) {
			Log.e("CommentUpdateJob", "comment update failed", e);
		}
		// Errors are logged. If one is thrown after the inserts, the stored rows stay but null
		// is returned.
		return resultInfo;
	}

	@Override
	public void onCancelPostData(String tag) {
	}

	@Override
	public void onPrePostData() {
	}
}

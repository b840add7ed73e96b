/*
 * Posts a new comment or reply that was first saved locally, tracking it by its local cid.
 * onPrePostData stores the joined attachment ids and sets POST_DOING. onPostingData sends the
 * request, and when the parsed reply has a non-zero comment id it rewrites the row with that
 * server id, sets POST_DONE and returns a success result. onCancelPostData sets POST_FAILED. Each
 * callback reloads the row by commentCid, so the row must be stored before the job starts.
 */
package cn.oa.android.app.component.comment.jobs;

import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class CommentReplyJob extends PostDataJob {

	private final String tag = CommentReplyJob.class.getSimpleName();
	private long commentCid = 0;
	private HashMap<String, List<String>> attachmentMap;
	private List<String> attachmentIds;
	private long moduleId = 0;
	private long objId = 0;

	/**
	 * canViewUserId goes into the request parameters. The attachment map is passed to the base job
	 * and also kept here.
	 */
	public CommentReplyJob(CommentInfo commentInfo,HashMap<String, List<String>> attachmentMap, long canViewUserId) {
		super(commentInfo.getModuleid(),"comment_reply",
				ApiClient.getInstance().getAddCommentParams(commentInfo.getParentid() + "", commentInfo.getContent(), commentInfo.getModuleid()+"", commentInfo.getObjid()+"", canViewUserId),
				 attachmentMap);
		if (attachmentMap != null) {
			this.attachmentMap = attachmentMap;
			// Only the "attid" list is kept. onPrePostData joins it into the row.
			this.attachmentIds = attachmentMap.get("attid");
		}
		this.commentCid = commentInfo.getCid();
		moduleId = commentInfo.getModuleid();
		objId = commentInfo.getObjid();
	}

	@Override
	public void onCancelPostData(String s) {
		CommentInfo commentInfo = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
		commentInfo.setState(AppData.Status.POST_FAILED.value());
		CommentInfoModel.getInstance().insertOrReplace(commentInfo);
	}

	@Override
	public ResultInfo onPostingData(long mAjaxCb, String tag, AjaxParams params) {
		CommentInfo commentInfo = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
		ResultInfo resultInfo = null;
		try {
			CommentInfo postedInfo = ApiClient.getInstance().addCommentData(params, new CommentParser(moduleId,objId));
			// A comment id of 0 from the parser counts as failure. A null result fails the job, and
			// onCancelPostData marks the row POST_FAILED.
			if (postedInfo != null && postedInfo.getCommentid() != 0) {
				commentInfo.setCommentid(postedInfo.getCommentid());
				// The stored cid becomes the server comment id instead of the local cid held in
				// commentCid.
				commentInfo.setCid(commentInfo.getCommentid());
				commentInfo.setState(AppData.Status.POST_DONE.value());
				// The attachment ids as sent in the request replace the value saved in
				// onPrePostData, but only when they are present and non-empty.
				String value = params.getValue("attid");
				if (value != null && !TextUtils.isEmpty(value)) {
					commentInfo.setAttid(value);
				}
				CommentInfoModel.getInstance().insertOrReplace(commentInfo);
				resultInfo = new ResultInfo();
				resultInfo.setRet(AppData.RetCode.SUCCESS.value());
			} else {
				resultInfo = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	@Override
	public void onPrePostData() {
		CommentInfo commentInfo = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
		// A null or empty attachment list leaves the row's attid as it was.
		if (attachmentIds != null && attachmentIds.size() > 0) {
			commentInfo.setAttid(StringUtil.join(attachmentIds, ','));
		}
		commentInfo.setState(AppData.Status.POST_DOING.value());
		// Persisting POST_DOING before the request means the stored row reflects an in-flight
		// post.
		CommentInfoModel.getInstance().insertOrReplace(commentInfo);
	}

}

/*
 * Deletes one comment on the server as a post job. onPrePostData marks the local comment DELETED
 * before the request. onPostingData then sends a delete built from the comment's parent, comment,
 * module and object ids, and on a success code removes the local row. For a top-level comment it
 * also removes that comment's local replies under the same module and object. Each callback finds
 * the comment again by its local cid, so that row must still exist when the callbacks run.
 */
package cn.oa.android.app.component.comment.jobs;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.PostDataJob;

public class CommentDeleteJob extends PostDataJob {
	/**
	 * Set in the constructor: a parent id of exactly -1 counts as top-level, and any other parent
	 * id counts as a reply.
	 */
	private boolean isTopLevel = true;
	private long commentCid = 0;
	private long moduleId = 0;
	private long objId = 0;

	public CommentDeleteJob(CommentInfo commentInfo) {
		super(commentInfo.getModuleid(), "comment_delete", ApiClient.getInstance().getDeleteCommentParams(commentInfo.getParentid() + "", commentInfo.getCommentid() + "", commentInfo.getModuleid() + "", commentInfo.getObjid() + ""), null);
		commentCid = commentInfo.getCid();
		moduleId = commentInfo.getModuleid();
		objId = commentInfo.getObjid();
		if (commentInfo.getParentid() == -1) {
			isTopLevel = true;
		} else {
			isTopLevel = false;
		}
	}

	@Override
	public void onCancelPostData(String tag) {
		// A cancelled delete also leaves the comment marked DELETED, the same state that
		// onPrePostData sets.
		CommentInfoModel.getInstance().loadInfoByCid(commentCid).setState(AppData.Status.DELETED.value());
	}

	@Override
	public ResultInfo onPostingData(long mAjaxCb, String tag, AjaxParams params) {
		CommentInfo commentInfo = CommentInfoModel.getInstance().loadInfoByCid(commentCid);
		ResultInfo resultInfo = null;
		try {
			resultInfo = ApiClient.getInstance().deleteComment(params, new ResultParser());
			// The local row is removed only when the server answers with the success code. A null
			// result or another code keeps it.
			if (resultInfo != null && resultInfo.getRet() == AppData.RetCode.SUCCESS.value()) {
				CommentInfoModel.getInstance().deleteInfo(commentInfo);
				// 顶层评论下的子评论会一起被删除
				if (isTopLevel) {
					CommentInfoModel.getInstance().deleteChildInfo(commentInfo.getCommentid(), moduleId, objId);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	@Override
	public void onPrePostData() {
		CommentInfoModel.getInstance().loadInfoByCid(commentCid).setState(AppData.Status.DELETED.value());
	}
}

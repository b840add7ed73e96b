/*
 * Row view for one comment in the single-comment detail screen: it inflates its layout, fills
 * name, content, avatar, a relative time label and attachments, and offers delete. Whether a
 * comment is top-level or a reply depends on parentid, which is 0 for top-level. This choice sets
 * the layout alignment, the reply-count header, the divider and what happens after a delete.
 * Subclasses supply onViewClick, which runs after the built-in delete handling.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.comment.ui.SingleCommentDetailActivity;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class CommentDetailItemViewHolder extends RelativeLayout implements View.OnClickListener  {

	public CircularImageView avatarView;
	public TextView nameView;
	public TextView timeView;
	public TextView contentView;
	public TextView headerView;
	public TextView deleteView;
	public AttachmentsLay_ver2 attachmentsView;
	public View contentLayout;
	public ImageView replyView;
	protected CommentInfo comment;
	protected Context context;
	protected Resources resources;

	public CommentDetailItemViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommentDetailItemViewHolder(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Formatting serverDate with DateUtil.d and parsing it back gives the reference instant date,
	 * and diff = date − msgDate picks the label. If diff is 0 or less, only the time is shown.
	 * From 1 ms up to 86,400,000 ms it gets the yesterday prefix, and up to 172,800,000 ms the
	 * day-before prefix. Beyond that the DateUtil.g date is shown before the time. For example, a
	 * diff of 21,600,000 ms (6 hours) gets the yesterday prefix.
	 */
	private String getDayName( Date msgDate,Date serverDate){
		if(serverDate==null){
			serverDate=new Date();
		}
		SimpleDateFormat timeFormat=new SimpleDateFormat(DateUtil.d);
		String timeStr= timeFormat.format(serverDate);
		try {
			Date date = timeFormat.parse(timeStr);//当前日期
			if((date.getTime() - msgDate.getTime()) > 0   &&   (date.getTime() - msgDate.getTime())   <= 24 * 60 * 60 * 1000){ 
				return resources.getString(R.string.time_yesterday) + DateUtil.getStringByFormat(msgDate, DateUtil.i );
			}else if((date.getTime() - msgDate.getTime()) <= 0){
				//当天按正常时间格式
				return DateUtil.getStringByFormat(msgDate, DateUtil.i );
			}else if((date.getTime() - msgDate.getTime()) > 24 * 60 * 60 * 1000   &&   (date.getTime() - msgDate.getTime()) <= 48 * 60 * 60 * 1000){
				return resources.getString(R.string.time_beforeyesterday) + DateUtil.getStringByFormat(msgDate, DateUtil.i );
			} 
			return DateUtil.getStringByFormat(msgDate, DateUtil.g + " "+ DateUtil.i );
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only if parsing the formatted reference date fails.
		return "";
	}

	
	protected void initView(final Context context) {
		this.context = context;
		resources=context.getResources();
		LayoutInflater.from(context).inflate(R.layout.comment_listitem_detail_view,this);
		avatarView = findViewById(R.id.ivHead);
		nameView = findViewById(R.id.tvName);
		timeView = findViewById(R.id.tvTime);
		replyView = findViewById(R.id.tvReply);
		deleteView = findViewById(R.id.tvDelete);
		contentView = findViewById(R.id.tvContent);
		headerView = findViewById(R.id.childHeader);
		attachmentsView = findViewById(R.id.attachLay);
		// Only the delete view is wired to onClick here, so subclasses that want other clicks must
		// register them.
		deleteView.setOnClickListener(this);
		contentLayout = findViewById(R.id.contentLay);
	}
	
	protected abstract void onViewClick(View v);
	
	@Override
	public void onClick(View v) {
		// Needs context to be an ActivityBase for the dialog. Deletion runs only on confirm, and
		// for a top-level comment the hosting activity then finishes.
		if (v.getId() == R.id.tvDelete) {
			((ActivityBase) context).showDialog(resources.getString(R.string.prompt),resources.getString(R.string.confirm_delete), resources.getString(R.string.ok), resources.getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CommentInfoModel.getInstance().deleteCommentJob(comment);
					if(comment.getParentid()==0) {
						((Activity) context).finish();
					}
				}
			}, null);
		}
		// Runs for every click, including delete, right after the dialog is shown and before the
		// user answers.
		onViewClick(v);
	}

	public void setData(CommentInfo commentInfo) {
		// A null comment leaves the view showing whatever it was last bound to.
		if(commentInfo == null)
			return;
		this.comment = commentInfo;
		nameView.setText(commentInfo.getUsername());
		if (!TextUtils.isEmpty(commentInfo.getContent())) {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(ExpressionData.Text2ExpressionIgnoreType(context, commentInfo.getContent()));
		} else {
			contentView.setVisibility(View.GONE);
		}
		
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		if (commentInfo.getParentid()==0) {
			layout.addRule(RelativeLayout.ALIGN_LEFT, -1);//相对于-1左边对齐
			headerView.setVisibility(View.VISIBLE);
			// Top-level rows require context to be SingleCommentDetailActivity. Its list holds the
			// top-level comment plus its replies, so 4 entries show a count of 3.
			int count=((SingleCommentDetailActivity)context).getCommentInfoList().size()-1;
			headerView.setText("回复 (共"+count+"条)");
			// The delete option is shown only for the current user's own comment in POST_DONE
			// state. For own comments in any other unlisted state the visibility from an earlier
			// bind stays.
			if(AppContextBase.getInstance().getUserNo() == commentInfo.getUserid()){
				if (commentInfo.getState() == AppData.Status.DELETED.value() || commentInfo.getState() == AppData.Status.POST_FAILED.value()) {
					deleteView.setVisibility(View.GONE);
				}else if(commentInfo.getState() == AppData.Status.POST_DONE.value()){
					deleteView.setVisibility(View.VISIBLE);
				}
			}else {
				deleteView.setVisibility(View.GONE);
			}
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}else{
			//重置原有对齐方式
			layout.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvName);
			findViewById(R.id.divider).setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			if(AppContextBase.getInstance().getUserNo() == commentInfo.getUserid()){
				if (commentInfo.getState() == AppData.Status.DELETED.value() || commentInfo.getState() == AppData.Status.POST_FAILED.value()) {
					deleteView.setVisibility(View.GONE);
				}else if(commentInfo.getState() == AppData.Status.POST_DONE.value()){
					deleteView.setVisibility(View.VISIBLE);
				}
			}else {
				deleteView.setVisibility(View.GONE);
			}
		}
		if(!TextUtils.isEmpty(commentInfo.getAvatar())){
			AppContextBase.getInstance().getFinalBitmap().display(avatarView, commentInfo.getAvatar());
		}else {
			avatarView.setImageResource(R.drawable.head_pic_bg);
		}
		
		
		// crtime is multiplied by 1000 to give the milliseconds Date expects, so 1,000,000 becomes
		// 1,000,000,000 ms.
		String timeStr = getDayName(new Date(commentInfo.getCrtime() * 1000L), null);
		timeView.setText(timeStr);

		if (!TextUtils.isEmpty(commentInfo.getAttid())) {
			String attids = commentInfo.getAttid();
			// Attachments appear only once a post is neither in progress, unstarted nor failed.
			// The file and image lists are cleared first so a reused row does not keep the
			// previous comment's attachments.
			if(attids != null && commentInfo.getState() != AppData.Status.POST_DOING.value()  && commentInfo.getState() != AppData.Status.POST_UNSTART.value() && commentInfo.getState() != AppData.Status.POST_FAILED.value()){
					attachmentsView.clearFileList();
					attachmentsView.clearImageList();
					attachmentsView.setAllAttachments(attids);
					attachmentsView.setVisibility(View.VISIBLE);
			}else{
				attachmentsView.setVisibility(View.GONE);
			}
		}else {
			attachmentsView.setVisibility(View.GONE);
		}
	}
}

/*
 * Builds one list row for a comment: it inflates the shared comment layout and looks up its child
 * views once, then setData fills the row in on each bind. setData shows the name, the content, the
 * avatar and a relative time. It also picks which of delete, resend and attachments are visible,
 * from the comment's state and from whether the current user wrote it. Clicks on resend, delete
 * and reply are handled in onClick and then passed to onViewClick for subclasses. The click
 * handlers read the comment field, so they assume setData has already bound a non-null comment.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.GifTextView;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class ItemViewHolder extends LinearLayout implements View.OnClickListener {
	public CircularImageView avatar;
	public TextView nameText;
	public TextView timeText;
	public GifTextView contentText;
	public AttachmentsLay_ver2 attachments;
	
	public TextView resendButton;
	public ImageView replyButton;
	public TextView deleteButton;
	public RelativeLayout childLayout;
	
	protected CommentInfo comment;
	protected Context context;
	protected Resources resources;
	/**
	 * These ids are not used for display; they are passed on to the resend job and to the reply
	 * screen.
	 */
	protected long targetId, ownerId, threadId;
	protected boolean replyEnabled, deleteEnabled;

	public ItemViewHolder(Context context, long ownerId, long targetId, long threadId, boolean replyEnabled, boolean deleteEnabled) {
		this(context, null, ownerId, targetId, threadId, replyEnabled, deleteEnabled);
	}
	
	public ItemViewHolder(Context context, AttributeSet attrs, long ownerId, long targetId, long threadId, boolean replyEnabled, boolean deleteEnabled) {
		super(context, attrs);
		this.context = context;
		this.ownerId = ownerId;
		this.targetId = targetId;
		this.threadId = threadId;
		this.replyEnabled = replyEnabled;
		this.deleteEnabled = deleteEnabled;

		// initView runs inside this constructor, so an override in a subclass runs before that
		// subclass's own field initializers do.
		initView();
	}

	protected void initView() {
		resources = context.getResources();
		// The layout is inflated into this view itself, which is why the findViewById calls below
		// can find its children.
		LayoutInflater.from(context).inflate(R.layout.comment_listitem_view, this);
		resendButton= findViewById(R.id.btnReSend);
		avatar = findViewById(R.id.ivHead);
		nameText = findViewById(R.id.tvName);
		timeText = findViewById(R.id.tvTime);
		contentText = findViewById(R.id.gtvContent);
		replyButton =  findViewById(R.id.tvReply);
		deleteButton = findViewById(R.id.tvDelete);
		attachments= findViewById(R.id.attachmentlay);
		
		resendButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		replyButton.setOnClickListener(this);
		
		childLayout=findViewById(R.id.layChildCommemt);
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btnReSend){
			// The resend button is hidden at once so it cannot queue the same job twice; a later
			// setData shows it again if the state is still POST_FAILED.
			resendButton.setVisibility(View.GONE);
			// Only comments whose id is still -1 are queued again; for any other id the click just
			// hides the button.
			if(this.comment.getCommentid()==-1){
				ArrayList<String> attidsList=new ArrayList<String>();
				if(!TextUtils.isEmpty(this.comment.getAttid())){
					// The stored attachment ids are comma-separated, so "12,15" becomes ["12",
					// "15"]; an empty value leaves the list empty.
					String[] attids=this.comment.getAttid().split(",");
					if(attids!=null&&attids.length>0){
						attidsList.addAll(Arrays.asList(attids));
					}
				}
				HashMap<String,List<String>> attsMap=new HashMap<String, List<String>>();
				attsMap.put("attid", attidsList);
				CommentInfoModel.getInstance().addReplyJob(this.comment,attsMap,this.threadId);
			}
		}else if(id == R.id.tvDelete){
			((ActivityBase)context).showDialog(
					resources.getString(R.string.prompt),
					resources.getString(R.string.confirm_delete), 
					resources.getString(R.string.ok), 
					resources.getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete job is queued only after the user confirms in the dialog.
							CommentInfoModel.getInstance().deleteCommentJob(comment);
						}
					}, 
					new DialogInterface.OnClickListener() {
						// Cancel has no action of its own; the dialog just closes.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						} 
					}
			);
		}else if(id == R.id.tvReply){

			// context must be an Activity here, or the cast throws.
			UIHelper.startCommentReplyActivity(((Activity)context), comment, targetId, ownerId, threadId, null,
					comment.getUserid(), -1);
		 
		}

		// Runs after the built-in handling for every click, including views that matched none of
		// the ids above.
		onViewClick(v);
	}
	 
	protected abstract void onViewClick(View v);
	
	/**
	 * A null comment returns early and leaves the row showing whatever it was last bound to.
	 */
	public void setData(CommentInfo comment){
		if(comment == null){
			return;
		}

		this.comment = comment;
		nameText.setText(comment.getUsername());
		if (!TextUtils.isEmpty(comment.getContent())) {
			contentText.setText(ExpressionData.Text2Expression(context, contentText, comment.getContent()));
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}
		
		// The default avatar is decoded on every bind. It is passed to the image loader as its
		// fallback image, and it is set directly when the comment has no avatar URL.
		Bitmap defaultAvatar = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);
		if (!TextUtils.isEmpty(comment.getAvatar())) {
			AppContextBase.getInstance().getFinalBitmap().display(avatar,comment.getAvatar(), null, defaultAvatar);
		} else {
			avatar.setImageBitmap(defaultAvatar);
		}

		// crtime is multiplied by 1000L because Date takes milliseconds; the long literal keeps
		// the product from overflowing int.
		String createTime = DateUtils.getDayName(context, new Date(comment.getCrtime() * 1000L), null);
		timeText.setText(createTime);
		
		if (AppContextBase.getInstance().getUserNo() == comment.getUserid()) {// 当前用户为此评论发布者，显示删除按钮
			// For the author, states other than these three leave the delete button as the
			// previous bind of this recycled row left it.
			if (comment.getState() == AppData.Status.DELETED.value() || comment.getState() == AppData.Status.POST_FAILED.value()) {
				deleteButton.setVisibility(View.GONE);
			} else if (comment.getState() == AppData.Status.POST_DONE.value()) {
				deleteButton.setVisibility(View.VISIBLE);
			} 
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		
		if(comment.getState() == AppData.Status.POST_FAILED.value()){
			resendButton.setVisibility(View.VISIBLE);
			attachments.setVisibility(View.GONE);
		}else{
			resendButton.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(comment.getAttid())){
				 String attid = comment.getAttid();
				 // Attachments show only for states other than DOING, UNSTART and FAILED. Both
				 // lists are cleared first so a reused row does not keep the previous comment's
				 // files.
				 if (attid != null&&comment.getState()!=AppData.Status.POST_DOING.value()&&comment.getState()!=AppData.Status.POST_UNSTART.value()&&comment.getState()!=AppData.Status.POST_FAILED.value()) {
					attachments.clearFileList();
					attachments.clearImageList();
					attachments.setAllAttachments(attid);
					attachments.setVisibility(View.VISIBLE);
			     }else{
					attachments.setVisibility(View.GONE);
				}
			}else{
				attachments.setVisibility(View.GONE);
			}
		}
	}
}

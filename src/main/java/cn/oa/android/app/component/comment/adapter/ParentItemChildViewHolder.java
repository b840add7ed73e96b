/*
 * Shows a reply in compact form under its parent comment. The author and the content are drawn
 * together as one clickable span in nameText, and attachments are shown or hidden by the comment's
 * state, using the same rules as the parent row. Its onClick asks for confirmation and then queues
 * deletion of the bound comment.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParentItemChildViewHolder extends LinearLayout implements View.OnClickListener {
	public TextView nameText;
	public AttachmentsLay_ver2 attachments;
	protected CommentInfo comment;
	protected Context context;
	protected Resources resources;

	public ParentItemChildViewHolder(Context context) {
		super(context);
		this.initView(context);
	}

	public ParentItemChildViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	/**
	 * now is formatted and then parsed again with the DateUtil.d pattern, which drops every field
	 * that pattern leaves out; the result, tnow, is the cut-off. A time at or after tnow shows
	 * only the DateUtil.i format. A time up to 24 hours before it gets the "yesterday" label, and
	 * 24 to 48 hours before gets "before yesterday". Anything older uses g plus i. For example, if
	 * tnow is a midnight, 23:00 of the evening before is one hour back and counts as yesterday. A
	 * parse failure returns "".
	 */
	private String getDayName(Date timeRecord, Date now) {
		String str = "";
		if (now == null) {
			now = new Date();
		}

		SimpleDateFormat idf = new SimpleDateFormat(DateUtil.d);
		String targetDate = idf.format(now);
		try {
			Date tnow = idf.parse(targetDate);
			if (tnow.getTime() - timeRecord.getTime() > 0
					&& tnow.getTime() - timeRecord.getTime() <= 24L * 60 * 60 * 1000) {
				str = resources.getString(R.string.time_yesterday) + DateUtil.getStringByFormat(timeRecord, DateUtil.i);
				return str;
			} else if (tnow.getTime() - timeRecord.getTime() <= 0) {
				return DateUtil.getStringByFormat(timeRecord, DateUtil.i);
			} else if (tnow.getTime() - timeRecord.getTime() > 24L * 60 * 60 * 1000
					&& tnow.getTime() - timeRecord.getTime() <= 48L * 60 * 60 * 1000) {
				str = resources.getString(R.string.time_beforeyesterday)
						+ DateUtil.getStringByFormat(timeRecord, DateUtil.i);
				return str;
			} else {
				return DateUtil.getStringByFormat(timeRecord, DateUtil.g + " " + DateUtil.i);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	protected void initView(Context context) {
		this.context = context;
		resources = context.getResources();
		LayoutInflater.from(context).inflate(R.layout.comment_listitem_childcomment_view, this);
		nameText = findViewById(R.id.tvName);
		attachments = findViewById(R.id.attachmentlay);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnReSend) {
		} else if (id == R.id.tvDelete) {
			((ActivityBase) context).showDialog(resources.getString(R.string.prompt),
					resources.getString(R.string.confirm_delete), resources.getString(R.string.ok),
					resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommentInfoModel.getInstance().deleteCommentJob(comment);
						}
					}, null);
		}
	}

	/**
	 * Null input keeps the previous binding; the context must be an Activity for the span
	 * builder's cast.
	 */
	public void setData(CommentInfo comment) {
		if (comment == null) {
			return;
		}
		this.comment = comment;
		SpannableStringBuilder s = ViewUtils.getCommentClickableSpannableString(((Activity) context),
				comment.getUserid(), comment.getUsername(), comment.getContent());
		nameText.setText(s);
		if (comment.getState() == AppData.Status.POST_FAILED.value()) {
			attachments.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(comment.getAttid())) {
				String attid = comment.getAttid();
				// As in the parent row, attachments appear only for states other than DOING,
				// UNSTART and FAILED, and the lists are cleared before refilling.
				if (attid != null && !TextUtils.isEmpty(attid) && comment.getState() != AppData.Status.POST_DOING.value()
						&& comment.getState() != AppData.Status.POST_UNSTART.value()
						&& comment.getState() != AppData.Status.POST_FAILED.value()) {
					attachments.clearFileList();
					attachments.clearImageList();
					attachments.setAllAttachments(attid);
					attachments.setVisibility(View.VISIBLE);
				} else {
					attachments.setVisibility(View.GONE);
				}
			} else {
				attachments.setVisibility(View.GONE);
			}
		}
	}

}

/*
 * Composes a new top-level comment or a reply to an existing comment, with optional image and file
 * attachments and an optional limit on who may view it. onPreLoad picks the mode from the
 * ParentCommentInfo extra and reads the ids. onFindViews depends on those fields, so it must run
 * after onPreLoad. Pressing OK builds a CommentInfo, saves it locally as POST_UNSTART with a
 * random local cid, and hands it with the attachment paths to CommentInfoModel.addReplyJob before
 * closing. Leaving with unsent text or attachments asks for confirmation first.
 */
package cn.oa.android.app.component.comment.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.GifEditText;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitLay;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentReplyActivity extends ActivityBase {

	/**
	 * Null for a top-level comment. For a reply it supplies the parent id and the parent author
	 * used for visibility.
	 */
	private CommentInfo parentComment;
	private int type = 1; // 评论类型：1 顶层评论，0 回复
	private long moduleId = 0;
	private long objId = 0;
	/**
	 * Starts from the intent and is then changed by the visibility switch. It is passed to the
	 * reply job on OK.
	 */
	private long canViewUserId = 0;
	/**
	 * Author of the item being commented on, from the ownerid extra. It decides whether the
	 * visibility bar appears and who the switch grants viewing to.
	 */
	private long ownerId = 0;
	private AttachmentsLay_ver2 attachmentLay;
	private ToolkitLay toolkitLay;
	/**
	 * Set in onFindViews and checked again in onSetListensers, so a hidden bar also means the
	 * switch is never wired.
	 */
	private int layBottomVisibility;
	private GifEditText contentEdit;
	private SwitchButton switchButton;
	public static final int REQUEST_FILE_LIST = 110;
	public static final int REQUEST_TAKE_PHOTO = 2001;
	public static final int REQUEST_PICK_FILE = 2002;
	public static final int REQUEST_PICK_IMAGE = 2000;

	@Override
	public void onFindViews() {
		contentEdit = findViewById(R.id.etContent);
		attachmentLay = findViewById(R.id.attachmentlay);
		switchButton = findViewById(R.id.sb);
		((TextView) (attachmentLay.findViewById(R.id.tvLabel))).setText("附件");
		attachmentLay.getGvPicture().setBackgroundResource(R.color.color_1);
		attachmentLay.setEditMode(true);
		// Three tools are registered in this order: image picking, photo taking and file picking.
		// The image and file tools are linked to attachmentLay, and each tool carries the request
		// code its result returns with in onActivityResult.
		ArrayList<ToolkitBean> toolKits = new ArrayList<ToolkitBean>();
		ToolkitBean toolkitBeanImage = new ToolkitBean(1, REQUEST_PICK_IMAGE, false);
		toolkitBeanImage.setAttachmentLay(attachmentLay);
		ToolkitBean toolkitBeanFile = new ToolkitBean(2, REQUEST_PICK_FILE, false);
		toolkitBeanFile.setAttachmentLay(attachmentLay);
		toolKits.add(toolkitBeanImage);
		toolKits.add(new ToolkitBean(0, REQUEST_TAKE_PHOTO, false));
		toolKits.add(toolkitBeanFile);
		toolkitLay = findViewById(R.id.toolkitlay);
		toolkitLay.toolkitProducer.initTools(toolKits);
		toolkitLay.setExpressionEditText(contentEdit);
		toolkitLay.setShowSmallExpressionOnly(true);
		contentEdit.setOnClickListener(new EditTextOnClickListener());
		// Tapping the background hides the soft keyboard.
		findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// A top-level comment hides the bar when the current user is the owner. A reply hides it
		// when the owner wrote the parent comment.
		if (type == 1) {// 顶层
			layBottomVisibility = (ownerId == AppContextBase.getInstance().getUserNo()) ? View.GONE : View.VISIBLE;
		} else {// 回复
			layBottomVisibility = (ownerId == parentComment.getUserid()) ? View.GONE : View.VISIBLE;
		}
		if (layBottomVisibility == View.VISIBLE) {
			// When the bar shows, the label is hidden and the text names the owner, looked up
			// through ColleagueModel, as the only viewer.
			findViewById(R.id.labelLay).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tvContent)).setText("回复仅" + ColleagueModel.getInstance().loadInfo(ownerId).getProfname() + "可见");
		}
		findViewById(R.id.layBottom).setVisibility(layBottomVisibility);
	}

	@Override
	public void onPreLoad() {
		parentComment = (CommentInfo) getIntent().getSerializableExtra("ParentCommentInfo");
		moduleId = getIntent().getLongExtra("moduleid", 0);
		objId = getIntent().getLongExtra("objid", 0);
		canViewUserId = getIntent().getLongExtra("canViewUsersID", 0);
		// A missing ParentCommentInfo extra selects top-level mode (type 1); otherwise reply mode
		// (type 0) is used.
		type = (parentComment == null) ? 1 : 0;
		ownerId = getIntent().getLongExtra("ownerid", 0);// 帖子的发送者的用户id
		// The ToolkitBean extra is passed straight to ToolkitProducer.gotoTool with this activity.
		ToolkitProducer.gotoTool((ToolkitBean) getIntent().getSerializableExtra("ToolkitBean"), this);
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.comment_reply_activity);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(getString(type == 1 ? R.string.comment_reply_title_parent : R.string.comment_reply_title_child));
		setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Attachments are sent as local file paths, files first and then images, under the
				// single key "attid". The list may be empty.
				List<String> attidList = new ArrayList<String>();
				List<AttachmentInfo> _list = new ArrayList<AttachmentInfo>();
				_list.addAll(attachmentLay.getFileList());
				_list.addAll(attachmentLay.getImageList());
				if (_list.size() > 0) {
					for (int i = 0; i < _list.size(); i++) {
						attidList.add(_list.get(i).getFilepath());
					}
				}
				// A top-level comment gets parent id 0. A reply gets the parent's server comment
				// id.
				long id = (type == 1) ? 0L : parentComment.getCommentid();
				HashMap<String, List<String>> attachmentMap = new HashMap<String, List<String>>();
				attachmentMap.put("attid", attidList);
				// The activity closes right after queuing. The job reports success or failure by
				// changing the stored row's state.
				CommentInfoModel.getInstance().addReplyJob(getCommentInfo(id), attachmentMap, canViewUserId);
				finish();
			}
		});
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		// With the bar hidden, the switch is left unwired and canViewUserId keeps its value from
		// the intent.
		if (layBottomVisibility == View.GONE) {
			return;
		}
		if (switchButton != null)
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Checked limits viewing to the post owner (top level) or to the parent
						// comment's author (reply). Unchecked resets it to 0.
						canViewUserId = type == 1 ? ownerId : parentComment.getUserid();
					} else {
						canViewUserId = 0;
					}
				}
			});
	}

	private void showExitDialog() {
		String content = contentEdit.getText().toString();
		// Confirmation is asked only when there is typed text or at least one attachment.
		// Otherwise the screen closes at once.
		if (!TextUtils.isEmpty(content) || attachmentLay.getAttList().size() > 0) {
			new OaAlertDialog.Builder(CommentReplyActivity.this).setMessage(getString(R.string.exit_edit))
					.setPositiveButton(getString(R.string.edit_exit_confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommentReplyActivity.this.finish();
						}

					}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键的处理：关闭当前的activity
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private CommentInfo getCommentInfo(long parentId) {
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.setModuleid(moduleId);
		commentInfo.setObjid(objId);
		commentInfo.setAttid("");
		// Line breaks are stored as <br/>, so "a\nb" becomes "a<br/>b".
		commentInfo.setContent(contentEdit.getText().toString().replaceAll("\n", "<br/>"));
		// CommentReplyJob replaces this -1 with the server's comment id once the post succeeds.
		commentInfo.setCommentid(-1);// 发送的时候-1
		// A current user without a logo gets an empty avatar instead of null.
		commentInfo.setAvatar((AppContextBase.getInstance().getCurrUserInfo().getLogo() != null) ? AppContextBase.getInstance().getCurrUserInfo().getLogo() : "");
		commentInfo.setType(type);
		commentInfo.setParentid(parentId);
		commentInfo.setUsername(AppContextBase.getInstance().getCurrUserInfo().getProfname());
		commentInfo.setState(AppData.Status.POST_UNSTART.value());
		// This random local cid is the key the reply job uses to find the row.
		commentInfo.setCid(StringUtil.getLongUUID());
		// Times are whole seconds, so 1,234,567 ms becomes 1,234. uptime starts equal to crtime.
		commentInfo.setCrtime((long) (System.currentTimeMillis() / 1000));
		commentInfo.setUptime(commentInfo.getCrtime());
		commentInfo.setUserid(AppContextBase.getInstance().getUserNo());
		commentInfo.setOwnerid(AppContextBase.getInstance().getUserNo());
		commentInfo.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		// The row is stored before it is returned, so it already exists when the job's callbacks
		// load it by cid.
		CommentInfoModel.getInstance().insertOrReplace(commentInfo);
		return commentInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Image and file results need data, while a camera photo is handled in the null-data branch.
		if (data != null) {
			if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
				attachmentLay.addAttachment(data, AttachmentsLay_ver2.SOURCE_PHOTO_SELECT);
			} else if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK) {
				attachmentLay.addAttachment(data, AttachmentsLay_ver2.SOURCE_FILE_SELECT);
			} else if (requestCode == REQUEST_FILE_LIST && resultCode == RESULT_OK) {
				// A file-list result replaces both the file list and the image list with the
				// returned fileList.
				attachmentLay.clearFileList();
				attachmentLay.clearImageList();
				attachmentLay.addAllAttachments((ArrayList<AttachmentInfo>) data.getSerializableExtra("fileList"));
			}
		} else {
			if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
				attachmentLay.addAttachment(data, AttachmentsLay_ver2.SOURCE_TAKE_PHOTO);
			}
		}
	}

	private class EditTextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the editor collapses the toolkit panel, then activates the editor and asks
			// for the soft keyboard.
			toolkitLay.changeLayStatue(View.GONE);
			InputMethodManager inputManager = (InputMethodManager) getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			ViewUtil.editActive(contentEdit);
			inputManager.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}

/*
 * Hosts the comment list screen in one of two modes, chosen by the isParent extra. It shows either
 * top-level comments in ParentCommentListFragment or replies to one comment in
 * ChildCommentListFragment. onPreLoad reads the module, object, permission and visibility extras,
 * which the public getters expose. onSetListensers builds the fragment from the intent extras and
 * swaps it into the list container. onPostLoad fetches an encrypted value and stores its decrypted
 * "data" field as the upload API. Back presses and the title logo share one exit path, and
 * download events can open a preview.
 */
package cn.oa.android.app.component.comment.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.UIHelper;

public class CommentListActivity extends ActivityBase {

	private boolean isParent = true;
	private FragmentBase fragment = null;
	private long moduleId = 0;
	private long objId = 0;
	private long canViewUserId = 0;
	private boolean isFirst = true;
	private boolean canComment = true;
	private boolean isPublic = true;

	@Override
	public void onFindViews() {
	}

	@Override
	public void onPreLoad() {
		// Every extra has a default, so a bare intent opens the top-level list with commenting
		// allowed and public visibility.
		isParent = getIntent().getBooleanExtra("isParent", true);
		moduleId = getIntent().getLongExtra("moduleid", 0);
		objId = getIntent().getLongExtra("objid", 0);
		canComment = getIntent().getBooleanExtra("canComment", true);
		isPublic = getIntent().getBooleanExtra("isPublic", true);
		canViewUserId = getIntent().getLongExtra("canViewUsersID", 0);
	}

	@Override
	public void onPostLoad() {
		ApiClient.getInstance().getUrl(new HttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable t) {
				t.printStackTrace();
			}

			@Override
			public void onSuccess(Object t) {
				// The response is cast to a string and AES-decrypted. The result is read as JSON,
				// and its "data" field is saved with "" as the default.
				String eData = (String) t;
				String data = JSONUtils
						.getString(AES.decrypt(eData), "data", "");
				LoginConfig.setUploadApi(CommentListActivity.this, data);
			}
		});

	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.comment_list_activity);
	}

	@Override
	public void onSetListensers() {
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnCilck();
			}
		});
		getTitleBar().setTitleText(
				getString(isParent ? R.string.comment_list_title
						: R.string.oa_reply));
		// Top-level mode hands the intent's extras unchanged to ParentCommentListFragment.
		if (isParent) {
			fragment = FragmentBase.newInstance(this,
					ParentCommentListFragment.class, getIntent().getExtras());
		} else {
			CommentInfo parentCommentInfo = (CommentInfo) getIntent()
					.getSerializableExtra("ParentCommentInfo");
			if (parentCommentInfo != null) {
				// The parent's comment id is added to the extras as "parentid", which
				// ChildCommentListFragment reads to load its replies.
				Bundle bundle = getIntent().getExtras();
				bundle.putLong("parentid", parentCommentInfo.getCommentid());
				fragment = FragmentBase.newInstance(this,
						ChildCommentListFragment.class, bundle);
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layList, fragment).commitAllowingStateLoss();
	}

	private void backBtnCilck() {
		// Reply mode reports RESULT_OK to the caller on exit. Top-level mode finishes without
		// setting a result.
		if (!isParent) {
			setResult(RESULT_OK);
		}
		finish();
	}

	public long getObjid() {
		return objId;
	}

	public long getModuleid() {
		return moduleId;
	}

	public long getCanViewUserID() {
		return canViewUserId;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public boolean isPublic() {
		return isPublic;
	}

	/**
	 * isFirst is only stored and exposed here; nothing in this class reads it.
	 */
	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it follows the same exit path as the title logo.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键的处理：关闭当前的activity
			backBtnCilck();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onEventMainThread(DownloadedEvent event) {
		// Kind 2 is a finished download: it opens the file preview when requested and always shows
		// a toast with the file name. Kind 1 is ignored.
		switch (event.what) {
		case 1:
			break;
		case 2:
			if (event.openAfterDownload) {
				UIHelper.goFilePreviewActivity(CommentListActivity.this, event.filePath, event.fileName);
			}
			showToast("下载成功 : " + event.fileName);
			break;
		}
	}
}

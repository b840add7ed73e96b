/*
 * Lets the user edit their personal signature, reusing the feedback layout with its top section
 * hidden. onSetListensers fills the text box with the current signature and wires a save button.
 * Saving sends the trimmed text through AfinalClient.updateSign. On a successful result, the
 * callback writes the new signature into the locally stored member record, posts a SignEvent on
 * the app event bus and closes the screen.
 */
package cn.oa.android.app.ui.home;

import android.view.View;
import android.widget.EditText;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.event.SignEvent;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;

public class SignatureActivity extends BaseActivity {

	
	private EditText contentEditText;
	/**
	 * Holds the trimmed text captured at save time. The callback reads it later, so it holds what
	 * was sent rather than what the box holds when the reply arrives.
	 */
	private String signatureText;

	@Override
	public void onFindViews() {
		contentEditText = findViewById(R.id.etContent);
		findViewById(cn.oa.android.app.im.R.id.layTop).setVisibility(View.GONE);
	}

	@Override
	public void onSetContentView() {
		this.setMainContentView(R.layout.activity_feedback);
		getTitleBar().setTitleText(R.string.signature);
		setLeftView(LEFT_VIEW_BACK);

	}

	@Override
	public void onSetListensers() {
		contentEditText.setHint(R.string.signature_hint);
		String sign = null;
		
		// Prefers the signature on the in-memory user info. When that is empty, it falls back to
		// the member record loaded from ColleagueModel for the current user number.
		if (StringUtil.isEmpty(
				AppContextBase.getInstance().getUserInfo().getSignature())) {
		sign = ColleagueModel.getInstance()
				.loadInfo(AppContextBase.getInstance().getUserNo())
				.getSignature();
		}else{
			sign =AppContextBase.getInstance().getUserInfo().getSignature();
		}

		// For this build and account, the push token is appended to the signature
		if (PhoneTools.getVersionCode(this)==289 && "1234567".equals(ColleagueModel.getInstance()
				.loadInfo(AppContextBase.getInstance().getUserNo())
				.getOano())) {
			 sign = sign + " " +XGPushServiceHelper.getToken(this);
			}
		
		contentEditText.setText(sign);

		this.setRightViewForNewButton(getString(R.string.save),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Surrounding whitespace is removed before the empty check, so a box with
						// only spaces counts as empty. That case shows the sign_isEmpty toast and
						// sends no request.
						signatureText = contentEditText.getText().toString()
								.trim();
						if (StringUtil.isEmpty(signatureText)) {
							showToast(R.string.sign_isEmpty);
							return;
						} else {

							AfinalClient.getInstance().updateSign(signatureText,
									updateSignCallback);
						}

					}
				});

	}

	@Override
	public void onPreLoad() {

	}

	@Override
	public void onPostLoad() {
		
	}

	private HttpCallBack updateSignCallback = new HttpCallBack() {

		@Override
		public void onSuccess(Object obj) {
			ResultInfo result = (ResultInfo) obj;
			// A reply can arrive yet carry a failed result. In that case the server message is
			// shown and the screen stays open for another try.
			if (result.isSuccess()) {
				showToast(R.string.edit_success);

				long currentId = AppContextBase.getInstance()
						.getUserNo();
				// 更新通讯录
				MemberInfo info = ColleagueModel
						.getInstance().loadInfo(currentId);
				info.setSignature(signatureText);
				ColleagueModel.getInstance()
						.saveMemberInfo(info);
				SignEvent event = new SignEvent(
						5011);
				getAppContext()
						.getEventBus()
						.post(event);

				SignatureActivity.this.finish();
			} else {
				showToast(result.getMessage());
			}

		}

		@Override
		public void onFailure(Throwable t) {
			// Network or parse failures are reported only by a toast, and the screen stays open.
			cn.oa.android.support.app.util.UIHelper.showToast(SignatureActivity.this, t);
		}

		@Override
		public void onStart() {

		}
	};

}

/*
 * Feedback form. It shows the device model, OS release and client version, and on submit rejects
 * blank text. Otherwise it sends one line, "feedback <model> <release> <version>: <text>", through
 * ApiClient.writeDebugLog. A successful result shows a success toast and closes the screen; a
 * failed result shows the server message, and a request failure shows a toast for the error.
 */
package cn.oa.android.app.ui.home;

import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 意见反馈
 */
public class FeedBackActivity extends ActivityBase {

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_feedback);
	}

	@Override
	public void onFindViews() {
		// The device and version labels are filled once here, and the same label texts are read
		// back into the message on submit.
		deviceText = findViewById(R.id.tvDevice);
		systemText = findViewById(R.id.tvSystem);
		versionText = findViewById(R.id.tvVersion);
		contentEdit = findViewById(R.id.etContent);
		versionText.setText(getAppContext().getClientVersion());
		deviceText.setText(Build.MODEL);
		systemText.setText(Build.VERSION.RELEASE);
		contentEdit.setHint(R.string.input_idea);

	}

	@Override
	public void onSetListensers() {

	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onPostLoad() {
		// 设置标题
		getTitleBar().setTitleText(R.string.suggestion_submit);
		setRightViewForNewButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimming means text made only of whitespace counts as empty and is not sent.
				if (StringUtil.isEmpty(contentEdit.getText().toString().trim())) {
					showToast(R.string.idea_empty);
					return;
				}
				// Send feedback: the text with the device, system and version shown on the form
				ApiClient.getInstance().writeDebugLog("feedback " + deviceText.getText() + " " + systemText.getText() + " "
						+ versionText.getText() + ": " + contentEdit.getText().toString().trim(), new HttpCallBack() {
					@Override
					public void onSuccess(Object o) {
						ResultInfo result = (ResultInfo) o;
						// On a failed result the server message is shown and the screen stays
						// open, so the text can be sent again.
						showToast(result.isSuccess() ? getString(R.string.success) : result.getMessage());
						if (result.isSuccess()) {
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// The activity stays open after a request failure, keeping the typed text.
						UIHelper.showToast(FeedBackActivity.this, t);
					}
				});
			}
		});

	}

	/**
	 * Assigned in onFindViews; the submit listener reads them later.
	 */
	private EditText contentEdit;
	private TextView deviceText;
	private TextView systemText;
	private TextView versionText;

}

/*
 * Wraps a Baidu speech-recognition dialog for voice input. showVoiceDialog stores the caller's
 * callback, builds the dialog on first use through initDialog, and shows it. The listener created
 * in the constructor passes the top recognition result to whichever callback was stored most
 * recently. The dialog instance is reused afterwards, and closeDialog only dismisses it.
 */
package cn.oa.android.app.component.util.bdvoice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;

import java.util.ArrayList;

public class BDVoiceInputUtil {

	private BaiduASRDigitalDialog dialog = null;
	private DialogRecognitionListener dialogListener;
	private Context context;

	private VoiceCallBack voiceCallBack;

	public BDVoiceInputUtil(Context context) {
		this.context = context;

		dialogListener = new DialogRecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				// Results may be null or empty, and then nothing is reported. Only the first
				// candidate string is delivered, and only when a callback has been set.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0 && voiceCallBack != null) {
					voiceCallBack.getResult(rs.get(0));
				}
			}
		};
	}

	private void initDialog() {
		Bundle mBundle = new Bundle();
		// 此处 appid、appkey、secretkey 需要修改为用户申请的语音服务的
		mBundle.putString("open_api_key", "YOUR_API_KEY");
		mBundle.putString("open_secret_key", "YOUR_SECRET_KEY");
		mBundle.putInt("BaiduASRDigitalDialog_theme",
				BDVoiceConfig.DIALOG_THEME);
		dialog = new BaiduASRDigitalDialog(context, mBundle);

		dialog.setDialogRecognitionListener(dialogListener);

		// These settings are written only when the dialog is first built, so a later change to
		// BDVoiceConfig does not reach a dialog that already exists.
		dialog.getParams().putInt("prop",
				BDVoiceConfig.RECOGNITION_PROP);
		// 设置 语言
		dialog.getParams().putString("language",
				BDVoiceConfig.getCurrentLanguage());

		Log.e("DEBUG", "Config.PLAY_START_SOUND = " + BDVoiceConfig.PLAY_START_SOUND);
		// 播放开始提示音
		dialog.getParams().putBoolean("start_tone_enable",
				BDVoiceConfig.PLAY_START_SOUND);
		// 播放结束提示音

		dialog.getParams().putBoolean("end_tone_enable",
				BDVoiceConfig.PLAY_END_SOUND);
		dialog.getParams().putBoolean("tips_tone_enable",
				BDVoiceConfig.PLAY_TIPS_SOUND);
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showVoiceDialog(VoiceCallBack callback) {
		voiceCallBack = callback;
		// An existing dialog is dismissed before it is shown again, and initDialog is skipped so
		// the same instance and its parameters are kept.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (dialog == null) {
			initDialog();
		}
		dialog.show();
	}
	
	// 回调接口，监听语音识别获取结果
	public interface VoiceCallBack {
		public void getResult(String result);
	}
}

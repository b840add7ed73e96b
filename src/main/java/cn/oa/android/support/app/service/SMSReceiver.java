package cn.oa.android.support.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.oa.android.support.app.AppContextBase;

/**
 * SMS verification code: reads the code (4 to 6 digits after "验证码", else the first such number) of an
 * incoming text message and posts it (SMSReceivedEvent) for the verification screen.
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final Pattern AFTER_WORD = Pattern.compile("验证码[^0-9]{0,10}(\\d{4,6})");
	private static final Pattern ANY = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		String code = findCode(body.toString());
		if (code != null && AppContextBase.getInstance() != null) {
			AppContextBase.getInstance().getEventBus().post(new SMSReceivedEvent(code));
		}
	}

	/** The verification code of the text, null when it has none. */
	static String findCode(String text) {
		Matcher m = AFTER_WORD.matcher(text);
		if (m.find()) {
			return m.group(1);
		}
		m = ANY.matcher(text);
		return m.find() ? m.group(1) : null;
	}
}

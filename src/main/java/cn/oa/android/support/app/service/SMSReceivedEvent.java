package cn.oa.android.support.app.service;

/**
 * 收到验证码短信: the code read from the message.
 */
public class SMSReceivedEvent {

	public String openIdentigyCode;

	public SMSReceivedEvent(String code) {
		this.openIdentigyCode = code;
	}
}

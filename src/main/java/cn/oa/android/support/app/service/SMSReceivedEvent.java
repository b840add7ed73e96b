package cn.oa.android.support.app.service;

/**
 * A verification SMS arrived: the code read from the message.
 */
public class SMSReceivedEvent {

	public String openIdentigyCode;

	public SMSReceivedEvent(String code) {
		this.openIdentigyCode = code;
	}
}

/*
 * Carries one message string for a short tip next to the event code, set once in the constructor.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * 显示短消息
 */
public class ShowToastTipsEvent extends EventBase {
	String msg, encUrl;

	public ShowToastTipsEvent(int eventCode, String msg) {
		super(eventCode);
		this.msg = msg;
	}

	public String getEncUrl() {
		return encUrl;
	}

	public String getMsg() {
		return msg;
	}

}

/*
 * Carries a title and a message for a dialog next to the event code; the constructor fixes both.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 *  显示弹框消息
 */
public class ShowDialogTipsEvent extends EventBase {

	/**
	 * These fields are package-private, so classes in this package can read or change them without
	 * the getters.
	 */
	String title;
	String msg, encUrl;

	/**
	 *
	 * @param eventCode
	 *            事件代码
	 * @param title
	 *            标题
	 * @param msg
	 *            消息
	 */
	public ShowDialogTipsEvent(int eventCode, String title, String msg) {
		super(eventCode);
		this.title = title;
		this.msg = msg;
	}

	public String getEncUrl() {
		return encUrl;
	}

	public String getMsg() {
		return msg;
	}

	public String getTitle() {
		return title;
	}

}

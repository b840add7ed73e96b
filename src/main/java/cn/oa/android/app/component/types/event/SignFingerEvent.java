/*
 * Same shape as SignFaceEvent: an event code plus a string id that is set once in the constructor
 * and read back unchanged.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class SignFingerEvent extends EventBase {

	private String id;


	/**
	 *
	 * @param eventCode
	 *            事件代码
	 */
	public SignFingerEvent(int eventCode,String id) {
		super(eventCode);
		this.id = id;
	}


	public String getId() {
		return id;
	}
}

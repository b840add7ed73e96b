/*
 * Pairs an event code with a string id; both are fixed at construction and the id has no setter.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class SignFaceEvent extends EventBase {
	private String id;

	/**
	 *
	 * @param eventCode
	 *            事件代码
	 */
	public SignFaceEvent(int eventCode, String id) {
		super(eventCode);
		this.id = id;
	}

	public String getId() {
		return id;
	}

}

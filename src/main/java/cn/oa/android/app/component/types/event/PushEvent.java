/*
 * Payload-free event; only the constructor's code, such as CODE_71624 or CODE_71625, tells
 * receivers what happened.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class PushEvent extends EventBase{
	public static final int CODE_71624 = 71624;
	public static final int CODE_71625 = 71625;
	public PushEvent(int eventCode) {
		super(eventCode);
	}

}

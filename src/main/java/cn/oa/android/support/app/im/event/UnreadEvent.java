package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * A change of the unread chat messages; type (and b) tells which.
 */
public class UnreadEvent extends EventBase {

	public enum Event {
		UNREAD_MSG_LIST_OK, UNREAD_MSG_RECEIVED, SESSION_READED_UNREAD_MSG
	}

	public Event type;
	public Event b;

	public UnreadEvent(Event type) {
		this.type = type;
		this.b = type;
	}
}

package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * An action in an object's discussion (zone) or its editor. what: 10 an expression picked (data
 * holds its name), 11 the editor touched, 15 a reply sent, 16 a post's menu opened (a the anchor
 * view, b the post), 17 and 18 a delete failed or done (a the message).
 */
public class ZoneEvent extends EventBase {

	public Object a;
	public Object b;
	public Object data;

	public ZoneEvent(int what) {
		super(what);
	}

	public ZoneEvent(int what, Object data) {
		super(what);
		this.data = data;
	}

	public ZoneEvent(int what, Object a, Object b) {
		super(what);
		this.a = a;
		this.b = b;
	}
}

package cn.oa.android.support.app.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * A change of the gesture password; what tells which (3: the pattern was changed).
 */
public class GesturePasswordEvent extends EventBase {

	public GesturePasswordEvent(int what) {
		super(what);
	}
}

package cn.oa.android.support.app.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * Asks open screens to close: type 1 after a login finished (the login screens close), 0 when the
 * app restarts its screens.
 */
public class FinishActivityEvent extends EventBase {

	public int type;

	public FinishActivityEvent() {
	}

	public FinishActivityEvent(int type) {
		super(type);
		this.type = type;
	}
}

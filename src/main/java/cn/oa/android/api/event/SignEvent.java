/*
 * Event carrying only a what code; EDIT_SIGN_SUSSESS is 5011.
 */
package cn.oa.android.api.event;

import cn.oa.android.support.app.job.event.EventBase;

public class SignEvent extends EventBase{
	public static final int EDIT_SIGN_SUSSESS=5011;

	public SignEvent(int what) {
		super(what);
	}
}

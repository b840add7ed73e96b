package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * Progress of a check-in post: what 1 started, 2 done (locaid is the stored location), 3 failed
 * (errormsg tells why).
 */
public class LocationEvent extends EventBase {

	public long locaid;
	public String errormsg;
}

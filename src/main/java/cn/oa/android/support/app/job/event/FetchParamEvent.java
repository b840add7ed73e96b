package cn.oa.android.support.app.job.event;

/**
 * Progress of fetching the parameter (category) lists: what 1 started, 2 finished, 3 failed.
 */
public class FetchParamEvent extends EventBase {

	public FetchParamEvent(int what) {
		super(what);
	}
}

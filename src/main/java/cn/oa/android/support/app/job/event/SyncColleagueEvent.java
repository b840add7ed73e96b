package cn.oa.android.support.app.job.event;

/**
 * Progress of a colleague sync: what 1 started, 2 finished (the tables hold the new data), 3 failed.
 */
public class SyncColleagueEvent extends EventBase {

	public SyncColleagueEvent(int what) {
		super(what);
	}
}

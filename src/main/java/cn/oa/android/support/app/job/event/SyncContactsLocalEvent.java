package cn.oa.android.support.app.job.event;

/**
 * Progress of copying the phone's address book into the contact table: what 1 started, 2 finished, 3 failed.
 */
public class SyncContactsLocalEvent extends EventBase {

	public SyncContactsLocalEvent(int what) {
		super(what);
	}
}

package cn.oa.android.support.app.job.event;

/**
 * Base of the events posted on the app's event bus. what is the event code: each subclass names
 * its codes, and subscribers switch on it.
 */
public class EventBase {

	public int what;

	public EventBase() {
	}

	public EventBase(int what) {
		this.what = what;
	}
}

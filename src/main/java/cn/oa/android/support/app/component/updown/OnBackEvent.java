package cn.oa.android.support.app.component.updown;

/**
 * Back was pressed in the manager: key is "back", doneShown whether the finished list is shown.
 */
public class OnBackEvent {

	public String key;
	public boolean doneShown;

	public OnBackEvent(String key, boolean doneShown) {
		this.key = key;
		this.doneShown = doneShown;
	}
}

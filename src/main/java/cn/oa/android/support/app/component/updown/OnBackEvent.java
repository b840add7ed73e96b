package cn.oa.android.support.app.component.updown;

/**
 * Back was pressed in the manager: a is the key ("back"), b whether the finished list is shown.
 */
public class OnBackEvent {

	public String a;
	public boolean b;

	public OnBackEvent(String a, boolean b) {
		this.a = a;
		this.b = b;
	}
}

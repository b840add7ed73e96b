package cn.oa.android.support.app.component.updown;

/**
 * A button of the manager's edit bars: cancel, select all or delete, for the list isDone tells;
 * e asks to refresh the select-all button after a delete.
 */
public class ButtonClickEvent {

	public boolean isDone;
	public boolean isCancel;
	public boolean isSelectAll;
	public boolean isDelete;
	public boolean e;
}

package cn.oa.android.support.app.component.updown;

/**
 * A list of the upload/download manager enters (isEdit) or leaves its selection mode; isDone tells
 * which list.
 */
public class ItemLongClickEvent {

	public boolean isDone;
	public boolean isEdit;

	public ItemLongClickEvent(boolean isDone, boolean isEdit) {
		this.isDone = isDone;
		this.isEdit = isEdit;
	}
}

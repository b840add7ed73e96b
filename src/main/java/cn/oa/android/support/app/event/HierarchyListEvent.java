package cn.oa.android.support.app.event;

/**
 * Between the screens of a member picker: type 1 the selection changed (recount), 2 reload the list.
 */
public class HierarchyListEvent {

	public int type;
}

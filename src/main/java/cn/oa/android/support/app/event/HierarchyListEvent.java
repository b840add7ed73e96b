package cn.oa.android.support.app.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * Between the screens of a member picker: a 1 the selection changed (recount), 2 reload the list.
 */
public class HierarchyListEvent extends EventBase {

	public int a;
}

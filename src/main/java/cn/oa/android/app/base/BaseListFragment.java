package cn.oa.android.app.base;

import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.stat.UMengMobiClick;

/**
 * The base of the app's list fragments: the paged list of ListFragmentBaseEx with the app's page statistics.
 */
public abstract class BaseListFragment extends ListFragmentBaseEx {

	protected final UMengMobiClick analytics = UMengMobiClick.getInstance();

}

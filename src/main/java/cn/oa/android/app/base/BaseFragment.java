package cn.oa.android.app.base;

import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.stat.UMengMobiClick;

/**
 * The base of the app's fragments: FragmentBase with the app's page statistics (analytics). Subclasses mark
 * the start and end of their page with onPageStart/onPageEnd.
 */
public abstract class BaseFragment extends FragmentBase {

	protected final UMengMobiClick analytics = UMengMobiClick.getInstance();

}

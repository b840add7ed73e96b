package cn.oa.android.app.base;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.stat.UMengMobiClick;

/**
 * 应用页面的基类: ActivityBase with the app's page statistics (analytics, pageTracker) and its
 * logger (AppLogger). Subclasses report their page to the statistics in onResume/onPause.
 */
public abstract class BaseActivity extends ActivityBase {

	protected final UMengMobiClick analytics = UMengMobiClick.getInstance();
	protected final UMengMobiClick pageTracker = analytics;
	protected final Logger AppLogger = Logger.getLogger();

}

package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * The user cleared the app's cache: web views drop theirs too.
 */
public class ClearCacheEvent extends EventBase {
}

package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * The app is exiting: open screens close.
 */
public class ExitAppEvent extends EventBase {
}

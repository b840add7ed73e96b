/*
 * Payload-free event; its only data is the code given to the constructor, such as CODE_15341.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class TaskEvent extends EventBase{

    public static final int CODE_15341 = 15341;

    public TaskEvent(int eventCode) {
        super(eventCode);
    }

}

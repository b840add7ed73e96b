/*
 * Reports connectivity: the constructor always hands code 2 to the base and stores the connected
 * flag, which has no setter.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**网络有效状态修改事件
 *
 */
public class NetAvailableChangedEvent extends EventBase {

    private boolean connected = false;

    public NetAvailableChangedEvent(boolean connected) {
        super(2);
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}

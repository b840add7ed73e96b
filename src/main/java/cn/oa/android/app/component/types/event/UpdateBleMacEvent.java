/*
 * Carries a MAC address string with an event code; the constructor stores it in mac, and getMac
 * returns it with no setter and no format check.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class UpdateBleMacEvent extends EventBase {

    private String mac;

    /**
     *
     *
     * @param eventCode
     *            事件代码
     * @param macAddress
     *            蓝牙
     */
    public UpdateBleMacEvent(int eventCode, String macAddress) {
        super(eventCode);
        this.mac = macAddress;
    }



    public String getMac() {
        return mac;
    }
}

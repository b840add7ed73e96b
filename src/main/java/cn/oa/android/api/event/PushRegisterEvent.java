/*
 * Event pairing a what code, such as GET_TOKEN_OK (5), with a device token.
 */
package cn.oa.android.api.event;

import cn.oa.android.support.app.job.event.EventBase;

public class PushRegisterEvent extends EventBase {
  public static final int GET_TOKEN_OK = 5;
  public String deviceToken;

  public PushRegisterEvent(int what, String deviceToken) {
    super(what);
    this.deviceToken = deviceToken;
  }
}

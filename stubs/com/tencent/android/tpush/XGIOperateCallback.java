// Stand-in for the XG push SDK (not served by any registry): answer to a register or unregister call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    /** data is the device token; flag is 0. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

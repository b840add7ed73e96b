// Stand-in for the Umeng share SDK (not served by any registry): carries the result of a handed-off share back to its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A share is handed to the platform's app with startActivityForResult; the hosting activity
 * forwards its results to {@link #onActivityResult}, and RESULT_OK reports success, anything else
 * a cancel.
 */
public class UMShareAPI {
    static final int REQUEST_CODE_BASE = 0x5AE0;
    private static UMShareAPI instance;

    private final SparseArray<Object[]> pending = new SparseArray<Object[]>();
    private int nextRequest = 0;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void start(Activity activity, Intent intent, SHARE_MEDIA platform, UMShareListener listener) {
        int requestCode = REQUEST_CODE_BASE + (nextRequest++ % 16);
        pending.put(requestCode, new Object[]{platform, listener});
        activity.startActivityForResult(intent, requestCode);
    }

    /** Results of request codes that no share started are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Object[] share = pending.get(requestCode);
        if (share == null) {
            return;
        }
        pending.remove(requestCode);
        SHARE_MEDIA platform = (SHARE_MEDIA) share[0];
        UMShareListener listener = (UMShareListener) share[1];
        if (listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}

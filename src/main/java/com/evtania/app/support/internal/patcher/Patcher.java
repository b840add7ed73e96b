package com.evtania.app.support.internal.patcher;

import android.content.Context;

public interface Patcher {
    boolean patch(Context context);
}

/*
 * Declares a Parcelable session identifier with loose and exact matching, a replaceable tag, an
 * optional caller class and a destroy step.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcelable;

public interface SerializableSessionId extends Parcelable {
    boolean matches(SerializableSessionId target);

    boolean isExactMatch(SerializableSessionId target);

    void destroy();

    String getId();

    Object getTag();

    Class getCallerClass();

    void setTag(Object tag);
}

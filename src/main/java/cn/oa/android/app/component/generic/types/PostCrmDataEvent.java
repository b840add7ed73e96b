/*
 * Carries an event type to EventBase plus an optional sub-type, payload and two long values; each
 * fuller constructor chains to a shorter one, so fields it does not take keep their defaults
 * (subType 0, data null, value and extraValue 0).
 */
package cn.oa.android.app.component.generic.types;

import cn.oa.android.support.app.job.event.EventBase;

public class PostCrmDataEvent extends EventBase {
    public static final int TYPE_100 = 100;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;

    public int subType = 0;
    public Object data;
    public long value;
    public long extraValue;

    public PostCrmDataEvent(int mType) {
        super(mType);
    }

    public PostCrmDataEvent(int mType, Object data) {
        this(mType);

        this.data = data;
    }

    public PostCrmDataEvent(int mType, int subType, Object data, long value) {
        this(mType);

        this.subType = subType;
        this.data = data;
        this.value = value;
    }

    public PostCrmDataEvent(int mType, int subType, Object data, long value, long extraValue) {
        this(mType, subType, data, value);

        this.extraValue = extraValue;
    }


}

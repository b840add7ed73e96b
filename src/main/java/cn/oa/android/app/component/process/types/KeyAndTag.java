package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A choice of a case step: its key (shown) and tag (the value it stands for: a number such as the turn index,
 * or an id such as a step action id).
 */
public class KeyAndTag extends BaseInfo {
    private String key;
    private Object tag;

    public String getKey() {
        return key;
    }

    public Object getTag() {
        return tag;
    }

    public KeyAndTag(String key, Object tag) {
        this.key = key;
        this.tag = tag;
    }

}

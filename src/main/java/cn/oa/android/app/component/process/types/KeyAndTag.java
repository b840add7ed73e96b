package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A choice of a case step: its key (shown) and tag (its number).
 */
public class KeyAndTag extends BaseInfo {
    private String key;
    private int tag;

    public String getKey() {
        return key;
    }

    public int getTag() {
        return tag;
    }

    public KeyAndTag(String key, int tag) {
        this.key = key;
        this.tag = tag;
    }

}

package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 表单项的设置: setdata is the item's setting text (for a number input, its label/format settings).
 */
public class CasesFormItemInfo extends BaseInfo {
    private String setdata;

    public String getSetdata() {
        return setdata;
    }
}

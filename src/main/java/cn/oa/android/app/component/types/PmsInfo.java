package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the internal mail request, mapped from its JSON by PmsParser.
 */
public class PmsInfo extends BaseInfo {


}

package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the module count request, mapped from its JSON by AppCountParser.
 */
public class AppCountInfo extends BaseInfo {


}

package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the push list request, mapped from its JSON by PushListParse.
 */
public class PushListInfo extends BaseInfo {


}

package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the push message request, mapped from its JSON by PushMsgInfoParser.
 */
public class PushMsgInfo extends BaseInfo {


}

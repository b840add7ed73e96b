package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the notice detail request, mapped from its JSON by PushMsgNotifyDetailParser.
 */
public class PushMsgNoticeDetailInfo extends BaseInfo {


}

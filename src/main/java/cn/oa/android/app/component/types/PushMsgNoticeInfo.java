package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A pushed notice, mapped from its JSON by PushMsgNotifyParser.
 */
public class PushMsgNoticeInfo extends BaseInfo {


}

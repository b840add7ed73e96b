package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A chat message, as the withdraw events carry it.
 */
public class MessageBase extends BaseInfo {
}

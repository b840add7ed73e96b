package cn.oa.android.app.im.utils;

import android.app.Activity;

import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;

/**
 * 聊天页面跳转
 */
public class UIHelper extends cn.oa.android.app.component.UIHelper {

	/** Opens the chat of a recent session: with the group or the person it is with. */
	public static void pushChatActivity(Activity activity, RecentInfo info) {
		pushChatActivity(activity, info.getPeerid(),
				info.getSessionType() == SysConstant.SessionType.GROUP.value());
	}
}

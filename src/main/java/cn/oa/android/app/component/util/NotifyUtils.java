package cn.oa.android.app.component.util;

import android.content.Context;

import cn.oa.android.app.component.types.event.SysPmsNumEvent;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.NotificationHelper;

/**
 * The unread counts of the system messages and of the internal mail (PMS), kept per user in the
 * shared preferences under SharedPreferencesUtils.getSysMessgae() and getPmsMessage().
 */
public class NotifyUtils {

    /**
     * The user opened the system messages (AppData.SYS_MSG_TYPE) or the internal mail
     * (AppData.PMS_MSG_TYPE): their unread count becomes 0, the mail's notification is removed,
     * and the new count is posted as a SysPmsNumEvent.
     */
    public static void updateSysPms(Context context, int type) {
        String key;
        if (type == AppData.SYS_MSG_TYPE) {
            key = SharedPreferencesUtils.getSysMessgae();
        } else if (type == AppData.PMS_MSG_TYPE) {
            key = SharedPreferencesUtils.getPmsMessage();
            NotificationHelper.cancel(context, cn.oa.android.support.app.AppData.NotificationMode.PMS.ordinal());
        } else {
            return;
        }
        SharedPreferencesUtils.setParam(context, key, 0);
        SysPmsNumEvent event = new SysPmsNumEvent(type);
        event.setNum(0);
        AppContextBase.getInstance().getEventBus().post(event);
    }
}

/*
 * Adds fixed entries to the top of the recent-chat list and sends taps on them to their own
 * screens instead of a chat. onLoadOtherData puts a system-message entry at index 0 and, when
 * module info 2028 exists for the current enterprise, a second entry at index 1 named after that
 * module. onItemClick checks each tapped entry's latest message type. It calls
 * NotifyUtils.updateSysPms and opens the matching screen for the two fixed types, and hands every
 * other entry to the parent fragment.
 */
package cn.oa.android.app.ui.home;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.NotifyUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.app.im.ui.fragment.RecentChatFragment;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.model.ModuleModel;

import java.util.List;

public class MsgFragment extends RecentChatFragment {

    @Override protected void onItemClick(RecentInfo info) {
        if (info.getLatestMsgType() == AppData.SYS_MSG_TYPE) {
            NotifyUtils.updateSysPms(getActivity(), AppData.SYS_MSG_TYPE);
            UIHelper.pushSystemMessageActivity(getActivity());
        } else if (info.getLatestMsgType() == AppData.PMS_MSG_TYPE) {
            NotifyUtils.updateSysPms(getActivity(), AppData.PMS_MSG_TYPE);
            UIHelper.pushPMSActivity(getActivity());
        } else {
            super.onItemClick(info);
        }
    }

    @Override
    protected void onLoadOtherData(List<RecentInfo> list) {
        // 在此可以添加自定义内容到最近会话列表中
        // 这里添加系统消息到会话中
        RecentInfo sm = new RecentInfo();
        sm.setName(getString(R.string.sysmessage));
        sm.setLatestMsgData("");
        sm.setLatestMsgType(AppData.SYS_MSG_TYPE);
        sm.setSessionType(SysConstant.SessionType.SINGLE.value());
        // Each fixed entry is marked as pinned and given an empty preview text.
        sm.setTop(true);

        list.add(0, sm);


        ModuleInfo pms = ModuleModel.getInstance().loadModuleInfo(AppContextBase.getInstance().getEnterpriseNo(), 2028L);
        if (pms != null) {
            RecentInfo pi = new RecentInfo();
            pi.setName(pms.getMname());
            pi.setLatestMsgData("");
            pi.setLatestMsgType(AppData.PMS_MSG_TYPE);
            pi.setSessionType(SysConstant.SessionType.SINGLE.value());
            pi.setTop(true);
            // Index 1 places this entry right after the system-message entry at index 0 and ahead
            // of the loaded conversations.
            list.add(1, pi);
        }
    }


}

package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时流转: the steps that get a deadline and a reminder; ifall 1 means every step is limited (no choice).
 */
public class LimitTurnInfo extends BaseInfo {
    private int ifall = 1;
    private List<LimitTurnItemInfo> list = new ArrayList<LimitTurnItemInfo>();

    public int getIfall() {
        return ifall;
    }

    public List<LimitTurnItemInfo> getList() {
        return list;
    }

    public void setList(List<LimitTurnItemInfo> list) {
        this.list = list;
    }
}

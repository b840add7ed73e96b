package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;
import java.util.List;

/**
 * 节点控制: a node switch group, its name and the nodes in it.
 */
public class SwitchListInfo extends BaseInfo {
    private String name;
    private List<SwitchListItem> nodelist;

    public String getName() {
        return name;
    }

    public List<SwitchListItem> getNodelist() {
        return nodelist;
    }

    /** One node of the group. */
    public static class SwitchListItem extends BaseInfo {
    }

}

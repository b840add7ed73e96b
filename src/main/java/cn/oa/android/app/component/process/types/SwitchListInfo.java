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
        private String nodeid;
        private String name;
        private int select;

        public String getNodeid() {
            return nodeid;
        }

        public String getName() {
            return name;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            this.select = select;
        }
    }

}

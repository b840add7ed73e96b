package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;
import java.util.List;

/**
 * 流程选择 of a case form: the flows to choose from and the one selected.
 */
public class CaseFlowInfo extends BaseInfo {
    private List<ProcessInfo> processlist;
    private int selectwid;

    public List<ProcessInfo> getProcesslist() {
        return processlist;
    }

    public int getSelectwid() {
        return selectwid;
    }

    /** One flow. */
    public static class ProcessInfo extends BaseInfo {
        private long wfversionid;
        private String name;
        private String remark;

        public long getWfversionid() {
            return wfversionid;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }
    }

}

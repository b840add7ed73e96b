package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 下一节点的承办人: the node and the udps (user*department*position, comma separated) chosen for it.
 */
public class NodeUndertaker extends BaseInfo {
    private long nodeid;
    private String undertaker;

    public NodeUndertaker(long nodeid, String undertaker) {
        this.nodeid = nodeid;
        this.undertaker = undertaker;
    }

    public long getNodeid() {
        return nodeid;
    }

    public String getUndertaker() {
        return undertaker;
    }
}

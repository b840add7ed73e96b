package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 下一节点的流转方式: the node and its turn (the index of the option chosen for it).
 */
public class NodeTurn extends BaseInfo {
    private long nodeid;
    private int turn;

    public NodeTurn(long nodeid, int turn) {
        this.nodeid = nodeid;
        this.turn = turn;
    }

    public long getNodeid() {
        return nodeid;
    }

    public int getTurn() {
        return turn;
    }
}

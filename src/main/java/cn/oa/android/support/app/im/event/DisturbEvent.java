/*
 * Carries a do-not-disturb event. The int code passed to the constructor goes to EventBase, and
 * the list of DisturInfo entries, the session type and the session id are attached afterwards
 * through setters.
 */
package cn.oa.android.support.app.im.event;

import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.job.event.EventBase;

import java.util.List;

public class DisturbEvent extends EventBase {

    /**
     * 消息免扰请求事件
     */
    public static final int DISTURB_EVENT_1 = 1441;

    /**
     * 消息免扰响应事件
     */
    public static final int DISTURB_EVENT_2 = 1442;

    /**
     * 关闭/开启免扰
     */
    public static final int DISTURB_EVENT_3 = 1443;

    private List<IMBaseDefine.DisturInfo> list;
    private int sessionType;
    private long sessionid;

    public List<IMBaseDefine.DisturInfo> getList() {
        return list;
    }

    public void setList(List<IMBaseDefine.DisturInfo> list) {
        this.list = list;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Any int is accepted and handed to EventBase unchanged. Until the setters run, list is null
     * and sessionType and sessionid are 0.
     */
    public DisturbEvent(int what){
        super(what);
    }
}

/*
 * One selectable step of a limited-time turn. The name is read-only, while the choice flag and
 * both limits have setters so a screen can edit them in place.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 限时流转的一项: a step with its remind and deadline limits; select is 1 when chosen.
 */
public class LimitTurnItemInfo extends BaseInfo {
    private String name;
    /**
     * Stays 0, meaning not chosen, until it is set to 1.
     */
    private int select;
    private String remindtimelimit;
    private String deadlinelimit;

    public String getName() {
        return name;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getRemindtimelimit() {
        return remindtimelimit;
    }

    public void setRemindtimelimit(String remindtimelimit) {
        this.remindtimelimit = remindtimelimit;
    }

    public String getDeadlinelimit() {
        return deadlinelimit;
    }

    public void setDeadlinelimit(String deadlinelimit) {
        this.deadlinelimit = deadlinelimit;
    }
}

package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 流程内容 of a case step: the opinion situation (text and signature image) and the action info (JSON).
 */
public class FlowContent extends BaseInfo {
    private String situation;
    private String situationurl;
    private String actioninfo;

    public String getSituation() {
        return situation;
    }

    public String getSituationurl() {
        return situationurl;
    }

    public String getActioninfo() {
        return actioninfo;
    }

    /** What the step can do. */
    public static class ActionInfo extends BaseInfo {
        /** The free flow that a step may add. */
        public static class AddFreeFlow extends BaseInfo {
        }
    }

    /** A step action. */
    public static class StepAction extends BaseInfo {
    }

    /** A pass choice. */
    public static class Pass extends BaseInfo {
    }

    /** An opinion. */
    public static class Situation extends BaseInfo {
    }

}

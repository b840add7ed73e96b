package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 下一节点: the next steps of a case; canEditList is the JSON list of the EditTag steps the user may edit.
 */
public class NodeMain extends BaseInfo {
    private String canEditList;

    public String getCanEditList() {
        return canEditList;
    }

    /** A next step that can be edited: its undertakers and turn. */
    public static class EditTag extends BaseInfo {
    }

    /** A person of a step. */
    public static class People extends BaseInfo {
    }

}

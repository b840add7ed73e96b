/*
 * Read-only record of one approval: every field has a getter, and none has a setter or constructor
 * argument, so the values are only what was filled in when the object was built. uptime is kept as
 * text here.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 一条审批记录: 审批人、时间 (毫秒)、态度和意见、签名图 (approvaltype 为 0 时是指纹)、附件 (JSON 文本)。
 */
public class ApprovalInfo extends BaseInfo {
    /**
     * The case this record belongs to; casenodeid below names the node of that case it was given
     * on.
     */
    private long caseid;
    private long casenodeid;
    private String undertakername;
    private String uptime;
    private String attitudetxt;
    private String remark;
    private int approvaltype;
    private String signimg;
    private String att;

    public long getCaseid() {
        return caseid;
    }

    public long getCasenodeid() {
        return casenodeid;
    }

    public String getUndertakername() {
        return undertakername;
    }

    public String getUptime() {
        return uptime;
    }

    public String getAttitudetxt() {
        return attitudetxt;
    }

    public String getRemark() {
        return remark;
    }

    public int getApprovaltype() {
        return approvaltype;
    }

    public String getSignimg() {
        return signimg;
    }

    public String getAtt() {
        return att;
    }
}

/*
 * Holds the four applicant fields of a verification-code request; it has only setters, so a caller
 * fills each value in turn and then hands the object on to be serialized.
 */
package cn.oa.android.app.ui.user.certificate;

/**
 * 申请验证码的请求 (sent as JSON to the certificate service's ApplyCert).
 */
public class ApplyCertReq {
    private String businessNum;
    private String name;
    private String SN;
    private String phone;

    public void setBusinessNum(String businessNum) {
        this.businessNum = businessNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

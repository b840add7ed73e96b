package cn.oa.android.app.ui.user.certificate;

/**
 * 申请数字证书的请求 (sent as JSON to the certificate service's DownloadCert): the certificate
 * request (P10) made on the device and the applicant's data.
 */
public class DownloadCertReq {
    private String p10;
    private String name;
    private String SN;
    private String verifyCode;
    private String businessNum;

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setBusinessNum(String businessNum) {
        this.businessNum = businessNum;
    }
}

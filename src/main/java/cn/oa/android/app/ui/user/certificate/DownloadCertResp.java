package cn.oa.android.app.ui.user.certificate;

/**
 * DownloadCert 的应答: errorCode "0" and the signed certificate (P7B) to install.
 */
public class DownloadCertResp {
    private String errorCode;
    private String p7b;

    public String getErrorCode() {
        return errorCode;
    }

    public String getP7b() {
        return p7b;
    }
}

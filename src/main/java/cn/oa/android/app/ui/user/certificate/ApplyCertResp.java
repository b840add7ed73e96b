package cn.oa.android.app.ui.user.certificate;

/**
 * ApplyCert 的应答: errorCode "0" means the verification code was sent.
 */
public class ApplyCertResp {
    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}

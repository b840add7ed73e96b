/*
 * Holds the data of a certificate login: the certificate, a random text, its signature and the
 * result code of a device step. Each field has a getter and a setter and stays null until it is
 * set.
 */
package cn.oa.android.app.ui.user.certificate;

import com.calrefen.com.securecoreapi.ResultCodes;

/**
 * 证书登录的附加数据: the device certificate, a random text (Base64), its signature and the result
 * code of the last device step.
 */
public class ExtDataInfo {
    private String certificate;
    private String randomString;
    private String signature;
    /**
     * This is the result type of the secure core library, so the code of the last device step
     * travels with the values that step produced.
     */
    private ResultCodes resultCodes;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getRandomString() {
        return randomString;
    }

    public void setRandomString(String randomString) {
        this.randomString = randomString;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ResultCodes getResultCodes() {
        return resultCodes;
    }

    public void setResultCodes(ResultCodes resultCodes) {
        this.resultCodes = resultCodes;
    }
}

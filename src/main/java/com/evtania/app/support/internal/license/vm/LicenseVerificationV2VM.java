package com.evtania.app.support.internal.license.vm;

public class LicenseVerificationV2VM extends VersionVM {
    private String encoded;
    private String checkValue;

    public LicenseVerificationV2VM(String encoded,String checkValue){
        this.encoded = encoded;
        this.checkValue = checkValue;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public String getEncoded() {
        return encoded;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public LicenseVerificationV2VM() {
        super();
        setVersion("3.0");
    }
}

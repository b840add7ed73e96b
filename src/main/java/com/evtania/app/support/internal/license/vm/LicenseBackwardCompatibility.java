package com.evtania.app.support.internal.license.vm;

public class LicenseBackwardCompatibility extends LicenseVerificationVM {

    private LicenseVerification verification = new LicenseVerification();

    public LicenseBackwardCompatibility() {
        super(LicenseVerificationResult.ERROR);
    }

    public void setVerification(LicenseVerification verification) {
        this.verification = verification;
    }

    public LicenseBackwardCompatibility nullToUnknown(
            String expiresIn) {
        verification.setExpiresIn(expiresIn);
        return this;
    }

    public void syncFromResult() {
        this.setCode(this.getResult().getCode())
                .nullToUnknown(
                        this.getExpirationDate() != null
                                ? this.getExpirationDate().toString()
                                : "unknown");
    }

    public LicenseVerification getVerification() {
        return verification;
    }

    public LicenseBackwardCompatibility setCode(int code) {
        verification.setCode(code);
        return this;
    }

    /**
     * For backward compatibility only.
     */
    public static class LicenseVerification {
        private String pdfAuthorities = "DEPRECATED";
        private String apiVersion = "BACKWARD API 1.0";
        private int code = 16;
        private String expiresIn;

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setPdfAuthorities(String pdfAuthorities) {
            this.pdfAuthorities = pdfAuthorities;
        }

        public String getPdfAuthorities() {
            return pdfAuthorities;
        }

        public String getApiVersion() {
            return apiVersion;
        }

        @Override
        public String toString() {
            return "LicenseVerification{" +
                    "pdfAuthorities='" + pdfAuthorities + '\'' +
                    ", expiresIn='" + expiresIn + '\'' +
                    ", code=" + code +
                    '}';
        }

        public int getCode2() {
            return code;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public void setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}

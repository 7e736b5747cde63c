/*
 * Wraps a license verification result in a legacy-shaped nested object, so callers expecting the
 * older response layout still get a code and an expiry string. The outer object inherits all
 * verification fields and starts at ERROR. syncVerification copies its result code and expiration
 * into the nested LicenseVerification, whose fluent setters this class also exposes.
 */
package com.evtania.app.support.internal.license.vm;

public class LicenseBackwardCompatibility extends LicenseVerificationVM {

    private LicenseVerification verification = new LicenseVerification();

    public LicenseBackwardCompatibility() {
        super(LicenseVerificationResult.ERROR);
    }

    public LicenseBackwardCompatibility setCode(int code) {
        verification.setCode(code);
        return this;
    }

    public LicenseBackwardCompatibility setExpiresIn(String expiresIn){
        verification.setExpiresIn(expiresIn);
        return this;
    }

    /**
     * Must run after the result and expiration are set: until then the nested object keeps code
     * 16, which matches ERROR, and a null expiresIn. A missing date becomes the text unknown;
     * otherwise Date.toString is used.
     */
    public void syncVerification() {
        setCode(getResult().getCode()).setExpiresIn(getExpirationDate() != null ? getExpirationDate().toString() : "unknown");
    }

    public LicenseVerification getVerification() {
        return verification;
    }

    public void setVerification(LicenseVerification verification) {
        this.verification = verification;
    }

    public static class LicenseVerification {

        private String pdfAuthorities = "DEPRECATED";
        private String expiresIn;
        private String backwardApi = "BACKWARD API 1.0";
        /**
         * Defaults to 16, the same code ERROR carries, so an unsynced object carries the error
         * code.
         */
        private int code = 16;

        public int getCode2() {
            return code;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getPdfAuthorities() {
            return pdfAuthorities;
        }


        public String getBackwardApi() {
            return backwardApi;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setPdfAuthorities(String pdfAuthorities) {
            this.pdfAuthorities = pdfAuthorities;
        }

        public void setBackwardApi(String backwardApi) {
            this.backwardApi = backwardApi;
        }

        @Override
        public String toString() {
            return "LicenseVerification{" +
                    "pdfAuthorities='" + pdfAuthorities + '\'' +
                    ", expiresIn='" + expiresIn + '\'' +
                    ", code=" + code +
                    '}';
        }
    }

}

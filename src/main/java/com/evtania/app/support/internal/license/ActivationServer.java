/*
 * Declares the contract a license activation endpoint must meet: whether it runs in test mode,
 * which API version it speaks, its server URL and the PEM certificate used with it. The interface
 * also carries a fixed URL and certificate as constants, and LicenseConfiguration supplies both of
 * the implementations in this code.
 */
package com.evtania.app.support.internal.license;

public interface ActivationServer {

    /**
     * The two protocol versions an ActivationServer can report through getApiVersion;
     * LicenseConfiguration defaults to V2 and switches to V3 when offline mode is enabled.
     */
    enum APIVersion {
        V2,
        V3
    }

    /**
     * Interface fields are implicitly public static final, so this URL and the certificate below
     * are constants shared by every implementation, and they shadow same-named fields inside
     * implementing classes.
     */
    String serverUrl = "http://license.example";

    /**
     * The PEM text is kept whole, including its BEGIN and END lines and the trailing newline on
     * each line.
     */
    String certificatePem = "-----BEGIN CERTIFICATE-----\n" +
            "MIID/jCCAuagAwIBAgIEPbFOZTANBgkqhkiG9w0BAQsFADCBmzELMAkGA1UEBhMC\n" +
            "Q04xEjAQBgNVBAgMCemHjeW6huW4gjESMBAGA1UEBwwJ5Y2X5bK45Yy6MScwJQYD\n" +
            "VQQKDB7ph43luobova/oiKrnp5HmioDmnInpmZDlhazlj7gxFTATBgNVBAsMDOi9\n" +
            "r+iIquenu+WKqDEkMCIGA1UEAwwb6L2v6Iiq6K645Y+v5ZKM5o6I5p2D5pyN5Yqh\n" +
            "MB4XDTE4MDExMjAxNTgwM1oXDTIzMDExMTAxNTgwM1owgZsxCzAJBgNVBAYTAkNO\n" +
            "MRIwEAYDVQQIDAnph43luobluIIxEjAQBgNVBAcMCeWNl+WyuOWMujEnMCUGA1UE\n" +
            "Cgwe6YeN5bqG6L2v6Iiq56eR5oqA5pyJ6ZmQ5YWs5Y+4MRUwEwYDVQQLDAzova/o\n" +
            "iKrnp7vliqgxJDAiBgNVBAMMG+i9r+iIquiuuOWPr+WSjOaOiOadg+acjeWKoTCC\n" +
            "ASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAOHumK7dBozdjy6Fp98B099I\n" +
            "aKKXE33995Al8haD4nX6Q/VbgVQUmVfZSdRfajZkRXt4DpSyxDU9lgkmnpXgx7fM\n" +
            "9ddvt189EsFtEUIVSPmSR+4Oso6E/ffDyHINtFWSAqwXvNpIK6NAUyDEL5FkyQgL\n" +
            "SS7HD1f1aeQFgpDof9uWh3xNYIMVT/+ZE5xwkX03HeSqgdBckrfwp7EY1lpgTBdN\n" +
            "nS+M9NIyr1NGGDRAGBhLWYSlUbWJFwOO+gM6QY8/4dCgz6AVxoG7gqfSH1MPg/eY\n" +
            "OKoRbFduU97VuDjpm8l+I8lVJw5IHgd10lOUuWm6sCbaDSSi/OEF2qInPpSjMVMC\n" +
            "AwEAAaNIMEYwJQYDVR0RBB4wHIIMbGljLm50a28uY29tggxMSUMuTlRLTy5DT00w\n" +
            "HQYDVR0OBBYEFFfRJjCQDqnB79OUfuHm02bbcU19MA0GCSqGSIb3DQEBCwUAA4IB\n" +
            "AQCa2uRiEw1FswxjxVZM6Hahr2vtaO9LTAMfziRN9F+N+2m0QK8OfW3FZ0pOiO4n\n" +
            "zPGF12pfk/jOwl2Xl0wutBb3wPRjA5wR+e/0PxfVPkFHUMTBD2Y63FhwTmPm65kG\n" +
            "dvhXtXuiGQn9rNkcNSTyz94MxyNu67x4GaXVIRkRdXZWfnrDv2A7IeVyqXCHLWpt\n" +
            "bHOCRV19UcMy6B3EQhZXaX/Q1xDfs+XEJsS92SmwER1ngTQ2VjSoV3BQaYZied3B\n" +
            "KOjxbTzfbd0Hx972No4hRtN8uphmq09oElJ0COXj2BND/Q8NIfiLGaooAXj984ry\n" +
            "Cic/Jc4buTorsshZckDqX4WV\n" +
            "-----END CERTIFICATE-----\n";

    /**
     * True for the built-in default server; the configured server returns the sandbox flag.
     */
    boolean isTestMode();

    APIVersion getApiVersion();

    String getServerUrl();

    /**
     * Returns PEM text in the same format as certificatePem.
     */
    String getCertificate();
}

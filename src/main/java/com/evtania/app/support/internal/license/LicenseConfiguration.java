/*
 * Holds process-wide license settings in static fields and hands out ActivationServer
 * implementations built from them. createDefaultServer returns fixed values: test mode, V3, a
 * built-in URL and a built-in certificate. createConfiguredServer instead reads the static fields
 * on every call. enableOffline overwrites those fields, so a configured server that was created
 * earlier still sees the later settings. isOfflineEnabled lets package code tell whether
 * enableOffline has ever run.
 */
package com.evtania.app.support.internal.license;

public class LicenseConfiguration {
    /**
     * This field and serverUrl start with the same values as the ActivationServer constants, and
     * enableOffline replaces both.
     */
    private static String certificatePem = "-----BEGIN CERTIFICATE-----\n" +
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
    private static String serverUrl = "http://license.example";

    /**
     * Only enableOffline sets this to true, and nothing in this class sets it back to false.
     */
    private static boolean offlineEnabled = false;
    /**
     * Starts at V2, and enableOffline always forces it to V3.
     */
    private static ActivationServer.APIVersion apiVersion = ActivationServer.APIVersion.V2;

    /**
     * Defaults to false. Only the three-argument enableOffline changes it, and the configured
     * server's isTestMode reports it.
     */
    private static boolean offlineSandbox;

    /**
     * The returned server ignores every static field here, so enableOffline has no effect on it.
     */
    static ActivationServer createDefaultServer() {
        return new ActivationServer() {
            @Override
            public boolean isTestMode() {
                return true;
            }

            @Override
            public APIVersion getApiVersion() {
                return APIVersion.V3;
            }

            @Override
            public String getServerUrl() {
                return "http://license.example";
            }

            @Override
            public String getCertificate() {
                return "-----BEGIN CERTIFICATE-----\n" +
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
            }
        };
    }

    /**
     * Each getter reads the current static value on every call instead of capturing it, so
     * settings changed after creation show up on this same instance.
     */
    static ActivationServer createConfiguredServer() {
        return new ActivationServer() {
            @Override
            public boolean isTestMode() {
                return offlineSandbox;
            }

            @Override
            public APIVersion getApiVersion() {
                return apiVersion;
            }

            // Qualified: the interface's own constants would otherwise shadow these fields.
            @Override
            public String getServerUrl() {
                return LicenseConfiguration.serverUrl;
            }

            @Override
            public String getCertificate() {
                return LicenseConfiguration.certificatePem;
            }
        };
    }

    /**
     * Stores the arguments exactly as given, so a null URL or certificate is later returned by
     * getServerUrl or getCertificate. The sandbox flag is not touched, so a value set by an
     * earlier three-argument call stays in effect.
     */
    public static void enableOffline(String serverUrl, String certificate) {
        offlineEnabled = true;
        LicenseConfiguration.apiVersion = ActivationServer.APIVersion.V3;
        LicenseConfiguration.serverUrl = serverUrl;
        LicenseConfiguration.certificatePem = certificate;
    }

    /**
     * Delegates first and only then sets the sandbox flag; the two-argument form never resets that
     * flag.
     */
    public static void enableOffline(String serverUrl, String certificate, boolean sandbox) {
        enableOffline(serverUrl, certificate);
        LicenseConfiguration.offlineSandbox = sandbox;
    }

    /**
     * Package-private, so it can be called only from code in this package.
     */
    static boolean isOfflineEnabled() {
        return offlineEnabled;
    }
}

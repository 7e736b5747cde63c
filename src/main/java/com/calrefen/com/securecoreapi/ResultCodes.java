/*
 * Lists the outcomes of the securecoreapi operations, each tied to a fixed integer from 0 for
 * SUCCESS to 19 that GetIntger returns. The numbers run in declaration order without gaps, so each
 * constant's value currently equals its ordinal().
 */
package com.calrefen.com.securecoreapi;

/**
 * Results of the securecoreapi operations; GetIntger() is the number kept as the error code.
 */
public enum ResultCodes {
    SUCCESS(0),
    SYSTEM_FAILURE(1),
    SecureCoreApp_Not_Connected(2),
    SecureCoreApp_Not_Found(3),
    RootKey_Not_Found(4),
    GenerateRootKey_Failed(5),
    Application_Not_Found(6),
    Application_Emun_Failed(7),
    Container_Not_Found(8),
    Container_Emun_Failed(9),
    KeyPair_Not_Found(10),
    GenerateKeyPair_Failed(11),
    LoadKeyPair_Failed(12),
    GenerateHash_Failed(13),
    GenerateSignature_Failed(14),
    CreateCertificateRequest_Failed(15),
    ExportCerfiticate_Failed(16),
    CertificateData_Not_Found(17),
    ReadCertificateData_Failed(18),
    InstallSignCert_Failed(19),
    ;

    private final int mValue;

    ResultCodes(int value) {
        mValue = value;
    }

    public int GetIntger() {
        return mValue;
    }
}

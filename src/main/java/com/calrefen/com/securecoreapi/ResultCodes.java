package com.calrefen.com.securecoreapi;

/**
 * Result codes of the secure core API: what a securecoreapi step returns; GetIntger() is the code kept as the
 * api's error code (0 is success, which is also its value before any step).
 */
public enum ResultCodes {
    SUCCESS(0),
    SYSTEM_FAILURE(1),
    SecureCoreApp_Not_Found(2),
    SecureCoreApp_Not_Connected(3),
    Application_Not_Found(4),
    Application_Emun_Failed(5),
    Container_Not_Found(6),
    Container_Emun_Failed(7),
    RootKey_Not_Found(8),
    GenerateRootKey_Failed(9),
    KeyPair_Not_Found(10),
    GenerateKeyPair_Failed(11),
    LoadKeyPair_Failed(12),
    GenerateHash_Failed(13),
    GenerateSignature_Failed(14),
    CreateCertificateRequest_Failed(15),
    InstallSignCert_Failed(16),
    CertificateData_Not_Found(17),
    ReadCertificateData_Failed(18),
    ExportCerfiticate_Failed(19);

    private final int code;

    ResultCodes(int code) {
        this.code = code;
    }

    public int GetIntger() {
        return code;
    }
}

// Stand-in for the secure-core crypto device API (a device, not served by any registry): a key container: one SM2 signing key pair and its certificate.
package iie.dcs.securecore.cls;

import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.blob.ECCSignatureBlob;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

public interface ILocalContainer {
    ResultCode SKF_CloseContainer();

    ResultCode SKF_GenECCKeyPair(int algorithm, ECCPublicKeyBlob publicKey);

    ResultCode SKF_CheckKeyPairExistence(boolean sign);

    byte[] SKF_ExportPublicKey(boolean sign) throws SecureCoreException;

    ResultCode SKF_ECCSignData(String pin, byte[] digest, ECCSignatureBlob signature);

    ResultCode SKF_ECCHashAndSignData(String pin, byte[] data, ECCSignatureBlob signature);

    ResultCode SKF_ImportCertificate(boolean sign, byte[] certificate);

    byte[] SKF_ExportCertificate(boolean sign);
}

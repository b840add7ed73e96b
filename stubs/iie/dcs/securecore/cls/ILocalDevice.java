// Stand-in for the secure-core crypto device API (a device, not served by any registry): the device: root key, applications and digests.
package iie.dcs.securecore.cls;

import android.content.Context;

import iie.dcs.securecore.blob.ECCPublicKeyBlob;
import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

import java.util.List;

public interface ILocalDevice {
    ResultCode Initialize(Context context);

    ResultCode CheckRootKeyExistence();

    ResultCode GenerateRootKey(String pin);

    ResultCode SKF_EnumApplication(List<String> names);

    ILocalApplication SKF_CreateApplication(String name) throws SecureCoreException;

    ILocalApplication SKF_OpenApplication(String name) throws SecureCoreException;

    IHash SKF_DigestInit(int algorithm, ECCPublicKeyBlob publicKey, byte[] id) throws SecureCoreException;
}

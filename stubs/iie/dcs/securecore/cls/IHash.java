// Stand-in for the secure-core crypto device API (a device, not served by any registry): an open digest.
package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

public interface IHash {
    byte[] SKF_Digest(byte[] data) throws SecureCoreException;

    ResultCode SKF_CloseHandle();
}

// Stand-in for the secure-core crypto device API (a device, not served by any registry): a device call that failed, with its result code.
package iie.dcs.securecore.excep;

import iie.dcs.securecore.data.ResultCode;

public class SecureCoreException extends Exception {
    public SecureCoreException(ResultCode resultCode, String message) {
        super(message + " (" + resultCode + ")");
    }
}

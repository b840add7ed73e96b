// Stand-in for the secure-core crypto device API (a device, not served by any registry): an application on the device, holding named containers.
package iie.dcs.securecore.cls;

import iie.dcs.securecore.data.ResultCode;
import iie.dcs.securecore.excep.SecureCoreException;

import java.util.List;

public interface ILocalApplication {
    ResultCode SKF_CloseApplication();

    ResultCode SKF_EnumContainer(List<String> names);

    ILocalContainer SKF_CreateContainer(String name) throws SecureCoreException;

    ILocalContainer SKF_OpenContainer(String name) throws SecureCoreException;
}

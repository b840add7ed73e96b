// Stand-in for the WPS Office service interface (a host program, not served by any registry): the binder the app gets when it binds the office service.
package cn.wps.moffice.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The app only holds this handle to know that the office program answered its bind; it calls
 * nothing on it.
 */
public interface OfficeService extends IInterface {

    abstract class Stub extends Binder implements OfficeService {
        static final String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The local service itself when it runs in this process, else a handle on the remote binder. */
        public static OfficeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OfficeService) {
                return (OfficeService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements OfficeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

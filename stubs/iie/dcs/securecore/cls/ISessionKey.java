// Stand-in for the secure-core crypto device API (a device, not served by any registry): a session key handle.
package iie.dcs.securecore.cls;

/** The app keeps a field of this type but opens no session key yet. */
public interface ISessionKey {
}

// Stand-in for the secure-core crypto device API (a device, not served by any registry): parameters of a block cipher call.
package iie.dcs.securecore.blob;

/** The app makes one and passes it to no call yet; it holds nothing. */
public class BlockCipherParam {
}

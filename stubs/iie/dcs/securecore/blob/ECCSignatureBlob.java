// Stand-in for the secure-core crypto device API (a device, not served by any registry): an SM2 signature (r, s).
package iie.dcs.securecore.blob;

/** r and s are 64-byte big-endian numbers, zero-padded on the left, so they read as positive. */
public class ECCSignatureBlob {
    private byte[] r;
    private byte[] s;

    public byte[] getR() {
        return r;
    }

    public void setR(byte[] r) {
        this.r = r;
    }

    public byte[] getS() {
        return s;
    }

    public void setS(byte[] s) {
        this.s = s;
    }
}

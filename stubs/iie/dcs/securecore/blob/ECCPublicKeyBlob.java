// Stand-in for the secure-core crypto device API (a device, not served by any registry): an SM2 public key as its two 32-byte coordinates.
package iie.dcs.securecore.blob;

public class ECCPublicKeyBlob {
    private byte[] xCoordinate;
    private byte[] yCoordinate;

    public byte[] getXCoordinate() {
        return xCoordinate;
    }

    public void setXCoordinate(byte[] xCoordinate) {
        this.xCoordinate = xCoordinate;
    }

    public byte[] getYCoordinate() {
        return yCoordinate;
    }

    public void setYCoordinate(byte[] yCoordinate) {
        this.yCoordinate = yCoordinate;
    }
}

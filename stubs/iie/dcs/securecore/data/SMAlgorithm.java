// Stand-in for the secure-core crypto device API (a device, not served by any registry): the algorithm identifiers the device takes.
package iie.dcs.securecore.data;

/** Identifiers as numbered by the public GM/T algorithm identifier standard. */
public enum SMAlgorithm {
    SGD_SM3(0x00000001),
    SGD_SM2_1(0x00020100);

    private final int value;

    SMAlgorithm(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

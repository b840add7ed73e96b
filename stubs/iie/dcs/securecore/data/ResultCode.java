// Stand-in for the secure-core crypto device API (a device, not served by any registry): result codes of the device calls.
package iie.dcs.securecore.data;

/** Codes as numbered by the public SKF interface standard; SAR_OK is success. */
public enum ResultCode {
    SAR_OK(0x00000000),
    SAR_FAIL(0x0A000001),
    SAR_NOTSUPPORTYETERR(0x0A000003),
    SAR_INVALIDPARAMERR(0x0A000006),
    SAR_KEYNOTFOUNDERR(0x0A00001B),
    SAR_CERTNOTFOUNDERR(0x0A00001C),
    SAR_PIN_INCORRECT(0x0A000024),
    SAR_APPLICATION_EXISTS(0x0A00002C),
    SAR_APPLICATION_NOT_EXISTS(0x0A00002E);

    public final int value;

    ResultCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

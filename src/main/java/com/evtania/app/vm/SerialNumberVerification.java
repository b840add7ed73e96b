/*
 * Result of checking a serial number: identity strings, the verification outcome, two counts and
 * several enum-valued attributes. Instances come from the error and ignored factories, the full
 * constructor, or a Parcel. isValid combines the outcome with StringUtils.valid checks on
 * serialNumber, version and licensee. Parceling encodes each enum as its ordinal and the date as
 * epoch milliseconds, using -1 for null in both cases, so writeToParcel and the Parcel constructor
 * must stay in step field by field.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.utils.StringUtils;

import java.util.Date;

public class SerialNumberVerification implements Parcelable {
    private String serialNumber;
    private String version;
    private String licensee;
    /**
     * Parceled as milliseconds with -1 meaning null, so a date exactly -1 ms from the epoch would
     * come back as null.
     */
    private Date expirationDate;//序列号过期时间
    private LicenseVerificationResult verificationResult;
    private int floatingValue;
    private int fixedValue;
    private OverdueStrategy overdueStrategy;
    private LicenseStatus status;
    private LicenseType type;
    private LicenseSource source;
    private ActivationType activationType;
    private String customerName;
    private String customerId;
    private ProductType product;

    /**
     * Private, so within this class only the error and ignored factories create instances through
     * it. Any field they do not assign stays null or 0.
     */
    private SerialNumberVerification() {
    }

    /**
     * Builds a failed result: "UNKNOWN" for version and licensee, the current time as the
     * expiration, both counts 0, and the NOTIFY strategy. Status, type, source, activation type,
     * product and both customer fields stay null. isValid then depends on errResult and on
     * StringUtils.valid.
     */
    public static SerialNumberVerification error(String serialNumber, LicenseVerificationResult errResult) {
        SerialNumberVerification verification = new SerialNumberVerification();
        verification.serialNumber = serialNumber;
        verification.version = "UNKNOWN";
        verification.licensee = "UNKNOWN";
        verification.expirationDate = new Date();
        verification.verificationResult = errResult;
        verification.floatingValue = 0;
        verification.fixedValue = 0;
        verification.overdueStrategy = OverdueStrategy.NOTIFY;
        return verification;
    }

    /**
     * Builds a result marked IGNORED, which isValid accepts as an outcome. It sets "ANY" for
     * version and licensee, both counts to 1, and the OMIT strategy. The caller's expiration date
     * is kept as given, even if it is null.
     */
    public static SerialNumberVerification ignored(String serialNumber, Date expirationDate) {
        SerialNumberVerification verification = new SerialNumberVerification();
        verification.serialNumber = serialNumber;
        verification.version = "ANY";
        verification.licensee = "ANY";
        verification.expirationDate = expirationDate;
        verification.overdueStrategy = OverdueStrategy.OMIT;
        verification.verificationResult = LicenseVerificationResult.IGNORED;
        verification.floatingValue = 1;
        verification.fixedValue = 1;
        return verification;
    }

    /**
     * Falls back to NOTIFY's name when no strategy is set, instead of returning null.
     */
    private String overdueStrategyName() {
        return overdueStrategy == null ? OverdueStrategy.NOTIFY.name() : overdueStrategy.name();
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public LicenseSource getSource() {
        return source;
    }

    public LicenseStatus getStatus() {
        return status;
    }

    public LicenseType getType() {
        return type;
    }

    public OverdueStrategy getOverdueStrategy() {
        return overdueStrategy;
    }

    public String getLicensee() {
        return licensee;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public ProductType getProduct() {
        return product;
    }

    public LicenseVerificationResult getVerificationResult() {
        return verificationResult;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * For example, an OK result whose three strings pass StringUtils.valid gives true. A null
     * result, or any outcome other than CREATED, OK or IGNORED, gives false whatever the strings
     * are. StringUtils.valid is still called first in every case.
     */
    public boolean isValid() {
        boolean vOk = verificationResult != null && (verificationResult.equals(LicenseVerificationResult.CREATED)
                || verificationResult.equals(LicenseVerificationResult.OK) || verificationResult.equals(LicenseVerificationResult.IGNORED));
        return StringUtils.valid(serialNumber, version, licensee) && vOk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serialNumber);
        dest.writeString(this.version);
        dest.writeString(this.licensee);
        // Writes -1 for a null date; the reader turns -1 back into null.
        dest.writeLong(this.expirationDate != null ? this.expirationDate.getTime() : -1);
        // Each enum is written as its ordinal, with -1 for null. The reader indexes values() with
        // that number, so the enum declarations must not be reordered or changed between writing
        // and reading.
        dest.writeInt(this.verificationResult == null ? -1 : this.verificationResult.ordinal());
        dest.writeInt(this.floatingValue);
        dest.writeInt(this.fixedValue);
        dest.writeInt(this.overdueStrategy == null ? -1 : this.overdueStrategy.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeInt(this.activationType == null ? -1 : this.activationType.ordinal());
        // customerName is parceled even though the full constructor has no parameter for it.
        dest.writeString(this.customerName);
        dest.writeString(this.customerId);
        dest.writeInt(this.product == null ? -1 : this.product.ordinal());
    }

    /**
     * Full constructor. customerName is not a parameter, so it stays null until setCustomerName is
     * called.
     */
    public SerialNumberVerification(String serialNumber, String version, String licensee, Date expirationDate, LicenseVerificationResult verificationResult, int floatingValue, int fixedValue, OverdueStrategy overdueStrategy, LicenseStatus status, LicenseType type, LicenseSource source, ActivationType activationType, String customerId, ProductType product) {
        this.serialNumber = serialNumber;
        this.version = version;
        this.licensee = licensee;
        this.expirationDate = expirationDate;
        this.verificationResult = verificationResult;
        this.floatingValue = floatingValue;
        this.fixedValue = fixedValue;
        // A null strategy becomes OMIT here. The setter and the Parcel constructor keep null as it
        // is.
        this.overdueStrategy = overdueStrategy == null ? OverdueStrategy.OMIT : overdueStrategy;
        this.status = status;
        this.type = type;
        this.source = source;
        this.activationType = activationType;
        this.customerId = customerId;
        this.product = product;
    }

    public void setExpirationDate(Date res) {
        this.expirationDate = res;
    }

    public void setLicensee(String res) {
        this.licensee = res;
    }

    public void setCustomerId(String res) {
        this.customerId = res;
    }

    public void setCustomerName(String res) {
        this.customerName = res;
    }

    public int getFloatingValue() {
        return floatingValue;
    }

    public void setVerificationResult(LicenseVerificationResult res) {
        this.verificationResult = res;
    }

    public void setFloatingValue(int res) {
        this.floatingValue = res;
    }

    public void setFixedValue(int res) {
        this.fixedValue = res;
    }

    public void setOverdueStrategy(OverdueStrategy res) {
        // Accepts null without the OMIT default that the constructor applies.
        this.overdueStrategy = res;
    }

    public void setStatus(LicenseStatus res) {
        this.status = res;
    }

    public void setType(LicenseType res) {
        this.type = res;
    }

    public void setSource(LicenseSource res) {
        this.source = res;
    }

    public ActivationType getActivationType() {
        return activationType;
    }

    public void setActivationType(ActivationType res) {
        this.activationType = res;
    }

    public void setProduct(ProductType res) {
        this.product = res;
    }

    protected SerialNumberVerification(Parcel in) {
        this.serialNumber = in.readString();
        this.version = in.readString();
        this.licensee = in.readString();
        long tmpExpirationDate = in.readLong();
        // Turns -1 back into null; any other value becomes a Date at that many milliseconds since
        // the epoch.
        this.expirationDate = tmpExpirationDate == -1 ? null : new Date(tmpExpirationDate);
        int tmpVerificationResult = in.readInt();
        // values()[n] throws ArrayIndexOutOfBoundsException if n is not -1 and lies outside the
        // current constants.
        this.verificationResult = tmpVerificationResult == -1 ? null : LicenseVerificationResult.values()[tmpVerificationResult];
        this.floatingValue = in.readInt();
        this.fixedValue = in.readInt();
        int tmpOverdueStrategy = in.readInt();
        // A null read here stays null; the constructor's OMIT default does not apply on this path.
        this.overdueStrategy = tmpOverdueStrategy == -1 ? null : OverdueStrategy.values()[tmpOverdueStrategy];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : LicenseStatus.values()[tmpStatus];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : LicenseType.values()[tmpType];
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : LicenseSource.values()[tmpSource];
        int tmpActivationType = in.readInt();
        this.activationType = tmpActivationType == -1 ? null : ActivationType.values()[tmpActivationType];
        this.customerName = in.readString();
        this.customerId = in.readString();
        int tmpProduct = in.readInt();
        this.product = tmpProduct == -1 ? null : ProductType.values()[tmpProduct];
    }

    /**
     * Required by Parcelable; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<SerialNumberVerification> CREATOR = new Creator<SerialNumberVerification>() {
        @Override
        public SerialNumberVerification createFromParcel(Parcel source) {
            return new SerialNumberVerification(source);
        }

        @Override
        public SerialNumberVerification[] newArray(int size) {
            return new SerialNumberVerification[size];
        }
    };
}

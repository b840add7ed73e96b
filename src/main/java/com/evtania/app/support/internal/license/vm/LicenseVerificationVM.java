package com.evtania.app.support.internal.license.vm;

import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.ActivationType;
import com.evtania.app.vm.LicenseSource;
import com.evtania.app.vm.LicenseStatus;
import com.evtania.app.vm.LicenseType;
import com.evtania.app.vm.OverdueStrategy;
import com.evtania.app.vm.ProductType;
import com.evtania.app.vm.SerialNumberVerification;

import java.util.Date;

/**
 * 网络请求序列号认证返回的对象
 */

public class LicenseVerificationVM extends VersionVM {
    private LicenseVerificationResult result = LicenseVerificationResult.LOW_VALUE;
    private Date expirationDate;
    private String error;
    private Integer fixedValue;
    private Integer floatingValue;
    private String corporation;
    private OverdueStrategy overdueStrategy = OverdueStrategy.NOTIFY;
    private LicenseStatus status;
    private LicenseType licenseType;
    private LicenseSource licenseSource;
    private ActivationType activationType;
    private ProductType productType;
    private String productName;
    private String productVersion;

    LicenseVerificationVM(LicenseVerificationResult result) {
        this.result = result;
    }

    private static LicenseVerificationVM withUnknownDefaults(LicenseVerificationVM vm){
        vm.setStatus(LicenseStatus.UNKNOWN);
        vm.setLicenseSource(LicenseSource.UNKNOWN);
        vm.setLicenseType(LicenseType.UNKNOWN);
        vm.setActivationType(ActivationType.UNKNOWN);
        vm.setProductName("UNKNOWN");
        vm.setProductVersion("UNKNOWN");
        vm.setProductType(ProductType.UNKNOWN);
        return vm;
    }

    private static LicenseVerificationVM withResult(LicenseVerificationResult result){
        return new LicenseVerificationVM(result) {
            //为了防止被修改 result 的值
            @Override
            public void setResult(LicenseVerificationResult result) {
            }
        };
    }

    public static LicenseVerificationVM created() {
        return withResult(LicenseVerificationResult.CREATED);
    }

    public static LicenseVerificationVM error(
            String error) {
        LicenseVerificationVM vm
                = withResult(LicenseVerificationResult.ERROR);
        vm.setError(error);
        return vm;
    }

    public static LicenseVerificationVM expired() {
        return withResult(LicenseVerificationResult.EXPIRED);
    }

    /**
     * @param s result,error,expirationDate,floatingValue,fixedValue,corporation,[overdueStrategy]
     */
    public static LicenseVerificationVM fromServerString(String s) {
        LicenseVerificationVM vm;
        if (!StringUtils.validString(s)) {
            return null;
        } else {
            String[] fields = s.split(",");
            if (fields.length == 6) {
                vm = withUnknownDefaults(parseServerFields(fields));
            } else if (fields.length == 7){
                //向后兼容 7 个字段的返回值
                vm = parseServerFields(fields);
                vm.setOverdueStrategy(OverdueStrategy.valueOf(fields[6]));
                vm = withUnknownDefaults(vm);
            } else if (fields.length == 14){
                vm = parseServerFields(fields);
                vm.setOverdueStrategy(OverdueStrategy.valueOf(fields[6]));
                LicenseStatus status = LicenseStatus.valueOf(nullToUnknown(fields[7]));
                LicenseType licenseType = LicenseType.valueOf(nullToUnknown(fields[8]));
                LicenseSource licenseSource = LicenseSource.valueOf(nullToUnknown(fields[9]));
                ActivationType activationType = ActivationType.valueOf(nullToUnknown(fields[10]));

                String productName = nullToUnknown(fields[11]);
                String productVersion = nullToUnknown(fields[12]);
                ProductType productType = ProductType.valueOf(nullToUnknown(fields[13]));

                vm.setStatus(status);
                vm.setLicenseSource(licenseSource);
                vm.setLicenseType(licenseType);
                vm.setActivationType(activationType);
                vm.setProductName(productName);
                vm.setProductVersion(productVersion);
                vm.setProductType(productType);
            } else {
                vm = error("授权校验错误");
                vm = withUnknownDefaults(vm);
            }
        }
        return vm;
    }

    public static LicenseVerificationVM invalidSource(
            ) {
        return withResult(LicenseVerificationResult.INVALID_SOURCE);
    }

    public static LicenseVerificationVM locked() {
        return withResult(LicenseVerificationResult.LOCKED);
    }

    public static LicenseVerificationVM lowValue() {
        return withResult(LicenseVerificationResult.LOW_VALUE);
    }

    public static LicenseVerificationVM notFound(
            ) {
        return withResult(LicenseVerificationResult.NOT_FOUND);
    }

    public static LicenseVerificationVM ok() {
        return withResult(LicenseVerificationResult.OK);
    }

    public String getCorporation() {
        return corporation;
    }

    public String getError() {
        return error;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Integer getFixedValue() {
        return fixedValue;
    }

    public Integer getFloatingValue() {
        return floatingValue;
    }

    public LicenseSource getLicenseSource() {
        return licenseSource;
    }

    public LicenseStatus getStatus() {
        return status;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public OverdueStrategy getOverdueStrategy() {
        return overdueStrategy;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getProductName() {
        return productName;
    }

    public ProductType getProductType() {
        return productType;
    }

    public LicenseVerificationResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "LicenseVerificationVM{" +
                "result=" + LicenseVerificationResult.toShortString(result) +
                ", error=" + error +
                ", expirationDate=" + expirationDate +
                ", floatingValue=" + floatingValue +
                ", fixedValue=" + fixedValue +
                ", corporation=" + corporation +
                ", overdueStrategy=" + overdueStrategy +
                '}';
    }

    public SerialNumberVerification toSerialNumberVerification(String serialNumber) {
        if (this.expirationDate == null) {
            this.expirationDate = new Date();
        }
        if (this.result == null) {
            this.result = LicenseVerificationResult.ERROR;
        }
        if (this.floatingValue == null) {
            this.floatingValue = -1;
        }
        if (this.fixedValue == null) {
            this.fixedValue = -1;
        }
        return new SerialNumberVerification(
                serialNumber,
                this.corporation,
                this.productName,
                this.expirationDate,
                this.result,
                this.floatingValue,
                this.fixedValue,
                this.overdueStrategy,
                this.status,
                this.licenseType,
                this.licenseSource,
                this.activationType,
                this.productVersion, this.productType);
    }

    public void setCorporation(
            String corporation) {
        this.corporation = corporation;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * result,error,expirationDate,floatingValue,fixedValue,corporation
     */
    private static LicenseVerificationVM parseServerFields(String[] fields) {
        LicenseVerificationVM vm;
        try {
            vm = new LicenseVerificationVM(
                    LicenseVerificationResult.fromValue(fields[0]));
            vm.setError(StringUtils.nullOrString(fields[1]));
            long expirationDateValue = StringUtils.longOrNegative(fields[2]);
            if (expirationDateValue != -1L) {
                vm.setExpirationDate(new Date(expirationDateValue));
                vm.setFloatingValue(StringUtils.intOrZero(fields[3]));
                vm.setFixedValue(StringUtils.intOrZero(fields[4]));
                vm.setCorporation(fields[5]);
            } else {
                vm = error(
                        StringUtils.nullOrString(fields[1]));
            }
        } catch (Throwable e) {
            vm = error("无效的验证值");
        }
        vm.setProductName("UNKNOWN");
        return vm;
    }

    public void setFloatingValue(Integer floatingValue) {
        this.floatingValue = floatingValue;
    }

    public ActivationType getActivationType() {
        return activationType;
    }

    public void setResult(LicenseVerificationResult result) {
        this.result = result;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFixedValue(Integer fixedValue) {
        this.fixedValue = fixedValue;
    }

    public void setOverdueStrategy(OverdueStrategy overdueStrategy) {
        this.overdueStrategy = overdueStrategy;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    public void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public void setLicenseSource(LicenseSource licenseSource) {
        this.licenseSource = licenseSource;
    }

    public void setActivationType(ActivationType activationType) {
        this.activationType = activationType;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    private static String nullToUnknown(String str){
        return str == null ? "UNKNOWN" : str;
    }
}

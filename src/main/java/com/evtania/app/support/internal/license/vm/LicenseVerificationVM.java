/*
 * Holds the outcome of a license check together with the license details behind it, built either
 * by fixed-result factories or from a comma-separated server reply. fromServerString picks a
 * layout by field count, delegates the shared first six fields to parseFields, then fills the
 * descriptive fields from the reply or with UNKNOWN placeholders. Instances from the named
 * factories keep their result even if setResult is called. toSerialVerification fills defaults for
 * missing values and hands everything to a SerialNumberVerification.
 */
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

public class LicenseVerificationVM extends VersionVM {

    private LicenseVerificationResult result = LicenseVerificationResult.LOW_VALUE;
    private String error;
    private Date expirationDate;
    private Integer floatingValue;
    private Integer fixedValue;
    private String corporation;
    /**
     * NOTIFY is kept unless a reply has 7 or 14 fields.
     */
    private OverdueStrategy overdueStrategy = OverdueStrategy.NOTIFY;
    private String productVersion;
    private String productName;
    private ProductType productType;
    private LicenseStatus status;
    private LicenseType type;
    private LicenseSource source;
    private ActivationType activationType;

    /**
     * Package-private and the only constructor, so subclasses in this package and the factories
     * below are the only ways to create one; instances made here directly accept setResult.
     */
    LicenseVerificationVM(LicenseVerificationResult result) {
        this.result = result;
    }

    public static LicenseVerificationVM created() {
        return withResult(LicenseVerificationResult.CREATED);
    }

    /**
     * Reads result, error, expiration millis, floating value, fixed value and corporation from the
     * first six fields. An expiration that StringUtils.longOrNegative maps to -1 replaces the
     * whole object with error(field 1), dropping the parsed result; any exception while reading
     * yields an error with a fixed Chinese message. Example: ok,none,86400000,5,3,Corp gives OK
     * expiring 86400000 ms after the epoch, floating 5, fixed 3, corporation Corp. Product name is
     * set to UNKNOWN on every path.
     */
    private static LicenseVerificationVM parseFields(String[] fields) {
        LicenseVerificationVM verificationVM;
        try {
            // Unrecognised result text becomes ERROR through fromValue rather than throwing.
            verificationVM = new LicenseVerificationVM(LicenseVerificationResult.fromValue(fields[0]));
            verificationVM.setError(StringUtils.nullOrString(fields[1]));
            long expiresIn = StringUtils.longOrNegative(fields[2]);
            if (expiresIn != -1L) {
                verificationVM.setExpirationDate(new Date(expiresIn));
                verificationVM.setFloatingValue(StringUtils.intOrZero(fields[3]));
                verificationVM.setFixedValue(StringUtils.intOrZero(fields[4]));
                verificationVM.setCorporation(fields[5]);
            } else {
                verificationVM = error(StringUtils.nullOrString(fields[1]));
            }
        } catch (Throwable e) {
            verificationVM = error("无效的验证值");
        }
        verificationVM.setProductName("UNKNOWN");
        return verificationVM;
    }

    public static LicenseVerificationVM error(String errorMessage) {
        LicenseVerificationVM verificationVM = withResult(LicenseVerificationResult.ERROR);
        verificationVM.setError(errorMessage);
        return verificationVM;
    }

    public static LicenseVerificationVM expired() {
        return withResult(LicenseVerificationResult.EXPIRED);
    }

    /**
     * Returns null when StringUtils.validString rejects the input. Exactly 6, 7 or 14 fields are
     * accepted; any other count gives an error result with UNKNOWN placeholders. Splitting is on
     * every comma, so a comma inside a field such as the corporation changes the count.
     */
    public static LicenseVerificationVM fromServerString(String valueString) {
        if (!StringUtils.validString(valueString)) {
            return null;
        }
        final String[] fields = valueString.split(",");
        LicenseVerificationVM verificationVM;
        if (fields.length == 6) {
            verificationVM = parseFields(fields);
            return fillUnknowns(verificationVM);
        }
        if (fields.length == 7) {
            verificationVM = parseFields(fields);
            // Field 6 must be an exact OverdueStrategy constant name, or valueOf throws
            // IllegalArgumentException to the caller.
            verificationVM.setOverdueStrategy(OverdueStrategy.valueOf(fields[6]));
            return fillUnknowns(verificationVM);
        }
        // The full layout sets every descriptive field from fields 7 to 13, so fillUnknowns is not
        // applied; each enum field must likewise be an exact constant name.
        if (fields.length == 14) {
            verificationVM = parseFields(fields);
            verificationVM.setOverdueStrategy(OverdueStrategy.valueOf(fields[6]));

            LicenseStatus status = LicenseStatus.valueOf(orUnknown(fields[7]));
            LicenseType type = LicenseType.valueOf(orUnknown(fields[8]));
            LicenseSource source = LicenseSource.valueOf(orUnknown(fields[9]));
            ActivationType activationType = ActivationType.valueOf(orUnknown(fields[10]));

            String productName = orUnknown(fields[11]);
            String productVersion = orUnknown(fields[12]);
            ProductType productType = ProductType.valueOf(orUnknown(fields[13]));

            verificationVM.setStatus(status);
            verificationVM.setSource(source);
            verificationVM.setType(type);
            verificationVM.setActivationType(activationType);
            verificationVM.setProductName(productName);
            verificationVM.setProductVersion(productVersion);
            verificationVM.setProductType(productType);

            return verificationVM;
        }
        return fillUnknowns(error("授权校验错误"));

    }

    /**
     * Overwrites all seven descriptive fields with UNKNOWN values, including any set earlier, and
     * returns the same instance.
     */
    private static LicenseVerificationVM fillUnknowns(LicenseVerificationVM verificationVM) {
        verificationVM.setStatus(LicenseStatus.UNKNOWN);
        verificationVM.setSource(LicenseSource.UNKNOWN);
        verificationVM.setType(LicenseType.UNKNOWN);
        verificationVM.setActivationType(ActivationType.UNKNOWN);
        verificationVM.setProductName("UNKNOWN");
        verificationVM.setProductVersion("UNKNOWN");
        verificationVM.setProductType(ProductType.UNKNOWN);
        return verificationVM;
    }

    private static String orUnknown(String field) {
        return field == null ? "UNKNOWN" : field;
    }

    public static LicenseVerificationVM invalidSource() {
        return withResult(LicenseVerificationResult.INVALID_SOURCE);
    }

    public static LicenseVerificationVM locked() {
        return withResult(LicenseVerificationResult.LOCKED);
    }

    public static LicenseVerificationVM lowValue() {
        return withResult(LicenseVerificationResult.LOW_VALUE);
    }

    public static LicenseVerificationVM notFound() {
        return withResult(LicenseVerificationResult.NOT_FOUND);
    }

    public static LicenseVerificationVM ok() {
        return withResult(LicenseVerificationResult.OK);
    }

    /**
     * Returns an anonymous subclass whose setResult does nothing, so the result chosen here cannot
     * be changed later; other setters still work, which is how error attaches its message.
     */
    private static LicenseVerificationVM withResult(LicenseVerificationResult code) {
        return new LicenseVerificationVM(code) {
            @Override
            public void setResult(LicenseVerificationResult code) {
                // result is fixed for these instances
            }
        };
    }

    public void setFloatingValue(Integer floatingValue) {
        this.floatingValue = floatingValue;
    }

    public void setSource(LicenseSource source) {
        this.source = source;
    }

    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    public void setType(LicenseType type) {
        this.type = type;
    }


    public void setOverdueStrategy(OverdueStrategy overdueStrategy) {
        this.overdueStrategy = overdueStrategy;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setResult(LicenseVerificationResult result) {
        this.result = result;
    }

    /**
     * Fills defaults into this object itself before building: a missing expiration becomes the
     * current time, a missing result ERROR, and missing floating or fixed values -1, so those
     * changes stay visible through the getters afterwards. The argument order must match the
     * SerialNumberVerification constructor.
     */
    public SerialNumberVerification toSerialVerification(String serialNumber) {
        if (expirationDate == null) {
            expirationDate = new Date();
        }
        if (result == null) {
            result = LicenseVerificationResult.ERROR;
        }
        if (floatingValue == null) {
            floatingValue = -1;
        }
        if (fixedValue == null) {
            fixedValue = -1;
        }
        return new SerialNumberVerification(serialNumber, corporation, productName, expirationDate, result, floatingValue, fixedValue, overdueStrategy, status, type, source, activationType, productVersion, productType);
    }

    public ActivationType getActivationType() {
        return activationType;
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

    public String getProductVersion() {
        return productVersion;
    }

    public String getProductName() {
        return productName;
    }

    public ProductType getProductType() {
        return productType;
    }

    public LicenseVerificationResult getResult(){
        return result;
    }

    @Override
    public String toString() {
        // Shows the result as its Chinese short message, and leaves out the product and
        // license-type fields.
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

    public void setActivationType(ActivationType activationType) {
        this.activationType = activationType;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setFixedValue(Integer fixedValue) {
        this.fixedValue = fixedValue;
    }
}

/*
 * Holds the outcome of checking one serial number: its platform and channel codes, the
 * verification result and time, total and used counts, and descriptor enums for status, type,
 * source, activation and product type. Instances come from the error() or ignored() factories, the
 * public all-field constructor, or a Parcel, and the setters then adjust single fields. isValid()
 * combines the result with the three identifying strings to decide whether the record is usable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, writing
 * each enum as its ordinal and null as -1.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.utils.StringUtils;

import java.util.Date;

public class SerialNumberVerification implements Parcelable {
    private String serialNumber;
    private String platform;
    private String channel;
    private Date verifiedDate;
    private LicenseVerificationResult result;
    /**
     * ignored() sets both counts to 1 and error() sets both to 0; the setters and constructors
     * accept any int without checking that usedCount stays within totalCount.
     */
    private int totalCount;
    private int usedCount;
    /**
     * May be null after a setter call or a Parcel round trip; only the public constructor replaces
     * null with OMIT, and overdueStrategyName() falls back to NOTIFY.
     */
    private OverdueStrategy overdueStrategy;
    private LicenseStatus status;
    private LicenseType type;
    private LicenseSource source;
    private ActivationType activationType;
    private String remark;
    private String title;
    private ProductType productType;

    /**
     * Used by the two factories, which fill only the fields they need and leave the rest null or
     * zero.
     */
    private SerialNumberVerification() {
    }

    /**
     * Builds a record for a failed check: platform and channel become "UNKNOWN", the time is now,
     * both counts are 0 and the strategy is NOTIFY, while status, type, source, activation type,
     * product type, title and remark stay null.
     */
    public static SerialNumberVerification error(String serialNumber, LicenseVerificationResult error) {
        SerialNumberVerification verification = new SerialNumberVerification();
        verification.serialNumber = serialNumber;
        verification.platform = "UNKNOWN";
        verification.channel = "UNKNOWN";
        verification.verifiedDate = new Date();
        verification.result = error;
        verification.totalCount = 0;
        verification.usedCount = 0;
        verification.overdueStrategy = OverdueStrategy.NOTIFY;
        return verification;
    }

    /**
     * Builds a record for a skipped check: platform and channel are "ANY", the result is IGNORED,
     * the counts are 1 of 1 and the strategy is OMIT. Status, type, source, activation type and
     * product type are set to UNKNOWN rather than left null. The given date is stored as passed
     * and may be null.
     */
    public static SerialNumberVerification ignored(String serialNumber, Date verifiedDate) {
        SerialNumberVerification verification = new SerialNumberVerification();
        verification.serialNumber = serialNumber;
        verification.platform = "ANY";
        verification.channel = "ANY";
        verification.verifiedDate = verifiedDate;
        verification.overdueStrategy = OverdueStrategy.OMIT;
        verification.result = LicenseVerificationResult.IGNORED;
        verification.totalCount = 1;
        verification.usedCount = 1;
        verification.status = LicenseStatus.UNKNOWN;
        verification.type = LicenseType.UNKNOWN;
        verification.source = LicenseSource.UNKNOWN;
        verification.activationType = ActivationType.UNKNOWN;
        verification.productType = ProductType.UNKNOWN;
        return verification;
    }

    /**
     * Returns the strategy's enum name, substituting NOTIFY when the field is null, for example
     * after a Parcel carried -1 for it.
     */
    private String overdueStrategyName() {
        OverdueStrategy strategy = this.overdueStrategy;

        return (strategy == null ? OverdueStrategy.NOTIFY : strategy).name();
    }

    /**
     * 序列号来源
     *
     * @param source 序列号来源
     */
    public void setSource(LicenseSource source) {
        this.source = source;
    }

    /**
     * 构建序列号记录状态
     *
     * @param status 序列号记录状态
     */
    public void setStatus(LicenseStatus status) {
        this.status = status;
    }

    /**
     * 构建序列号类型
     *
     * @param type 序列号类型
     */
    public void setType(LicenseType type) {
        this.type = type;
    }

    /**
     * 构建超限时行为策略
     *
     * @param strategy 超限时行为策略
     */
    public void setOverdueStrategy(OverdueStrategy strategy) {
        this.overdueStrategy = strategy;
    }

    /**
     * 设置通道代码
     *
     * @param channel 通道代码
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * 序列号标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 备注
     *
     * @param remark 备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 构建产品类型
     *
     * @param productType 授权码产品类型
     */
    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    /**
     * 构建序列号校验结果
     *
     * @param result 序列号校验结果
     */
    public void setResult(LicenseVerificationResult result) {
        this.result = result;
    }

    /**
     * 构建原始序列号
     *
     * @param serialNumber 原始序列号
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * 检查当前序列号是否有效
     *
     * @return 序列号是否有效
     */
    public boolean isValid() {
        boolean okResult = false;
        // A null result leaves okResult false without calling equals.
        if (result != null) {
            // Only CREATED, OK and IGNORED count as a passing result; any other result makes the
            // record invalid even when the strings pass.
            okResult = result.equals(LicenseVerificationResult.CREATED) ||
                    result.equals(LicenseVerificationResult.OK) ||
                    result.equals(LicenseVerificationResult.IGNORED);
        }
        // Both conditions must hold: serial number, platform and channel must all pass
        // StringUtils.valid, and the result must be one of the accepted values.
        return StringUtils.valid(serialNumber, platform, channel) && okResult;
    }

    public ActivationType getActivationType() {
        return activationType;
    }

    /**
     * 序列号支持的产品代码
     *
     * @return 平台代码
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 获取上次序列号校验通过的时间
     *
     * @return 上次序列号校验通过的时间
     */
    public Date getVerifiedDate() {
        return verifiedDate;
    }

    /**
     * 当前序列号已经使用数量
     *
     * @return 已经使用数量
     */
    public int getUsedCount() {
        return usedCount;
    }

    /**
     * 序列号最大值
     *
     * @return 序列号最大值
     */
    public int getTotalCount() {
        return totalCount;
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

    public String getChannel() {
        return channel;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public ProductType getProductType() {
        return productType;
    }

    /**
     * 获取校验结果
     *
     * @return 序列号校验结果
     */
    public LicenseVerificationResult getResult() {
        return result;
    }

    /**
     * 原始序列号
     *
     * @return 序列号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setActivationType(ActivationType activationType) {
        this.activationType = activationType;
    }

    /**
     * 构建序列号平台代码
     *
     * @param platform 平台代码
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 构建序列号校验通过时间
     *
     * @param verifiedDate 序列号校验通过时间
     */
    public void setVerifiedDate(Date verifiedDate) {
        this.verifiedDate = verifiedDate;
    }

    /**
     * 构建序列号实际使用次数
     *
     * @param usedCount 实际使用次数
     */
    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    /**
     * 构建序列号总次数
     *
     * @param totalCount 总次数
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; the Parcel constructor reads the same
        // sequence, so adding or moving a field needs the same change on both sides.
        dest.writeString(this.serialNumber);
        dest.writeString(this.platform);
        dest.writeString(this.channel);
        // The date travels as epoch milliseconds, with -1 standing for a null date.
        dest.writeLong(verifiedDate != null ? verifiedDate.getTime() : -1);
        // Enums are sent by ordinal with -1 for null, so the reader maps an ordinal back through
        // values(); reordering the constants of any of these enums changes what a given number
        // decodes to.
        dest.writeInt(this.result == null ? -1 : this.result.ordinal());
        dest.writeInt(this.totalCount);
        dest.writeInt(this.usedCount);
        dest.writeInt(this.overdueStrategy == null ? -1 : this.overdueStrategy.ordinal());
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeInt(this.activationType == null ? -1 : this.activationType.ordinal());
        // remark and title sit between activation type and product type, and the reader follows
        // the same placement.
        dest.writeString(this.remark);
        dest.writeString(this.title);
        dest.writeInt(this.productType == null ? -1 : this.productType.ordinal());
    }

    /**
     * Fills every field except remark, which stays null until setRemark is called; note that title
     * comes just before productType in the parameter list.
     */
    public SerialNumberVerification(String serialNumber,
                                    String platform,
                                    String channel,
                                    Date verifiedDate,
                                    LicenseVerificationResult result,
                                    int totalCount,
                                    int usedCount,
                                    OverdueStrategy overdueStrategy,
                                    LicenseStatus status,
                                    LicenseType type,
                                    LicenseSource source,
                                    ActivationType activationType,
                                    String title,
                                    ProductType productType) {
        this.serialNumber = serialNumber;
        this.platform = platform;
        this.channel = channel;
        this.verifiedDate = verifiedDate;
        this.result = result;
        this.totalCount = totalCount;
        this.usedCount = usedCount;
        // A null strategy becomes OMIT here, unlike error(), which uses NOTIFY, and the Parcel
        // constructor, which keeps null.
        this.overdueStrategy = overdueStrategy == null ? OverdueStrategy.OMIT : overdueStrategy;
        this.status = status;
        this.type = type;
        this.source = source;
        this.activationType = activationType;
        this.title = title;
        this.productType = productType;
    }

    /**
     * Rebuilds the object from a Parcel filled by writeToParcel, reading the values in exactly the
     * order they were written.
     */
    protected SerialNumberVerification(Parcel in) {
        this.serialNumber = in.readString();
        this.platform = in.readString();
        this.channel = in.readString();
        long tmpVerifiedDate = in.readLong();
        // -1 restores a null date; any other value becomes a Date at that millisecond, for example
        // 0 becomes the epoch start.
        this.verifiedDate = tmpVerifiedDate == -1 ? null : new Date(tmpVerifiedDate);
        int tmpResult = in.readInt();
        // A stored ordinal indexes values(), so 1 maps back to the second declared constant, while
        // -1 restores null.
        this.result = tmpResult == -1 ? null : LicenseVerificationResult.values()[tmpResult];
        this.totalCount = in.readInt();
        this.usedCount = in.readInt();
        int tmpStragety = in.readInt();
        // Unlike the public constructor, a null strategy stays null here.
        this.overdueStrategy = tmpStragety == -1 ? null : OverdueStrategy.values()[tmpStragety];
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : LicenseStatus.values()[tmpStatus];
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : LicenseType.values()[tmpType];
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : LicenseSource.values()[tmpSource];
        int tmpActiviationType = in.readInt();
        this.activationType = tmpActiviationType == -1 ? null : ActivationType.values()[tmpActiviationType];
        this.remark = in.readString();
        this.title = in.readString();
        int tmpProductType = in.readInt();
        this.productType = tmpProductType == -1 ? null : ProductType.values()[tmpProductType];
    }

    /**
     * Android looks up this static field to rebuild single instances and typed arrays when reading
     * a Parcel.
     */
    public static final Parcelable.Creator<SerialNumberVerification> CREATOR = new Parcelable.Creator<SerialNumberVerification>() {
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

/*
 * Describes a navigation bar as a button direction plus a flag that prefers text over icons, and
 * makes it parcelable. plain() supplies the START, icon-first default that PDFUISpecification uses
 * for its initial bar. The parcel stores the enum as its ordinal and the flag as one byte, and
 * reads them back in that order.
 */
package com.evtania.app.pdf.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationBarSpecification implements Parcelable {
    /**
     * Constants are parcelled by ordinal, so reordering or inserting them changes how parcels
     * already written decode; adding at the end keeps existing ordinals mapped.
     */
    public enum ButtonsDirection {
        START,
        END,
    }

    /**
     * 按钮显示的方向
     */
    private ButtonsDirection buttonsDirection;
    /**
     * 首选按钮以文字或图标显示
     * true. 首选文字;
     * false. 首选图标;
     */
    private boolean preferText;

    public static NavigationBarSpecification plain() {
        return new NavigationBarSpecification(ButtonsDirection.START, false);
    }

    /**
     * Leaves buttonsDirection null and preferText false; the null direction survives parcelling as
     * -1.
     */
    public NavigationBarSpecification() {
    }

    public NavigationBarSpecification(ButtonsDirection buttonsDirection, boolean preferText) {
        this.buttonsDirection = buttonsDirection;
        this.preferText = preferText;
    }

    public ButtonsDirection getButtonsDirection() {
        return buttonsDirection;
    }

    public boolean isPreferText() {
        return preferText;
    }

    public void setButtonsDirection(ButtonsDirection buttonsDirection) {
        this.buttonsDirection = buttonsDirection;
    }

    public void setPreferText(boolean preferText) {
        this.preferText = preferText;
    }

    @Override
    public String toString() {
        return "NavigationBarSpecification{" +
                "buttonsDirection=" + buttonsDirection +
                ", preferText=" + preferText +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null direction, so null writes -1, START writes 0 and END writes 1.
        dest.writeInt(this.buttonsDirection == null ? -1 : this.buttonsDirection.ordinal());
        dest.writeByte(this.preferText ? (byte) 1 : (byte) 0);
    }

    protected NavigationBarSpecification(Parcel in) {
        int tmpButtonsDirection = in.readInt();
        // Indexes values() directly, so an ordinal outside 0..1 other than -1 throws
        // ArrayIndexOutOfBoundsException.
        this.buttonsDirection = tmpButtonsDirection == -1 ? null : ButtonsDirection.values()[tmpButtonsDirection];
        // Any non-zero byte reads as true.
        this.preferText = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NavigationBarSpecification> CREATOR = new Parcelable.Creator<NavigationBarSpecification>() {
        @Override
        public NavigationBarSpecification createFromParcel(Parcel source) {
            return new NavigationBarSpecification(source);
        }

        @Override
        public NavigationBarSpecification[] newArray(int size) {
            return new NavigationBarSpecification[size];
        }
    };
}

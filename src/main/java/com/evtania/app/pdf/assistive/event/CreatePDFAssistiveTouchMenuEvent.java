/*
 * Event payload asking for a side menu to be created, carrying call parameters and PDF settings.
 * It can be built empty and filled through setters, or built in one step. It is parceled as params
 * then settings, and read back in the same order.
 */
package com.evtania.app.pdf.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.Params;

/**
 * 创建侧边栏菜单事件
 */
public class CreatePDFAssistiveTouchMenuEvent implements Parcelable {
    private Params params;
    private PDFSettings settings;

    public CreatePDFAssistiveTouchMenuEvent() {
    }

    public Params getParams() {
        return params;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSettings(PDFSettings settings) {
        this.settings = settings;
    }

    public CreatePDFAssistiveTouchMenuEvent(Params params, PDFSettings settings) {
        this.params = params;
        this.settings = settings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either field may be null: writeParcelable records the null and readParcelable later
        // returns null for it.
        dest.writeParcelable(this.params, flags);
        dest.writeParcelable(this.settings, flags);
    }

    protected CreatePDFAssistiveTouchMenuEvent(Parcel in) {
        // Params must be read before settings to match the order in writeToParcel.
        this.params = in.readParcelable(Params.class.getClassLoader());
        this.settings = in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Creator<CreatePDFAssistiveTouchMenuEvent> CREATOR = new Creator<CreatePDFAssistiveTouchMenuEvent>() {
        @Override
        public CreatePDFAssistiveTouchMenuEvent createFromParcel(Parcel source) {
            return new CreatePDFAssistiveTouchMenuEvent(source);
        }

        @Override
        public CreatePDFAssistiveTouchMenuEvent[] newArray(int size) {
            return new CreatePDFAssistiveTouchMenuEvent[size];
        }
    };
}

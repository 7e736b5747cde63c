/*
 * JSON-tagged side menu builder. It inherits menu building, lookup and parceling from the default
 * builder and changes only the type it reports.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;

/**
 * 侧边栏菜单
 */
public class AssistiveTouchMenuJSONCreator extends DefaultAssistiveTouchMenuCreator {
    public AssistiveTouchMenuJSONCreator(String title) {
        super(title);
    }

    public void loadJson(String jsonStr) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public Type getType() {
        return Type.JSON;
    }

    protected AssistiveTouchMenuJSONCreator(Parcel in) {
        super(in);
    }

    /**
     * CREATOR rebuilds through the inherited parcel constructor, so the title and menu are read in
     * the order the default builder writes them. Because writeParcelable records the concrete
     * class, unparceling yields this subclass and getType still reports JSON.
     */
    public static final Creator<AssistiveTouchMenuJSONCreator> CREATOR = new Creator<AssistiveTouchMenuJSONCreator>() {
        @Override
        public AssistiveTouchMenuJSONCreator createFromParcel(Parcel source) {
            return new AssistiveTouchMenuJSONCreator(source);
        }

        @Override
        public AssistiveTouchMenuJSONCreator[] newArray(int size) {
            return new AssistiveTouchMenuJSONCreator[size];
        }
    };
}

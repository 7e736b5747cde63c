/*
 * XML-tagged side menu builder. It inherits menu building, lookup and parceling from the default
 * builder and changes only the type it reports.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;

/**
 * 侧边栏菜单
 */
public class AssistiveTouchMenuXmlCreator extends DefaultAssistiveTouchMenuCreator {

    public AssistiveTouchMenuXmlCreator(String tag) {
        super(tag);
    }

    public void loadXml(String xmlDataDir) {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    public Type getType() {
        return Type.XML;
    }

    protected AssistiveTouchMenuXmlCreator(Parcel in) {
        super(in);
    }

    /**
     * Reading goes through the inherited parcel constructor (title, then menu), and the concrete
     * class recorded by writeParcelable makes unparceling produce this subclass, so getType keeps
     * returning XML.
     */
    public static final Creator<AssistiveTouchMenuXmlCreator> CREATOR = new Creator<AssistiveTouchMenuXmlCreator>() {
        @Override
        public AssistiveTouchMenuXmlCreator createFromParcel(Parcel source) {
            return new AssistiveTouchMenuXmlCreator(source);
        }

        @Override
        public AssistiveTouchMenuXmlCreator[] newArray(int size) {
            return new AssistiveTouchMenuXmlCreator[size];
        }
    };

}

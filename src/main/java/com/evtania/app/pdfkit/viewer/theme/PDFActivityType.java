/*
 * Names each screen that can take an OEM style and pairs it with a suffix; PDFThemedActivity
 * appends that suffix to the style name it builds, so each screen can resolve its own style
 * variant.
 */
package com.evtania.app.pdfkit.viewer.theme;

/**
 * 类型枚举
 */
public enum PDFActivityType{
    ROOT(""),
    PDF_VIEWER(".PDFViewer"),
    ABOUT(".AboutDialog"),
    STAMP_STYLE_PICKER(".StampStylePicker"),
    ASSISTIVE_TOUCH(".PDFAssistiveTouch"),
    STAMP_PROPERTIES(".StampPropertiesDialog"),
    STROKES_PICKER(".StrokesPicker"),
    CONTENT_SEARCH(".ContentSearch"),
    IMAGE_VIEWER(".ImagePreviewTheme"),
    ROOT_NO_ACTION_BAR(".NoActionBar");

    private String typeName;

    PDFActivityType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}

package com.evtania.app.pdf.assistive;

/**
 * 侧边栏菜单
 */
public class AssistiveTouchMenuXmlCreator extends DefaultAssistiveTouchMenuCreator {

    /**
     * The tag is passed on as the menu title.
     */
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

}

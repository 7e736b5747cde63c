/*
 * Immutable holder for a card id, an encUrl and a readCardCallBack value; all three are set once
 * by the constructor and there are no setters.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.lib.api.types.BaseInfo;

public class BleReadRFIDEvent extends BaseInfo{
    String cardId, encUrl, readCardCallBack;

    public String getCardId() {
        return cardId;
    }


    public String getEncUrl() {
        return encUrl;
    }

    public String getReadCardCallBack() {
        return readCardCallBack;
    }

    /**
     * Arguments are stored as given, with no null or empty checks.
     */
    public BleReadRFIDEvent(String cardId, String encUrl, String readCardCallBack) {
        this.cardId = cardId;
        this.encUrl = encUrl;
        this.readCardCallBack = readCardCallBack;
    }
}

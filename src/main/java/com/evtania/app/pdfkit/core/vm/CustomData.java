package com.evtania.app.pdfkit.core.vm;

/**
 * Custom data stored with an image (stamp) of a page: the page, the image id and the bytes.
 */
public class CustomData {

    private final int pageIndex;
    private final String imageId;
    private final byte[] data;

    public CustomData(int pageIndex, String imageId, byte[] data) {
        this.pageIndex = pageIndex;
        this.imageId = imageId;
        this.data = data;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getImageId() {
        return imageId;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Receives the custom data found by a lookup.
     */
    public interface Callback {
        void onResult(CustomData[] customData);
    }
}

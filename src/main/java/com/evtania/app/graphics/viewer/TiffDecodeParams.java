/*
 * Describes one TIFF decode request, built only through its factories. pageIndex asks for one page
 * at a target size, which defaults to the screen's dimensions, and pageSize asks only for the page
 * count.
 */
package com.evtania.app.graphics.viewer;

import com.evtania.app.utils.ScreenMetrics;

import java.io.File;

public class TiffDecodeParams {

    private TifDecodeType type;
    private File file;
    private int pageIndex;
    private int width;
    private int height;

    private TiffDecodeParams() {

    }

    public static TiffDecodeParams pageIndex(File file, int pageIndex) {
        return pageIndex(file, pageIndex, ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
    }

    public static TiffDecodeParams pageIndex(File file, int pageIndex, int width, int height) {
        TiffDecodeParams params = new TiffDecodeParams();
        params.file = file;
        params.pageIndex = pageIndex;
        params.width = width;
        params.height = height;
        params.type = TifDecodeType.PAGE_IMAGE;
        return params;
    }

    public static TiffDecodeParams pageSize(File file) {
        TiffDecodeParams params = new TiffDecodeParams();
        params.file = file;
        params.type = TifDecodeType.PAGE_SIZE;
        return params;
    }

    /**
     * Requires at least 96 pixels each way, so a pageSize request, whose width and height stay 0,
     * never passes; hasFile checks only the file.
     */
    public boolean isValid() {
        return file != null && file.exists() && pageIndex >= 0 && width >= 96 && height >= 96;
    }

    public boolean hasFile() {
        return file != null && file.exists();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public TifDecodeType getType() {
        return type;
    }

    public File getFile() {
        return file;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}

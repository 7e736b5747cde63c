/*
 * Defines the contract that stylus drawing surfaces implement. Callers set the pen, capture the
 * drawing as a Draft, store strokes through files, byte arrays or snapshot calls that report
 * through callbacks, clear the content and turn input on or off. PenType maps pen styles to
 * integers, and StylusViewType maps each surface kind to a file suffix.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

import java.io.IOException;

public interface StylusPad {

    public static enum PenType {
        DEFAULT(1),
        /**
         * 毛笔
         */
        BRUSH(2);

        int value;

        PenType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Any value other than BRUSH's 2 gives DEFAULT. For example, 0 and 1 both return DEFAULT.
         */
        public static PenType fromValue(int value) {
            if (value == BRUSH.getValue()) {
                return BRUSH;
            }
            return DEFAULT;
        }

    }

    public static enum StylusViewType {
        EBEN(".ebs"), DEFAULT(".psx");

        private final String suffix;

        StylusViewType(String suffix) {
            this.suffix = suffix;
        }

        /**
         * The input is trimmed, lowercased and given a leading dot. For example, " EBS " becomes
         * ".ebs" and returns EBEN, and "psx" returns DEFAULT. Null, blank or unknown suffixes
         * return null rather than DEFAULT.
         */
        public static StylusViewType fromSuffix(String suffix) {
            if (
                    null != suffix &&
                            suffix.trim().length() > 0
            ) {
                suffix = suffix.trim().toLowerCase();
                if (!suffix.startsWith(".")) {
                    suffix = "." + suffix;
                }
                if (suffix.equalsIgnoreCase(EBEN.getSuffix())) {
                    return EBEN;
                }
                if (suffix.equalsIgnoreCase(DEFAULT.getSuffix())) {
                    return DEFAULT;
                }
            }
            return null;
        }

        public String getSuffix() {
            return this.suffix;
        }
    }

    /**
     * Each load ends with one of these two calls; EbenStylusPad makes it on the main thread.
     */
    public static interface LoadCallback {

        public void onLoaded(StrokesItem strokesItem);

        public void onLoadFailed(Throwable throwable);

    }

    public static interface SaveCallback {

        public void onSaved(StrokesItem strokesItem);

        public void onSaveFailed();

    }

    /**
     * A preview bitmap together with the rectangle it covers and an integer type, which
     * EbenStylusPad sets to 0.
     */
    public static interface Draft {

        public int getType();

        public Bitmap getBitmap();

        public RectF getBound();

    }

    /**
     * EbenStylusPad always returns true.
     */
    public boolean isInkSupported();

    /**
     * 新建草稿，包含草稿预览图及其边界
     *
     * @return 草稿
     */
    Draft createDraft();

    /**
     * 设置Pen笔宽
     */
    void setStrokeWidth(float width);

    /**
     * 保存数据到Snapshot文件路径
     */
    void saveStrokes(String snapshotFile, SaveCallback saveCallback);

    /**
     * 加载snapshotFile为草稿数据
     */
    void loadStrokes(String snapshotFile, LoadCallback loadCallback);

    /**
     * 设置Pen笔的笔色
     */
    void setStrokeColor(int color);

    /**
     * 获取当前笔型
     */
    PenType getPenType();

    void loadFromFile(String filePath) throws IOException;

    void saveToFile(String filePath) throws IOException;

    void loadFromBytes(byte[] data);

    byte[] saveToBytes();

    /**
     * 清除全部数据
     */
    void clear();

    /**
     * 设置笔型
     */
    void setPenType(PenType type);

    /**
     * EbenStylusPad returns false when its ink layout is missing.
     */
    boolean isEmpty();

    void dispose();

    /**
     * In EbenStylusPad this flag also decides whether a finger press triggers a save broadcast.
     */
    void setAcceptingInput(boolean state);

    boolean isAcceptingInput();

    public StylusViewType getViewType();
}

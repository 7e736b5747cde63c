/*
 * Groups callback interfaces for document events as nested types under a final holder class:
 * opening, closing, downloads, stamps, custom menus and annotations. The annotation group also
 * carries two parsing helpers. Utilities.processParams turns an "a=1&b=2" style string into an
 * ordered map, passing each value through an AnnotationPropertyValueProcessor. Command.parse maps
 * caller text to a delete, skip or default decision.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.vm.PDFStampAddResult;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DocumentsEvents {
    public interface OnAnnotationAction {
        public static class Utilities {
            /**
             * Uses an identity processor, so every value is stored exactly as it appears in the
             * input.
             */
            public static LinkedHashMap<String, String> processParams(String string) {
                return processParams(string, new AnnotationPropertyValueProcessor() {
                    @Override
                    public String process(String rawValue) {
                        return rawValue;
                    }
                });
            }

            /**
             * Splits on "&", then each pair on "=", and keeps only pairs that yield exactly two
             * parts. For "a=1&b=&c=2=3&d=4", "b=" splits to one part because trailing empties are
             * dropped, and "c=2=3" splits to three, so the result is {a=1, d=4}. "=x" is kept
             * under an empty key. A repeated key keeps its first position but takes the later
             * value. Null or blank input returns an empty map, never null.
             */
            public static LinkedHashMap<String, String> processParams(String string, AnnotationPropertyValueProcessor processor) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                if (string != null && string.trim().length() > 0) {
                    String[] parts = string.split("&");
                    if (parts.length > 0) {
                        for (String pair : parts) {
                            final String[] split = pair.split("=");
                            if (split.length == 2) {
                                // Only the value goes through the processor; the key is stored
                                // unchanged.
                                map.put(split[0], processor.process(split[1]));
                            }
                        }
                    }
                }

                return map;
            }
        }

        /**
         * 添加批注之前的回调
         *
         * @return 真实添加的批注属性
         */
        @Deprecated
        Map<String, String> onBeforeAddAnnotation();

        /**
         * 批注属性变换辅助接口. 用于筛选特定批注的属性, 并将某些属性改为自定义属性
         *
         * @return 自定义的属性.
         */
        Map<String, String> getAnnotationProperties();

        /**
         * 批注属性筛选回调. 在编辑某一个批注时触发以过滤自定义属性
         * 如果有返回值则以返回值为准
         * 否则以 {@link #getAnnotationProperties()} 创建的属性为准
         *
         * @see AnnotationPropertyValueProcessor
         */
        @Deprecated
        Map<String, String> customAnnotationProperty();


        /**
         * 批注属性名称
         *
         * @return 属性名称
         */
        Map<String, String> getAnnotationPropertyNames();



        /**
         * 删除批注之前执行的回调. 可以获取要编辑的批注及其特殊属性
         *
         * @param annotationProperties 批注属性列表
         * @return 操作: 删除[DELETE(0)]/跳过[SKIP(1)]/默认[DEFAULT(2)]
         * @see Command
         */
        Command onDeleteAnnotation(Map<String, String> annotationProperties);

        /**
         * Each constant carries a fixed numeric code: DELETE 0, SKIP 1, DEFAULT 2.
         */
        enum Command {
            DELETE(0),
            SKIP(1),
            DEFAULT(2);

            private int code;

            Command(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }

            /**
             * Matching is exact and case-sensitive, and names are checked before numeric codes.
             * "DELETE" or "0" gives DELETE, and "SKIP" or "1" gives SKIP. "DEFAULT", "2", null and
             * any other text such as "delete" or " 0" all give DEFAULT.
             */
            public static Command parse(String value) {
                if (value != null && validate(value)) {
                    if ("DELETE".equals(value)) {
                        return DELETE;
                    }

                    if ("SKIP".equals(value)) {
                        return SKIP;
                    }

                    if ("0".equals(value)) {
                        return DELETE;
                    }

                    if ("1".equals(value)) {
                        return SKIP;
                    } else {
                        return DEFAULT;
                    }
                } else {
                    return DEFAULT;
                }

            }

            /**
             * Returns true for exactly six strings: the three names and the codes "0", "1" and
             * "2".
             */
            public static boolean validate(final String value) {
                return "DELETE".equals(value) || "SKIP".equals(value) || "DEFAULT".equals(value) || "0".equals(value) || "1".equals(value) || "2".equals(value);
            }
        }
    }

    public interface AnnotationPropertyValueProcessor {
        /**
         * 处理指定属性的值, 并返回处理后的值.
         *
         * @param rawValue 设置的属性值
         * @return 系统实际执行的属性值
         */
        String process(String rawValue);
    }

    public interface OnStartOpenDocument {
        void onStartOpenDocument(String filePath, boolean readOnly);
    }

    public interface OnDocumentOpened {
        /**
         * 文档打开后触发
         *
         * @param pageCount      文档总页数
         * @param fileTypeFilter 文件类型
         */
        void onDocumentOpened(int pageCount, Params.RawFileType fileTypeFilter);
    }

    public interface OnDocumentClosed {
        void onDocumentClosed(String filePath, boolean modified);
    }

    @Deprecated
    public interface OnCustomMenuAction {
        /**
         * 自定义菜单项被点击时触发
         *
         * @param menuId 自定义菜单项ID
         */
        void onCustomMenuItemClicked(String menuId);
    }

    /**
     * Adds no methods of its own; it only narrows the deprecated menu callback to PDF use.
     */
    public interface OnPDFCustomMenuAction extends OnCustomMenuAction { }

    public interface OnDownloadDocumentEvents {
        @Deprecated
        void onDownloadProgress(long readLength, long contentLength, int remainSecond,
                                String remainTime);

        /**
         * 下载进度.
         */
        void onDownloadProgress(long readLength, long contentLength);

        void onDownloadStart(String filePath);

        void onDownloadComplete(String filePath);

        void onDownloadError(String errorMessage);

        /**
         * 下载失败
         *
         * @param errorCode    错误代码
         * @param errorMessage 错误消息
         */
        void onDownloadFailed(int errorCode, String errorMessage);

        void onDownloadFailed(int errorCode, String errorMessage, Throwable error);
    }

    /**
     * Adds a cancel notification to the download callbacks.
     */
    public interface OnDownloadDocumentEvents2 extends OnDownloadDocumentEvents {

        void onDownloadCanceled();
    }

    public interface OnPDFStampAction {
        /**
         * PDF 签章添加事件.
         *
         * @deprecated 请使用 {@link OnPDFStampAction2#onAddStampToDocument(PDFStampAddResult)}
         */
        @Deprecated
        void onAddStampToDocument(String stampName, int pageIndex, File stampFile, File dataFile);
    }

    /**
     * Overloads onAddStampToDocument, so implementers must still supply the deprecated
     * four-argument form as well as the result form.
     */
    public interface OnPDFStampAction2 extends OnPDFStampAction {
        /**
         * 签章添加后触发
         *
         * @param result 签章添加回调参数
         */
         void onAddStampToDocument(PDFStampAddResult result);

        /**
         * 删除签章时触发
         */
        void onDeleteStamp(String id, PDFStampData stampData, int stampId);

    }

    @Deprecated
    public interface OnOpenDocumentFailed {
        @Deprecated
        void onOpenFailed(Exception exception);
    }
}

package com.evtania.app.support;

/**
 * Image counterpart of the PDF agent; fileType selects which image format is opened or saved.
 */
public interface ImageSDKAgent {

    /**
     * 打开某种类型的图像文档。
     *
     * @param filePath    本地存储路径。
     * @param fileName    图像文档名称。
     * @param readOnly    是否以只读形式打开。
     * @param fileType    待打开文档属于图像文件类型。
     */
    void openImageFile(String filePath, String fileName, boolean readOnly,
                       Params.ImageFileType fileType);

    void openImage(Params params, Params.ImageFileType imageFileType);

    void saveImageFile(String filePath, String fileName, boolean isLastSave,
                       Params.ImageFileType fileType);

}

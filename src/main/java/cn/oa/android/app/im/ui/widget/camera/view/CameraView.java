package cn.oa.android.app.im.ui.widget.camera.view;

import android.graphics.Bitmap;

/**
 * 界面子接口
 */
public interface CameraView {
    /**
     * 打开照片预览层
     *
     * @param bm            照片bitmap
     * @param isVertical    true 垂直 false 水平
     */
    void showPicture(Bitmap bm, boolean isVertical);

    /**
     * 重置状态
     *
     * @param state state
     */
    void resetState(int state);

    /**
     * 确认 是否使用照片
     *
     * @param state state
     */
    void confirmState(int state);

    /**
     * 提示
     *
     * @param tip
     */
    void setTip(String tip);

    /**
     * startPreviewCallback.
     */
    void startPreviewCallback();

    /**
     * handleFocus.
     *
     * @param x x
     * @param y y
     * @return bool
     */
    boolean handlerFoucs(float x, float y);

    /**
     * 播放视频
     *
     * @param firstFrame 第一帧图片
     * @param path       视频路径
     */
    void playVideo(Bitmap firstFrame, String path);


    /**
     * 停止视频播放
     */
    void stopVideo();

}

/*
 * Declares a two-constant enum for image upload failure and success.
 */
package cn.oa.android.support.app.im.event;

//图片消息
public enum ImageMsgEvent
{
    HANDLER_IMAGE_UPLOAD_FAILD,
    HANDLER_IMAGE_UPLOAD_SUCESS;
}

/*
 * Declares a one-constant enum, AUDIO_STOP_PLAY, for use as an event value.
 */
package cn.oa.android.support.app.im.event;

//语音的录制播放消息
public enum AudioEvent
{
    AUDIO_STOP_PLAY;
}

package cn.oa.android.app.voice.ui.voice;

/**
 * Callbacks for one recording session: finished, cancelled, or a volume update while recording.
 */
public interface OnFinishedRecordListener {

    /**
     * 完成录音后回调
     *
     * @param audioPath 音频文件保存路径
     * @param time      音频播放的时间
     */
    void onFinishedRecord(String audioPath, int time);

    /**
     * 取消录音回调
     */
    void onCancelRecord();

    /**
     * 录音中动态获取音量
     *
     * @param voiceValue 音量
     */
    void onRecording(int voiceValue);
}

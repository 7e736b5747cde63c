/*
 * Screen that lists recorded voice messages and appends one each time the record button finishes a
 * recording. Setup happens in onSetListensers: it requests record and storage permissions, binds
 * the RecyclerView to msgList through VoiceMsgAdapter, and registers the record listener. The
 * other lifecycle hooks are empty.
 */
package cn.oa.android.app.voice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.oa.android.app.voice.R;
import cn.oa.android.app.voice.ui.adapter.VoiceMsgAdapter;
import cn.oa.android.app.voice.ui.bean.VoiceMsg;
import cn.oa.android.app.voice.ui.voice.RecordButton;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityBase {

    /**
     * Shared by reference with the adapter, so entries added here show up after a notify call.
     */
    private List<VoiceMsg> msgList = new ArrayList<>();

    private static final int REQUEST_RECORD_PERMISSION = 1;
    private static String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //权限
    public static void verifyAudioPermissions(Activity activity) {
        //录音和sd卡权限检测
        int statusRecord = 0;
        // Android's PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only
        // if every permission is granted; with one denied it becomes -1.
        for (int i = 0; i < PERMISSIONS.length; i++) {
            statusRecord = statusRecord + ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]);
        }
        //如果权限中任一权限没有通过，则申请权限
        if (statusRecord != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested together even if only one is missing; the request is
            // asynchronous and its result is not awaited.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_RECORD_PERMISSION);
        }
    }


    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.activity_main);
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onSetListensers() {
        // Setup continues immediately while the permission dialog may still be showing.
        verifyAudioPermissions(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        VoiceMsgAdapter adapter = new VoiceMsgAdapter(msgList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        RecordButton btnAudio = findViewById(R.id.btnAudio);
        btnAudio.setUseMP3(false);
        btnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath, int time) {
                // Stamps the message with the wall-clock milliseconds at completion, which the
                // adapter later formats as a date-time.
                VoiceMsg msg = new VoiceMsg(audioPath, time, System.currentTimeMillis());
                msgList.add(msg);
                adapter.notifyDataSetChanged();
                // Scrolls to the entry just appended at the end of the list.
                recyclerView.scrollToPosition(msgList.size() - 1);
            }
        });
    }






}

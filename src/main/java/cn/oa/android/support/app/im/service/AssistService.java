/*
 * Hands the running service instance to callers in the same process: binding returns a binder
 * whose getService gives back this object.
 */
package cn.oa.android.support.app.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 辅助前台服务：与 IMService 用同一个通知 id 进入前台后再移除通知，
 * 使 IMService 保持前台而不显示通知
 */
public class AssistService extends Service {

    public class LocalBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    /**
     * One binder per service instance, so every bind receives the same object.
     */
    private final LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

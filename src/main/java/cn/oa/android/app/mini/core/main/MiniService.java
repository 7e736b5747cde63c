/*
 * Started service whose class keeps the mini app framework's MiniConfig in a static field. start
 * stores the config before starting the service, and config() hands it out, building a default
 * with debug off and no extension APIs when none was set.
 */
package cn.oa.android.app.mini.core.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.oa.android.app.mini.core.config.MiniConfig;

/**
 * 小程序服务:持有框架配置,在小程序运行期间保持运行
 */
public class MiniService extends Service {

    private static MiniConfig config;

    /**
     * 以配置启动服务
     */
    public static void start(Context context, MiniConfig miniConfig) {
        config = miniConfig;
        context.startService(new Intent(context, MiniService.class));
    }

    /**
     * 当前配置,服务未启动时为默认配置
     */
    public static synchronized MiniConfig config() {
        if (config == null) {
            config = new MiniConfig.Builder().build();
        }
        return config;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; returning null refuses bind requests.
        return null;
    }
}

/*
 * Binds a screen to IMService and exposes the service once the system reports the connection, with
 * subclasses reacting through the two abstract callbacks. Call connect first; getIMService stays
 * null until onIMServiceConnected runs, and disconnect clears it again.
 */
package cn.oa.android.support.app.im.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.oa.android.lib.util.Logger;

/**
 * 界面绑定 IMService 的连接：绑定成功后通过 getIMService 取得服务
 */
public abstract class IMServiceConnector {
    public static Logger logger = Logger.getLogger(IMServiceConnector.class);

    private IMService imService;
    private boolean bound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the in-process binder that IMService returns; the reference
            // is stored before the subclass callback so getIMService already works inside it.
            imService = ((IMService.IMServiceBinder) service).getService();
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            // Qualified with the outer class because an unqualified call would resolve to this
            // anonymous method and recurse.
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public IMService getIMService() {
        return imService;
    }

    public boolean connect(Context context) {
        Intent intent = new Intent(context, IMService.class);
        // true only means the bind request was accepted; the service itself arrives later through
        // onServiceConnected.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            logger.e("im#bind IMService failed");
        }
        return bound;
    }

    public void disconnect(Context context) {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag guards it and repeated disconnect calls are harmless.
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        imService = null;
    }

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();
}

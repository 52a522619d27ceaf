/*
 * A service that, while it runs, registers a ConnectionBroadcastReceiver for the netcard,
 * connectivity-change and package-name actions, and unregisters it when destroyed. onCreate also
 * marks BootBroadcastReceiver.daemonStarted. Binding isn't offered, since onBind returns null.
 */
package cn.com.ralvivan.market;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class DaemonService extends Service {

    /* 网络连接检测广播器 */
    private ConnectionBroadcastReceiver connectionReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate () {
        super.onCreate();
        connectionReceiver = new ConnectionBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.netcard");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(getPackageName());
        registerReceiver(connectionReceiver, filter);
        BootBroadcastReceiver.daemonStarted = true;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }
}

/*
 * On a broadcast, which its comment names as device boot, it stores the context in AppContext and
 * initialises settings. It then starts a timer that runs ConnectionCheckTask at once and every
 * 15000 ms after that. stopDaemon cancels that timer and stops DaemonService, using AppContext's
 * stored context when no broadcast has set one here.
 */
package cn.com.ralvivan.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

import app.common.util.AppContext;
import app.common.util.SettingsHelper;

public class BootBroadcastReceiver extends BroadcastReceiver {
    
    /**
     * Set to true by DaemonService.onCreate.
     */
    protected static boolean daemonStarted = false;
    
    private static Timer timer;

    /**
     * Shared by onReceive and stopDaemon. It is null until a broadcast arrives or stopDaemon falls
     * back to AppContext.
     */
    static Context appContext;

    protected static void stopDaemon(){
        if(timer != null){
            timer.cancel();
        }
        if(appContext == null){
            appContext = AppContext.getContext();
        }
        appContext.stopService(new Intent(appContext, DaemonService.class));
    }

    /**
     * 终端启动时，启动定时器开始检查网络连接状况
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        AppContext.setContext(appContext);
        SettingsHelper.init(appContext, null);
        timer = new Timer();
        timer.schedule(new ConnectionCheckTask(), 0, 15000);
    }
}

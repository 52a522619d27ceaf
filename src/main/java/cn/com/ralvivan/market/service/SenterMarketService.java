/*
 * Runs downloads and installs for clients that bind to it, and relays the system's package added,
 * replaced and removed broadcasts as local broadcasts. The binder hands download requests to
 * DownloadTracker with one DownloadListener per app. That listener drives the progress
 * notification and takes the app out of the tracker's set when a download completes, pauses or
 * fails. It also installs a finished APK on a background thread. The package receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * service.
 */
package cn.com.ralvivan.market.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import cn.com.ralvivan.ApkInstaller;
import cn.com.ralvivan.AppBean;
import cn.com.ralvivan.DownloadNotifier;
import cn.com.ralvivan.DownloadTracker;
import cn.com.ralvivan.Logger;
import cn.com.ralvivan.MarketService;

import java.io.File;

/**
 * 下载服务：下载、安装应用，并把系统的应用安装、替换、卸载事件转为本地广播
 */
public class SenterMarketService extends Service {
    private String tag = "SenterMarketService";

    public static void launchService(Context context) {
        // A started service keeps running after bound clients leave, until it is stopped.
        context.startService(new Intent(context, SenterMarketService.class));
    }

    private final MarketService.Stub binder = new MarketService.Stub() {
        @Override
        public void prepareDownloads() {
            // Connects the downloader's own service ahead of the first download.
            FileDownloader.getImpl().bindService();
        }

        @Override
        public void setMaxThreads(final int count) {
            // 下载器的服务未连接时设置无效，连接后再设置
            FileDownloader.getImpl().bindService(new Runnable() {
                @Override
                public void run() {
                    FileDownloader.getImpl().setMaxNetworkThreadCount(count);
                }
            });
        }

        @Override
        public void addApp(AppBean infoBean) {
            DownloadTracker.addToSet(infoBean);
        }

        @Override
        public void downloadApp(AppBean infoBean, boolean flag, String path) {
            DownloadListener listener = new DownloadListener(infoBean);
            // 没有下载地址的应用不交给下载器（下载器不回调），直接按下载失败处理
            if (TextUtils.isEmpty(infoBean.getDownloadUrl())) {
                listener.fail(0, "no download address");
                return;
            }
            // The listener travels with the task, so every callback below knows which app it
            // concerns.
            DownloadTracker.startDownloading(path, infoBean, listener);
        }

        @Override
        public boolean hasApp(AppBean infoBean) {
            return DownloadTracker.isDownloading(infoBean);
        }

        @Override
        public void removeApp(AppBean infoBean) {
            DownloadTracker.removeFromSet(infoBean);
        }
    };

    //系统的应用安装、替换、卸载广播，转为本地广播
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // These broadcasts carry a package: URI, whose scheme-specific part is the bare
            // package name.
            String packageName = intent.getData().getSchemeSpecificPart();
            Logger.d(tag, "onReceive: " + intent.getAction() + "-->" + packageName);
            // The action is renamed by swapping its prefix; for example,
            // android.intent.action.PACKAGE_ADDED becomes
            // com.ralvivan.action.ACTION_PACKAGE_ADDED.
            Intent localIntent = new Intent(intent.getAction().replace("android.intent.action.", "com.ralvivan.action.ACTION_"));
            // The changed package rides in the intent's package field, since no data URI is copied
            // over.
            localIntent.setPackage(packageName);
            // Local broadcasts reach only receivers inside this process.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(localIntent);
        }
    };

    /*** 下载进度通知，结束后安装或提示失败 */
    private class DownloadListener extends FileDownloadListener {
        /**
         * The app this listener reports on, fixed for the life of the download.
         */
        private final AppBean app;

        DownloadListener(AppBean app) {
            this.app = app;
        }

        //是否是市场自身
        private boolean isMarket() {
            // True when the app's package string contains this app's own package name, which also
            // holds for a longer name that embeds it.
            return app.getPackageX().contains(getPackageName());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // pending comes first, so the notification is shown here under the task id that later
            // callbacks update or cancel.
            DownloadNotifier.getInstance(getApplicationContext()).show(task.getId(), app);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A total of zero or less, meaning the size is not yet known, is skipped, which avoids
            // dividing by zero.
            if (totalBytes > 0) {
                // Multiplying as long keeps large byte counts from overflowing before the
                // division; for example, 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                DownloadNotifier.getInstance(getApplicationContext()).updateProgress(task.getId(), (int) (soFarBytes * 100L / totalBytes));
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            DownloadNotifier.getInstance(getApplicationContext()).cancel(task.getId());
            // Leaving the set lets the same app be downloaded again.
            DownloadTracker.removeFromSet(app);
            if (isMarket()) {
                // This is a normal app broadcast, unlike the local ones relayed by the package
                // receiver.
                sendBroadcast(new Intent("cn.com.ralvivan.sentermarket.download.success"));
            }
            final File apkFile = new File(task.getTargetFilePath());
            // 安装耗时，不在主线程进行
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.i(tag, "install " + apkFile + "-->" + ApkInstaller.install(getApplicationContext(), apkFile));
                }
            }).start();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause ends tracking like a failure does, but with no failure notice and no
            // broadcast.
            DownloadNotifier.getInstance(getApplicationContext()).cancel(task.getId());
            DownloadTracker.removeFromSet(app);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            DownloadNotifier.getInstance(getApplicationContext()).cancel(task.getId());
            // The progress notification is cleared before fail posts the failure notice under the
            // same id.
            fail(task.getId(), e.getMessage());
        }

        /*** 下载失败：移出下载集合并提示 */
        void fail(int id, String msg) {
            // downloadApp calls this with id 0 when there is no task at all, and the notice then
            // uses 0 as its id.
            DownloadTracker.removeFromSet(app);
            DownloadNotifier.getInstance(getApplicationContext()).onDownloadFailed(id, app, msg);
            if (isMarket()) {
                sendBroadcast(new Intent("cn.com.ralvivan.sentermarket.download.err"));
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Called for a task that is already running; nothing is changed.
            Logger.w(tag, "warn: " + app.getName() + " is already downloading");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts match only a filter that names the package data scheme.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }
}

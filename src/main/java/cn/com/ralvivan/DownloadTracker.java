/*
 * Keeps a static set of package names with a download in progress, so startDownloading never
 * starts a second task for a package already in the set. startDownloading reserves the package
 * through addToSet before creating the FileDownloader task, and releases it only if the downloader
 * throws IllegalStateException. Otherwise the package stays reserved until removeFromSet is
 * called. Writers are synchronized on the class and also take the write lock, while readers take
 * only the read lock.
 */
package cn.com.ralvivan;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*******
 * 记录正在下载的应用包名，防止重复下载
 */
public class DownloadTracker{
    public static String TAG ="DownLoadUnit";
    private static HashSet<String> downloadingPackages = new HashSet<>();
    /**
     * The true flag makes the lock fair, so waiting threads acquire it in arrival order.
     */
    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true); // FIFO

    /** 打印正在下载的数量 */
    public static void logDownloadingStatus() {
        lock.readLock().lock();
        Logger.w(TAG, "showAppOnDownloading start total size-->" + downloadingPackages.size());
        Logger.d(TAG, "showAppOnDownloading end----------------------------");
        lock.readLock().unlock();
    }

    /**
     * 移除指定下载app
     */
    public static synchronized void removeFromSet(AppBean app) {
        Logger.i(TAG, "removeFromSet: app-->" + app.getName());
        lock.writeLock().lock();
        downloadingPackages.remove(app.getPackageX());

        lock.writeLock().unlock();
    }

    /***
     * 开始下载，已在下载中的应用不重复下载
     */
    public static synchronized void startDownloading(String path, AppBean app, FileDownloadListener defListener) {
        Logger.d(TAG, "startDownLoading----------------------------------start");
        //防止重复下载
        if (!addToSet(app)) {
            //加入失败 也就是已经在下载
            Logger.w(TAG, "packageSet--------->" + downloadingPackages);
            return;
        }
        String url = app.getDownloadUrl();
        Logger.w(TAG, app.getName() + ": download url-->" + url);
        // Only IllegalStateException from the downloader releases the reservation; the task
        // reports progress 20 times, carries the AppBean as its tag and does not force a
        // re-download.
        try {
            //创建下载任务并启动
            FileDownloader.getImpl().create(url)
                    .setPath(path, true)
                    .setCallbackProgressTimes(20)
                    .setListener(defListener)
                    .setTag(app)
                    .setForceReDownload(false)
                    .start();

        } catch (IllegalStateException e) {
            Logger.e(TAG, "FileDownloader初始化失败");
            removeFromSet(app);
        }

        Logger.w(TAG, "startDownLoading--------------------------------over");

    }

    /*** 是否正在下载 */
    public static boolean isDownloading(AppBean app) {
        // Logs the set size first, then checks membership under the read lock.
        logDownloadingStatus();
        lock.readLock().lock();
        boolean result = downloadingPackages.contains(app.getPackageX());
        lock.readLock().unlock();
        Logger.i(TAG, "isDownloading: app-->" + app.getName() + ", is downloading-->" + result);
        return result;
    }

    /***
     * 添加至下载集合
     * 如果没下载的加入集合中
     */
    public static synchronized boolean addToSet(AppBean app) {
        Logger.i(TAG, "addToSet: app-->" + app.getName());
        lock.writeLock().lock();
        // HashSet.add returns false when the package is already present, which startDownloading
        // treats as already downloading.
        boolean result = downloadingPackages.add(app.getPackageX());
        lock.writeLock().unlock();
        return result;
    }
}

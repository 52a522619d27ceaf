/*
 * Shows and updates one download-progress notification per integer id, keeping each id's AppBean
 * in tasks so that progress updates can rebuild it. show registers the bean and posts a 0%
 * notification. updateProgress rebuilds and re-posts only for ids still registered. cancel and
 * cancelAll remove both the notification and the entry. The single instance keeps the Context from
 * its first getInstance call and ignores contexts passed later.
 */
package cn.com.ralvivan;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.com.ralvivan.market.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;

/**
 * 下载通知栏管理类
 */
public class DownloadNotifier {

    private Context context;
    private NotificationManagerCompat manager;
    /**
     * Keyed by notification id; an id missing here makes updateProgress do nothing.
     */
    private SparseArray<AppBean> tasks;
    private static DownloadNotifier instance;
    private String tag = "NotificationUtil";


    private DownloadNotifier(Context context) {
        tasks = new SparseArray<>();
        this.context = context;
        manager = NotificationManagerCompat.from(this.context);
    }


    /**
     * 创建下载进度的通知
     *
     * @param context
     * @param id      标识符
     * @param info       内容
     * @param progress 进度
     * @return 生成的通知
     */
    private Notification buildProgressNotification(Context context, int id, AppBean info, int progress) {
        // Each call builds a fresh RemoteViews and starts a new Glide load, so every progress
        // update repeats the logo request.
        Context appContext = context.getApplicationContext();

        RemoteViews remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.notification_apk_down);

        remoteViews.setImageViewResource(R.id.logo, R.drawable.download_default);
        remoteViews.setTextViewText(R.id.title, info.getName());
        // The bar's maximum is 100, so progress is read as a percentage; 45 fills 45% of the bar.
        remoteViews.setProgressBar(R.id.processBar, 100, progress, false);
        remoteViews.setTextViewText(R.id.message, "正在下载……");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder.setContentTitle(info.getName())
                .setSmallIcon(R.drawable.download_default)
                .setContent(remoteViews)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);


        Notification notification = builder.build();

        notification.when = 0; //设置通知的显示时间


        /*
        设置通知图标
         */
        NotificationTarget progressNotificationTarget = new NotificationTarget(appContext, R.id.logo, remoteViews, notification, id);
        RequestOptions glideOptions = new RequestOptions()
                .skipMemoryCache(true)
                .placeholder(R.drawable.title_app_low)
                .error(R.drawable.title_app_low)
                .priority(Priority.HIGH)
                .override(30, 30)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        // When the bitmap is ready, NotificationTarget puts it into R.id.logo and re-posts the
        // notification under the same id. Memory caching is skipped, so each load is served from
        // the disk cache of the source data or fetched again.
        Glide.with(appContext)
                .asBitmap()
                .load(info.getLogo())
                .apply(glideOptions)
                .into(progressNotificationTarget);

        // append on an id that is already present replaces its bean, so registering again here
        // after show still leaves one entry per id.
        tasks.append(id, info);
        return notification;

    }


    public static DownloadNotifier getInstance(Context context) {
        if (null == instance) {
            instance = new DownloadNotifier(context);
        }
        return instance;
    }


    /**
     * 取消所有通知,包括下载成功的及未完成的
     */
    public synchronized void cancelAll() {
        manager.cancelAll();
        tasks.clear();
    }


    /**
     * 根据id取消通知
     *
     * @param id
     */
    public synchronized void cancel(int id) {
        manager.cancel(id);
        tasks.delete(id);
    }


    /**
     * 更新进度
     *
     * @param id       进度的id
     * @param progress 进度值
     */
    public synchronized void updateProgress(int id, int progress) {
        AppBean info = tasks.get(id);
        if (info != null) {
            Notification notification = buildProgressNotification(context, id, info, progress);
            manager.notify(id, notification);
        }

    }


    public synchronized void show(int id, AppBean downloadInfo) {
        tasks.append(id, downloadInfo);
        Notification notification = buildProgressNotification(context, id, downloadInfo, 0);
        manager.notify(id, notification);
    }


    /**
     * Only logs and shows a toast; the progress notification and its tasks entry stay until cancel
     * or cancelAll is called.
     */
    public synchronized void onDownloadFailed(int id, AppBean entity, String msg) {
        Logger.fail(tag, entity.getName() + "下载失败" + " \n" + msg);
        Toast.makeText(context, entity.getName() + "下载失败" + " \n", Toast.LENGTH_SHORT).show();
    }

}

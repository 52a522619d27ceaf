/*
 * Feeds the notification list screen from the local notification database and keeps it current.
 * onAttach loads all stored notifications; opening one clears it from the system tray through
 * JPush and marks it read if it was unread. While registered, a local broadcast receiver reloads
 * the list on new, read or deleted notification actions, so registerReceiver and
 * unregisterReceiver are meant to be called in pairs on the same presenter.
 */
package cn.com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotifyListPresenter  implements NotificationContract.NotificationPresenter {

    private static String logTag = "NotifyListPresenter";
    MarketRepository repository;
    LocalBroadcastManager broadcastManager;
    private Context context;
    private NotificationContract.NotificationView view;

    public NotifyListPresenter(Context context, NotificationContract.NotificationView view) {
        this.context = context;
        this.view = view;
        this.view.attachView(this);
        repository = MarketRepositoryImpl.getInstance();
        // Local broadcasts are delivered only within this app's process.
        broadcastManager=LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onAttach() {
        loadNotifications();
    }

    @Override
    public void openNotification(NotificationBean notification) {
        // 清除通知,
        JPushInterface.clearNotificationById(context,notification.getNotificationId());
        try {
            // Rows already read skip the database write; a SQLException is only printed, and the
            // tray entry stays cleared either way.
            if (!notification.isRead()) {
                NotificationDatabase.markAsRead(context, notification.getNotificationId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void unregisterReceiver() {
        broadcastManager.unregisterReceiver(notifyReceiver);
    }

    public void loadNotifications() {
        // Starting from an empty list means a database error still shows an empty list instead of
        // leaving the view without data.
        List<NotificationBean> list=new ArrayList<>();
        try {
            list = NotificationDatabase.getAllNotifications(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        view.showNotifications(list);
    }

    //注册广播
    @Override
    public void registerReceiver() {
        IntentFilter notifyIntentFilter = new IntentFilter();
        notifyIntentFilter.addAction("com.ralvivan.action.ON_NEW_NOTIFICATION_RECEIVED");
        notifyIntentFilter.addAction("com.ralvivan.action.ON_NOTIFICATION_BE_READ");
        notifyIntentFilter.addAction("com.ralvivan.action.ON_NOTIFICATION_BE_DELETED");
        // 注册广播接收者,监听有关通知有关的动作
        broadcastManager.registerReceiver(notifyReceiver,notifyIntentFilter);

    }


    /**
     * Created once with the presenter, so the instance registered is the same one later
     * unregistered.
     */
    private BroadcastReceiver notifyReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // The empty block has no break, so a new notification falls through and reloads
                // the list just like the read and deleted actions.
                case "com.ralvivan.action.ON_NEW_NOTIFICATION_RECEIVED": {//收到新通知,发出了通知
                }

                case "com.ralvivan.action.ON_NOTIFICATION_BE_READ"://通知消息已经被阅读了
                case "com.ralvivan.action.ON_NOTIFICATION_BE_DELETED": {//通知被删除
                    loadNotifications();
                }
                break;
            }
        }
    };
}

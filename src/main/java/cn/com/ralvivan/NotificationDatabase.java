/*
 * Static helpers that read, mark, save and delete notification rows, then announce each change
 * with a local broadcast. Every call opens a fresh NotificationDao. markAsRead and
 * saveNotification send the two actions AppListPresenter listens for to refresh its unread state,
 * and deleteNotifications sends a separate deletion action. Database errors reach the caller as
 * SQLException.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/***
 * 数据库管理
 * 获取所有消息、信息标注为已读、保存通知、删除通知
 */
public class NotificationDatabase {
    public static String TAG = "DatabaseOper";

    /***
     * 获取所有通知，最新的在前
     */
    public static List<NotificationBean> getAllNotifications(Context context) throws SQLException {
        //获取数据库对象
        NotificationDao notificationDao = new NotificationDao(context);
        List<NotificationBean> notifications = notificationDao.queryAll();
        List<NotificationBean> list = new ArrayList<>();
        for (NotificationBean notificationBean : notifications) {
            Logger.d(TAG, "sqlMockTest: notification-->" + notificationBean.toString());
            // Inserting at index 0 reverses the order queryAll returned, e.g. rows A, B, C come
            // out as C, B, A.
            list.add(0, notificationBean);
        }
        return list;
    }

    /***
     * 将某通知标记为已读
     * @param notificationId
     * @throws SQLException
     */
    public static void markAsRead(Context context, int notificationId) throws SQLException {
        //获取数据库对象
        NotificationDao notificationDao = new NotificationDao(context);
        // The id is matched as a string against NOTIFICATION_ID and the last matching row is
        // taken; findLastBy returns null when nothing matches.
        NotificationBean originalBean = notificationDao.findLastBy("NOTIFICATION_ID", "" + notificationId);
        originalBean.setRead(true);
        notificationDao.update(originalBean); //更新
        Intent intent = new Intent();
        intent.setAction("com.ralvivan.action.ON_NOTIFICATION_BE_READ");
        // A local broadcast; AppListPresenter refreshes its unread state when it receives this.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        Logger.v(TAG, "用户已读一则通知，且发出广播");
    }

    /***
     * 保存通知到本地
     */
    public static void saveNotification(Context context, int id, MessageDataBean response) throws SQLException {
        NotificationBean newBean = new NotificationBean();
        // The whole response is stored as JSON text, and the row starts unread so
        // AppListPresenter's unread check counts it.
        newBean.setData(JsonUtil.toJson(response));
        newBean.setNotificationId(id);
        newBean.setRead(false);
        NotificationDao notificationDao = new NotificationDao(context);
        notificationDao.insert(newBean); //添加数据
        Logger.v(TAG, "数据库保存成功保存数据 ：" + JsonUtil.toJson(response));
        Intent intent = new Intent();
        intent.setAction("com.ralvivan.action.ON_NEW_NOTIFICATION_RECEIVED");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        Logger.v(TAG, "有通知进来并保存好了");
    }

    /***
     * 删除通知，id为-1时删除全部
     * @throws SQLException
     */
    public static boolean deleteNotifications(Context context, int id) throws SQLException {
        //获取数据库对象
        NotificationDao dao = new NotificationDao(context);
        //清空所有数据
        if (id == -1) {
            // An id of -1 loads every row and deletes them all; any other id deletes only the
            // first row whose NOTIFICATION_ID matches.
            dao.deleteAll(dao.queryAll());
        } else { //删除指定数据
            dao.deleteBy("NOTIFICATION_ID", id + "");
        }
        //发出通知
        Intent intent = new Intent();
        // AppListPresenter does not register for this action, so the home screen does not refresh on
        // deletes.
        intent.setAction("com.ralvivan.action.ON_NOTIFICATION_BE_DELETED");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        Logger.v(TAG, "数据库有删除，且发出广播");
        return false;
    }
}

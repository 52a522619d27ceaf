/*
 * Handles push broadcasts. A received notification is turned into a message and stored under its
 * notification id. Opening a notification starts the notification list. Alias and tag results are
 * only logged. Each broadcast is handled within one onReceive call, with no state kept between
 * broadcasts, and actions not listed fall out of the switch with nothing done.
 */
package cn.com.ralvivan.market.notification.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.ralvivan.JsonUtil;
import cn.com.ralvivan.Logger;
import cn.com.ralvivan.MessageDataBean;
import cn.com.ralvivan.NotificationDatabase;
import cn.com.ralvivan.market.notification.NotifyListActivity;
import cn.jpush.android.api.JPushInterface;

import java.sql.SQLException;

/**
 * 推送接收：保存收到的通知，点开通知时打开通知列表，记录别名和标签的设置结果
 */
public class MyReceiver extends BroadcastReceiver {
    private static String TAG = "MyReceiver";
    /**
     * 别名和标签设置请求的序号，结果中带回
     */
    public static int sequence = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive: action-->" + intent.getAction());
        switch (intent.getAction()) {
            case JPushInterface.ACTION_NOTIFICATION_RECEIVED:
                try {
                    // 附加字段为消息的json，标题、内容和id取自通知本身
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA, "{}"));
                    // These puts overwrite any title, content or id keys the extra JSON carried,
                    // so the notification's own values win; a missing extra falls back to an empty
                    // object.
                    json.put("title", bundle.getString(JPushInterface.EXTRA_TITLE));
                    json.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
                    json.put("id", bundle.getString(JPushInterface.EXTRA_MSG_ID));
                    MessageDataBean message = JsonUtil.fromJson(json.toString(), MessageDataBean.class);
                    // The stored row is keyed by the int notification id the push library
                    // assigned, not by the message id put into the JSON above.
                    NotificationDatabase.saveNotification(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID), message);
                } catch (JSONException | SQLException e) {
                    Logger.e(TAG, "saveNotification: ", e);
                }
                break;
            case JPushInterface.ACTION_NOTIFICATION_OPENED:
                Intent listIntent = new Intent(context, NotifyListActivity.class);
                // A receiver's context is not an activity, so starting an activity from it needs a
                // new task.
                listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(listIntent);
                break;
            case "cn.jpush.android.intent.ALIAS_RESULT":
            case "cn.jpush.android.intent.TAGS_RESULT":
                // -1 stands for a missing sequence or errorCode extra.
                Logger.i(TAG, intent.getAction() + ": sequence-->" + intent.getIntExtra("sequence", -1)
                        + ", errorCode-->" + intent.getIntExtra("errorCode", -1));
                break;
        }
    }
}

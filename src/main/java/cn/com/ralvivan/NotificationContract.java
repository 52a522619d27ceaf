package cn.com.ralvivan;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class NotificationContract {

    /**
     * Implementations open stored notifications and, while their receiver is registered, reload
     * the view's list on each notification broadcast.
     */
    public interface NotificationPresenter extends MvpPresenter {

        void registerReceiver();

        void openNotification(NotificationBean notification);

        void unregisterReceiver();

    }

    public interface NotificationView extends MvpView<NotificationPresenter, ActivityEvent> {

        /**
         * Receives the list of notifications to display.
         */
        void showNotifications(List<NotificationBean> list);

    }
}

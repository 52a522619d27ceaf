package cn.com.ralvivan;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class NotificationContract {

    /**
     * Implementations handle loading, opening and clearing stored notifications for the view.
     */
    public interface NotificationPresenter extends PresenterView {

        void loadNotifications();

        void openNotification(NotificationBean notification);

        void clearNotifications();

    }

    public interface NotificationView extends MvpView<NotificationPresenter, ActivityEvent> {

        /**
         * Receives the list of notifications to display.
         */
        void showNotifications(List<NotificationBean> list);

    }
}

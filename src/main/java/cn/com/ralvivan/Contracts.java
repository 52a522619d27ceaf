/*
 * Groups the view and presenter contracts per screen, pairing each view with its presenter type
 * and with the lifecycle event enum its Rx streams bind to.
 */
package cn.com.ralvivan;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

public interface Contracts {
    interface AppDetailViewApi extends MvpView<AppDetailPresenterApi, ActivityEvent> {
        void showToast(int res, int length);
    }

    /**
     * Bound to FragmentEvent, unlike the activity-event views here; its presenter ends streams at
     * DESTROY_VIEW.
     */
    interface AppManagerViewApi extends MvpView<AppManagerPresenterApi, FragmentEvent> {
        void showToast(int res, int length);

        enum ListTab {
            Recommend, Update
        }

        /**
         * Returns the host untyped; AppManagerPresenter casts it to HomeActivity.
         */
        Object getHost();
    }

    interface AppListViewApi extends MvpView<AppListPresenterApi, ActivityEvent> {
        /**
         * Stages a list load can report through showLoadState.
         */
        enum LoadState {
            authenticating, gettingAppList, sorting, unauthorized, noNetwork, showAppManager
        }

        void showToast(int res, int length);

        void showStatus(int code, String token);

        void showLoadState(Contracts.AppListViewApi.LoadState state);

        void showAppList(SortedAppList list);

        void showError(Throwable throwable);

        void showEmpty(boolean empty);

        void showLoading();

        void hideLoading();
    }

    interface AppListPresenterApi extends MvpPresenter {
        void loadApps();

        void registerReceivers();

        void unregisterReceivers();

        void checkUnreadNotifications();

        void cancelLoad();

        void installApp();

        void bindService();

        void unbindService();
    }

    /**
     * Same download and binding operations as AppManagerPresenterApi, without openHome.
     */
    interface AppDetailPresenterApi extends MvpPresenter {
        void startDownload(AppBean appinfo);

        void bindService();

        void unbindService();
    }

    interface AppManagerPresenterApi extends MvpPresenter {
        void startDownload(AppBean appinfo);

        void openHome();

        void bindService();

        void unbindService();
    }

    /**
     * HomePresenter casts getHost to HomeActivity in onAttach.
     */
    interface HomeViewApi extends MvpView<HomePresenterApi, ActivityEvent> {
        Object getHost();
    }

    /**
     * Adds nothing beyond onAttach.
     */
    interface HomePresenterApi extends MvpPresenter {
    }
}

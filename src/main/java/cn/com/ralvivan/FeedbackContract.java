package cn.com.ralvivan;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public interface FeedbackContract {

    /**
     * The view type is tied to its presenter type and to ActivityEvent lifecycle events, which
     * bindUntilEvent uses.
     */
    interface SubmitView extends MvpView<SubmitPresenter, ActivityEvent> {

    }

    interface HistoryView extends MvpView<HistoryPresenter, ActivityEvent> {

        void showHistory(List<FeedbackItem> history);

    }

    interface SubmitPresenter extends MvpPresenter {

        void submitFeedback(FeedbackRequest request);

    }

    interface HistoryPresenter extends MvpPresenter {

        void loadHistory();

    }

}

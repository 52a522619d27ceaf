package cn.com.ralvivan;

import java.util.List;

public interface FeedbackContract {

    /**
     * The view type is tied to its presenter type and to ahy lifecycle events, which
     * bindUntilEvent uses.
     */
    interface SubmitView extends MvpView<SubmitPresenter, ahy> {

    }

    interface HistoryView extends MvpView<HistoryPresenter, ahy> {

        void showHistory(List<FeedbackItem> history);

    }

    interface SubmitPresenter extends PresenterView {

        void submitFeedback(FeedbackRequest request);

    }

    interface HistoryPresenter extends PresenterView {

    }

}

/*
 * Groups the batch screen's view and presenter contracts: the view shows a batch list with one
 * preselected index, and the presenter submits the chosen batch.
 */
package cn.com.ralvivan;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public final class BatchContract {

    public interface BatchListView extends MvpView<BatchSubmitPresenter, ActivityEvent> {
        void showBatches(List<BatchBean> items, int selectPosition);
    }

    public interface BatchSubmitPresenter extends MvpPresenter {
        void submitBatch(BatchSubmitRequest requestModel);
    }


}

/*
 * Lists the feedback entries the user has sent and opens one in FeedbackDetailActivity when it is
 * tapped. The activity and its HistoryAdapter share one list object. The presenter delivers
 * entries through showHistory, which empties and refills that list and tells the adapter to
 * redraw. A click reads the entry at the tapped position from the same list. Loading starts in
 * every onResume, so the list is refreshed each time the screen comes back.
 */
package cn.com.ralvivan.market.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.FeedbackContract;
import cn.com.ralvivan.FeedbackHistoryPresenter;
import cn.com.ralvivan.FeedbackItem;
import cn.com.ralvivan.market.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryActivity extends BaseActivity
        implements FeedbackContract.HistoryView {
    private FeedbackContract.HistoryPresenter presenter;

    @BindView(R.id.lvFeedbackHistoryList)
    ListView lvFeedbackHistoryList;

    private HistoryAdapter adapter;

    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * replaced by a new list.
     */
    private List<FeedbackItem> feedbacks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        setTitle(R.string.check_msg);
        ButterKnife.bind(this);

        // The adapter must exist before any showHistory call, since showHistory notifies it.
        adapter = new HistoryAdapter(this, feedbacks);
        lvFeedbackHistoryList.setAdapter(adapter);

        // The constructor's result is not kept here. The presenter field is set only through
        // attachView, and onResume needs it.
        new FeedbackHistoryPresenter(this, this);
        initListView();
    }

    private void initListView() {
        lvFeedbackHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getBaseContext(), FeedbackDetailActivity.class);
                // FeedbackDetailActivity reads the value back under the same "feedback" key.
                intent.putExtra("feedback", feedbacks.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        // Relies on presenter having been set through attachView during onCreate.
        presenter.loadHistory();
        super.onResume();
    }


    @Override
    public void attachView(FeedbackContract.HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showHistory(List<FeedbackItem> feedbackItems) {
        // Clearing first means a failed load (null) leaves an empty list rather than stale
        // entries. An empty result shows the "empty" toast, and a null one shows the "failed"
        // toast.
        feedbacks.clear();
        if (feedbackItems != null) {
            if (feedbackItems.size() == 0) {
                Toast.makeText(this, R.string.msg_update_empty, Toast.LENGTH_SHORT).show();
            }
            feedbacks.addAll(feedbackItems);
        } else {
            Toast.makeText(this, R.string.msg_update_failed, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

}

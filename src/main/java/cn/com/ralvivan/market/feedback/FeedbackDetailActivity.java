/*
 * Shows one feedback entry passed in through the starting intent. onCreate inflates the layout,
 * binds the five text views and hands the parcelable "feedback" extra to showFeedback.
 * showFeedback fills the title with the translated type and the other views with date, message,
 * reply and reply date.
 */
package cn.com.ralvivan.market.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.FeedbackItem;
import cn.com.ralvivan.market.R;

public class FeedbackDetailActivity extends BaseActivity {

    @BindView(R.id.history_title)
    TextView historyTitle;
    @BindView(R.id.history_date)
    TextView historyDate;
    @BindView(R.id.history_msg)
    TextView historyMsg;
    @BindView(R.id.history_reply_data)
    TextView historyReplyData;
    @BindView(R.id.history_reply)
    TextView historyReply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no intent or no "feedback" extra, nothing is shown and the text views keep whatever
        // the layout gives them.
        if (intent != null) {
            FeedbackItem feedback = intent.getParcelableExtra("feedback");
            if (feedback != null) {
                showFeedback(feedback);
            }
        }
    }

    private void showFeedback(FeedbackItem feedback) {
        // Known type keys are shown with their localized label, others as they are
        String typeString = feedback.getType();
        switch (typeString) {
            case "Comments":
                typeString = getString(R.string.view);
                break;
            case "Recommend":
                typeString = getString(R.string.recommend);
                break;
            case "Error":
                typeString = getString(R.string.error);
                break;
            default:
                break;
        }

        historyTitle.setText(typeString);
        historyDate.setText(feedback.getDate());
        historyMsg.setText(feedback.getMessage());
        historyReply.setText(feedback.getReply());
        historyReplyData.setText(feedback.getReplyDate());
    }

}

/*
 * Collects a feedback entry from a form and passes it to the submit presenter, or opens the
 * history list. The submit click runs buildRequest. buildRequest maps the spinner position to a
 * type key, reads the message and phone fields and adds device data from MarketUtil. If the
 * message fails its checks, buildRequest shows a toast and returns null, and only a non-null
 * request is submitted. The presenter reaches this activity only through attachView, so it must be
 * set before onAttach is called in onCreate.
 */
package cn.com.ralvivan.market.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.FeedbackContract;
import cn.com.ralvivan.FeedbackRequest;
import cn.com.ralvivan.FeedbackSubmitPresenter;
import cn.com.ralvivan.MarketUtil;
import cn.com.ralvivan.market.R;

public class FeedbackSubmitActivity extends BaseActivity implements
        FeedbackContract.SubmitView {
    private FeedbackContract.SubmitPresenter presenter;

    @BindView(R.id.feedback_spinner)
    Spinner feedbackSpinner;
    @BindView(R.id.feedback_message)
    EditText feedbackMessage;

    @BindView(R.id.feedback_phone_number)
    TextInputEditText feedbackPhoneNumber;
    @BindView(R.id.feedback_submit)
    Button feedbackSubmit;
    @BindView(R.id.feedback_history)
    Button feedbackHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_submit);
        setTitle(R.string.feedback);

        ButterKnife.bind(this);

        // The new presenter is not kept here. The field is filled only through attachView, and the
        // next line relies on that.
        new FeedbackSubmitPresenter(this, this);

        presenter.onAttach();
    }

    /**
     * Nothing is submitted if buildRequest returns null after a failed check.
     */
    @OnClick(R.id.feedback_submit)
    public void onFeedbackSubmitClicked() {
        FeedbackRequest request = buildRequest();
        if (null != request) {
            presenter.submitFeedback(request);
        }
    }

    @OnClick(R.id.feedback_history)
    public void onFeedbackHistoryClicked() {
        startActivity(new Intent(this, FeedbackHistoryActivity.class));
    }

    private FeedbackRequest buildRequest() {
        Context context = getApplicationContext();

        String meid = MarketUtil.getImei(context);
        String type = "";
        // Positions 0, 1 and 2 give the keys "Comments", "Recommend" and "Error", the same keys
        // the history and detail screens translate. Any other position leaves type as the empty
        // string.
        switch (feedbackSpinner.getSelectedItemPosition()) {
            case 0:
                type = "Comments";
                break;
            case 1:
                type = "Recommend";
                break;
            case 2:
                type = "Error";
                break;
            default:
                break;
        }

        String message = feedbackMessage.getText().toString();
        String phone = feedbackPhoneNumber.getText().toString();
        String version = MarketUtil.getAppVersion(context, "com.ralvivan.watermelon");
        String model = MarketUtil.getChipName();

        // The empty check comes first so that blank input gets its own message. After that, a
        // message of 29 characters is rejected and one of 30 passes.
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, R.string.msg_message_empty, Toast.LENGTH_SHORT).show();
            return null;
        } else if (message.length() < 30) {
            Toast.makeText(this, R.string.msg_message_too_lite, Toast.LENGTH_SHORT).show();
            return null;
        }

        // Device and form values are read before the checks, but they go into a request only once
        // the message has passed.
        FeedbackRequest request = new FeedbackRequest();
        request.setMeid(meid);
        request.setType(type);
        request.setContent(message);
        request.setPhone(phone);
        request.setVersionCode("");
        request.setVersionName(version);
        request.setModel(model);
        return request;
    }

    @Override
    public void attachView(FeedbackContract.SubmitPresenter presenter) {
        this.presenter = presenter;
    }

}

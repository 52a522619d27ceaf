/*
 * Binds the form views of a FeedbackSubmitActivity and wires its two buttons: submit calls
 * onFeedbackSubmitClicked and history calls onFeedbackHistoryClicked. The button views are kept in
 * mView and mView1 so that unbind can take their click listeners off again. unbind may run only
 * once; it drops the target, nulls every bound field and then removes both listeners.
 */
package cn.com.ralvivan.market.feedback;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

public class FeedbackSubmitActivity_ViewBinding implements Unbinder {

    private FeedbackSubmitActivity mTarget;

    /**
     * Held only so unbind can remove the listener set on the submit button; mView1 does the same
     * for the history button.
     */
    private View                   mView;
    private View                   mView1;

    /**
     * target is final because the anonymous listeners below capture it.
     */
    public FeedbackSubmitActivity_ViewBinding(final FeedbackSubmitActivity target, View source) {
        mTarget = target;

        target.feedbackSpinner      = Utils.findRequiredViewAsType(source, R.id.feedback_spinner, "field 'feedbackSpinner'", Spinner.class);
        target.feedbackMessage      = Utils.findRequiredViewAsType(source, R.id.feedback_message, "field 'feedbackMessage'", EditText.class);
        target.feedbackPhoneNumber  = Utils.findRequiredViewAsType(source, R.id.feedback_phone_number, "field 'feedbackPhoneNumber'", TextInputEditText.class);

        // The view is looked up as a plain View first, so the same object can be cast for the
        // field and also given the click listener.
        View view = Utils.findRequiredView(source, R.id.feedback_submit, "field 'feedbackSubmit' and method 'onFeedbackSubmitClicked'");
        target.feedbackSubmit = Utils.castView(view, R.id.feedback_submit, "field 'feedbackSubmit'", Button.class);

        mView = view;
        // A debouncing listener, so a quick second tap is ignored rather than calling the submit
        // handler again.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View clicked) {
                                        target.onFeedbackSubmitClicked();
                                    }
                                }
        );

        View view2 = Utils.findRequiredView(source, R.id.feedback_history, "field 'feedbackHistory' and method 'onFeedbackHistoryClicked'");
        target.feedbackHistory = Utils.castView(view2, R.id.feedback_history, "field 'feedbackHistory'", Button.class);

        mView1 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
                                     @Override
                                     public void doClick(View clicked) {
                                         target.onFeedbackHistoryClicked();
                                     }
                                 }
        );
    }

    @Override
    public void unbind() {
        FeedbackSubmitActivity target = mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        mTarget = null;

        target.feedbackSpinner      = null;
        target.feedbackMessage      = null;
        target.feedbackPhoneNumber  = null;
        target.feedbackSubmit       = null;
        target.feedbackHistory      = null;

        // Removing the listeners also drops the references they hold to the activity through
        // target.
        mView.setOnClickListener(null);
        mView = null;

        mView1.setOnClickListener(null);
        mView1 = null;
    }
}

/*
 * Fills the five text view fields of a FeedbackDetailActivity from ids in a root view and clears
 * them again on unbind, matching the @BindView fields declared in that activity.
 */
package cn.com.ralvivan.market.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {

    private FeedbackDetailActivity mTarget;

    public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target, View source) {
        mTarget = target;

        // Each lookup is the required kind, so a layout that lacks one of these ids fails here
        // instead of leaving a field null for showFeedback to hit.
        target.historyTitle = Utils.findRequiredViewAsType(source, R.id.history_title, "field 'historyTitle'", TextView.class);
        target.historyDate  = Utils.findRequiredViewAsType(source, R.id.history_date, "field 'historyDate'", TextView.class);
        target.historyMsg   = Utils.findRequiredViewAsType(source, R.id.history_msg, "field 'historyMsg'", TextView.class);

        target.historyReplyData = Utils.findRequiredViewAsType(source, R.id.history_reply_data, "field 'historyReplyData'", TextView.class);
        target.historyReply     = Utils.findRequiredViewAsType(source, R.id.history_reply, "field 'historyReply'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedbackDetailActivity target = mTarget;
        // Clearing is allowed once: a second call finds mTarget null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // mTarget is dropped before the fields, so this binding stops referring to the activity
        // even though the fields are still being cleared.
        mTarget = null;

        target.historyTitle = null;
        target.historyDate  = null;
        target.historyMsg   = null;

        target.historyReplyData = null;
        target.historyReply     = null;
    }

}

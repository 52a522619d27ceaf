/*
 * Looks up the history ListView of a FeedbackHistoryActivity in the root view and stores it in
 * lvFeedbackHistoryList. unbind nulls that field again and throws if the binding was already
 * cleared.
 */
package cn.com.ralvivan.market.feedback;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

public class FeedbackHistoryActivity_ViewBinding implements Unbinder {

    private FeedbackHistoryActivity mTarget;

    public FeedbackHistoryActivity_ViewBinding(FeedbackHistoryActivity target, View source) {
        mTarget = target;

        target.lvFeedbackHistoryList = Utils.findRequiredViewAsType(source, R.id.lvFeedbackHistoryList, "field 'lvFeedbackHistoryList'", ListView.class);
    }

    @Override
    public void unbind() {
        FeedbackHistoryActivity target = mTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        mTarget = null;

        target.lvFeedbackHistoryList = null;
    }

}

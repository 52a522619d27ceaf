/*
 * Fills the four text view fields of a HistoryAdapter.ViewHolder from one list row and clears them
 * on unbind. A holder is bound once for each inflated row in the ViewHolder constructor, and
 * getView then reuses it through the row's tag.
 */
package cn.com.ralvivan.market.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {

    private HistoryAdapter.ViewHolder mTarget;

    public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
        mTarget = target;

        // All four ids must be present in the row layout, because each lookup is the required
        // kind.
        target.historyDate    = Utils.findRequiredViewAsType(source, R.id.history_date, "field 'historyDate'", TextView.class);
        target.historyType    = Utils.findRequiredViewAsType(source, R.id.history_type, "field 'historyType'", TextView.class);
        target.historyContent = Utils.findRequiredViewAsType(source, R.id.history_content, "field 'historyContent'", TextView.class);
        target.historyDot     = Utils.findRequiredViewAsType(source, R.id.history_dot, "field 'historyDot'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryAdapter.ViewHolder target = mTarget;
        // unbind works once; calling it again throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        mTarget = null;

        target.historyDate    = null;
        target.historyType    = null;
        target.historyContent = null;
        target.historyDot     = null;
    }
}

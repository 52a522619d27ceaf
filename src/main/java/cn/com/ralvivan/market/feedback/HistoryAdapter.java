/*
 * Turns the shared list of FeedbackItem objects into rows of the history list. getView inflates a
 * row only when no recycled view is passed in and keeps the bound ViewHolder in the row's tag. It
 * then sets the date, the colour, size and text of the type label, the message, and whether the
 * dot is shown. The list is held by reference, so changes its owner makes appear after
 * notifyDataSetChanged.
 */
package cn.com.ralvivan.market.feedback;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvivan.FeedbackItem;
import cn.com.ralvivan.market.R;

import java.util.List;

class HistoryAdapter extends BaseAdapter {

    private Context            context;
    /**
     * A null list is treated as empty by getCount and getFeedback.
     */
    private List<FeedbackItem> feedbacks;

    HistoryAdapter(Context context, List<FeedbackItem> feedbacks) {
        this.context   = context;
        this.feedbacks = feedbacks;
    }

    public FeedbackItem getFeedback(int index) {
        if (feedbacks == null) {
            return null;
        } else {
            // An index outside the list makes get throw IndexOutOfBoundsException.
            return feedbacks.get(index);
        }
    }

    @Override
    public int getCount() {
        if (feedbacks == null) {
            return 0;
        } else {
            return feedbacks.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return getFeedback(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow positions rather than entries when the list
        // is refilled.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the view lookups run only when
        // a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.history_contentview, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FeedbackItem feedbackItem = getFeedback(i);
        // Colour rule: entries with replies are blue. Otherwise the entry is red when the type
        // is the error key, and green (opaque 0xFF00AA00) in all other cases.
        int replyCount = feedbackItem.getReplyCount();
        String type = feedbackItem.getType();
        String message = feedbackItem.getMessage();

        holder.historyDate.setText(feedbackItem.getDate());

        if (replyCount > 0) {
            holder.historyType.setTextColor(Color.BLUE);
        } else if ("Error".equals(type)) {
            holder.historyType.setTextColor(Color.RED);
        } else {
            holder.historyType.setTextColor(0xFF00AA00);
        }

        // The length is taken from the raw key before translation: "Comments" (8) and "Recommend"
        // (9) get 14sp, and "Error" (5) gets 20sp.
        if (type.length() > 5) {
            holder.historyType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        } else {
            holder.historyType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        }

        switch (type) {
            case "Comments":
                type = context.getString(R.string.view);
                break;
            case "Recommend":
                type = context.getString(R.string.recommend);
                break;
            case "Error":
                type = context.getString(R.string.error);
                break;
            default:
                break;
        }

        // Entries still without a reply get a trailing "...". An unanswered "Error" entry reads as
        // 【label】... and an answered one as 【label】, where label is the translated error string.
        if (replyCount == 0) {
            type = "【" + type + "】...";
        } else {
            type = "【" + type + "】";
        }

        holder.historyType.setText(type);
        holder.historyContent.setText(message);

        // The dot appears only for messages longer than 15 characters: 16 shows it, 15 hides it.
        // GONE is set as well as VISIBLE because a recycled row keeps the visibility of the entry
        // it showed before.
        if (message.length() > 15) {
            holder.historyDot.setVisibility(View.VISIBLE);
        } else {
            holder.historyDot.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds the four text views of one row so that getView does not look them up again on recycled
     * rows.
     */
    static class ViewHolder {
        @BindView(R.id.history_date)
        TextView historyDate;
        @BindView(R.id.history_type)
        TextView historyType;
        @BindView(R.id.history_content)
        TextView historyContent;
        @BindView(R.id.history_dot)
        TextView historyDot;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

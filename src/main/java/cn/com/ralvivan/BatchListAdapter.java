/*
 * Adapts a list of batch records to a list widget, one row per record, each labelled with its
 * product line, batch and version joined by dots. The adapter keeps a reference to the caller's
 * list rather than a copy, so edits to that list appear after the adapter is told the data
 * changed.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ralvivan.market.R;

import java.util.List;

public final class BatchListAdapter extends BaseAdapter {

    private Context context;
    private List<BatchBean> items;

    public BatchListAdapter(Context context, List<BatchBean> items) {
        this.context = context;
        this.items = items;
    }

    public BatchBean getBatchItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBatchItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row scrolled out of view comes back as convertView and is reused; only a fresh row is
        // inflated, with parent given for layout but not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_batch_list, parent, false);
        }
        BatchBean item = getBatchItem(position);

        TextView tv1 = convertView.findViewById(R.id.text1);
        StringBuilder buf = new StringBuilder();
        // For example product line A, batch 3 and version 2 give the label A.3.2; a null part
        // appears as the text null.
        buf.append(item.getProductLine())
                .append(".")
                .append(item.getBatch())
                .append(".")
                .append(item.getVersion());

        tv1.setText(buf.toString());
        return convertView;
    }
}

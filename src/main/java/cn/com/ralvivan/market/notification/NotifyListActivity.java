/*
 * Shows stored notifications in a ListView and hands taps on a row to the presenter. The presenter
 * field is set only through attachView, which the presenter must call during its construction,
 * before onAttach and registerReceiver are called on it. showNotifications refills the activity's
 * own list, and the adapter reads that same list for counts, items and rows.
 */
package cn.com.ralvivan.market.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.JsonUtil;
import cn.com.ralvivan.MessageDataBean;
import cn.com.ralvivan.NotificationBean;
import cn.com.ralvivan.NotificationContract;
import cn.com.ralvivan.NotifyListPresenter;
import cn.com.ralvivan.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表，最新的在前，点开即标记为已读
 */
public class NotifyListActivity extends BaseActivity implements NotificationContract.NotificationView {
    private NotificationContract.NotificationPresenter presenter;

    /**
     * The same list object lives for the whole activity, so showNotifications refills it in place
     * and the adapter never needs a new reference.
     */
    private List<NotificationBean> notifications = new ArrayList<>();

    private NotifyAdapter adapter = new NotifyAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        setTitle(R.string.action_message);
        ListView lvNotifyList = findViewById(R.id.lvNotifyList);
        lvNotifyList.setAdapter(adapter);
        lvNotifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes notifications directly, which holds because the adapter's count
                // and items come from this same list.
                presenter.openNotification(notifications.get(position));
            }
        });

        // The instance is not kept here; the field is filled when the presenter calls attachView.
        new NotifyListPresenter(this, this);
        presenter.onAttach();
        // 界面存在期间跟随通知广播刷新
        presenter.registerReceiver();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the activity is destroyed.
        presenter.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void attachView(NotificationContract.NotificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showNotifications(List<NotificationBean> list) {
        notifications.clear();
        notifications.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private class NotifyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered; reused rows get all three
            // text fields overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(NotifyListActivity.this).inflate(R.layout.item_notify, parent, false);
            }
            // Each row's stored data string is parsed from JSON again on every getView call.
            MessageDataBean message = JsonUtil.fromJson(notifications.get(position).getData(), MessageDataBean.class);
            ((TextView) convertView.findViewById(R.id.tvNotifyTitle)).setText(message.getTitle());
            ((TextView) convertView.findViewById(R.id.tvNotifyContent)).setText(message.getContent());
            ((TextView) convertView.findViewById(R.id.tvNotifyTime)).setText(message.getTime());
            return convertView;
        }
    }
}

/*
 * Shows batches as a single-choice list and sends the checked batch back through a presenter. The
 * presenter is built after the views and reaches this screen through attachView. onAttach then has
 * it deliver the batches via showBatches, which refills the shared list and checks the given row.
 * Pressing submit builds a set request from the device id and the checked batch.
 */
package cn.com.ralvivan.market.productmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.BatchBean;
import cn.com.ralvivan.BatchContract;
import cn.com.ralvivan.BatchListAdapter;
import cn.com.ralvivan.BatchListPresenter;
import cn.com.ralvivan.BatchSubmitRequest;
import cn.com.ralvivan.MarketUtil;
import cn.com.ralvivan.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品线批次修改：列出批次，选中当前批次，提交所选批次
 */
public class BatchModifyActivity extends BaseActivity implements BatchContract.BatchListView {
    private BatchContract.BatchSubmitPresenter presenter;

    /**
     * This is the backing list handed to the adapter; showBatches edits it in place so the adapter
     * keeps the same reference.
     */
    private List<BatchBean> batches = new ArrayList<>();

    private BatchListAdapter adapter;

    private ListView lvBatchList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_modify);
        setTitle(R.string.title_batch_modify);
        lvBatchList = findViewById(R.id.lvBatchList);
        adapter = new BatchListAdapter(this, batches);
        lvBatchList.setAdapter(adapter);
        findViewById(R.id.btnSubmitBatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = lvBatchList.getCheckedItemPosition();
                // With no row checked the position is -1, and a position past the list is also
                // refused, so the press does nothing.
                if (position < 0 || position >= batches.size()) {
                    return;
                }
                BatchSubmitRequest request = new BatchSubmitRequest();
                request.setMeid(MarketUtil.getImei(BatchModifyActivity.this));
                request.setMethod("set");
                request.setBatch(adapter.getBatchItem(position).getBatch());
                presenter.submitBatch(request);
            }
        });

        // The presenter field is set only by attachView, so this constructor must call it before
        // the next line, or onAttach would meet null.
        new BatchListPresenter(this, this);
        presenter.onAttach();
    }

    @Override
    public void attachView(BatchContract.BatchSubmitPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showBatches(List<BatchBean> items, int selectPosition) {
        batches.clear();
        batches.addAll(items);
        adapter.notifyDataSetChanged();
        // Checking comes after notifyDataSetChanged so the index refers to the new items; for
        // example, selectPosition 2 checks the third batch.
        lvBatchList.setItemChecked(selectPosition, true);
    }
}

package cn.com.ralvivan;

import android.content.Context;

import cn.com.ralvivan.market.R;

import java.util.List;

/**
 * Loads the batch choices for this device and submits the chosen batch.
 */
public final class BatchListPresenter implements BatchContract.BatchSubmitPresenter {

    private Context context;
    private BatchContract.BatchListView view;

    private MarketRepository repository;

    public BatchListPresenter(Context context, BatchContract.BatchListView view) {
        this.context = context;
        this.view = view;
        view.attachView(this);

        repository = MarketRepositoryImpl.getInstance();
    }

    private void loadBatchList() {
        view.showProgressRes(R.string.loading);
        DeviceConfig requestModel = new DeviceConfig();
        requestModel.setMeid(MarketUtil.getImei(context));
        requestModel.setMethod("get");

        ans<List<BatchBean>> single = repository.getBatchList(requestModel);
        single.a(aoc.a())
                .b(art.b())
                .a(view.bindUntilEvent(ahy.DESTROY))
                .a(new aos<List<BatchBean>>() {
                    @Override
                    public void a(List<BatchBean> o) {
                        // Defaults to the first row when no item has selected set to "true"; on an
                        // empty list 0 is still passed.
                        int selectPosition = 0;
                        for (int i = 0; i < o.size(); i++) {
                            if ("true".equals(o.get(i).getSelected())) {
                                // Only the first item marked "true" is used.
                                selectPosition = i;
                                break;
                            }
                        }
                        view.showBatches(o, selectPosition);
                        view.hideProgress();
                    }
                }, new aos<Throwable>() {
                    @Override
                    public void a(Throwable e) {
                        // The progress indicator is not hidden here; the dialog is the only
                        // feedback.
                        view.showMessageDialog("服务器连接异常", true,false);
                    }
                });
    }

    @Override
    public void onAttach() {
        loadBatchList();
    }

    @Override
    public void submitBatch(BatchSubmitRequest requestModel) {
        view.showProgressRes(R.string.loading);

        ans<ApiResponse<String>> single = repository.submitBatch(requestModel);
        single
                .b(art.b())
                .a(aoc.a())
                .a(new aos<ApiResponse<String>>() {
                    @Override
                    public void a(ApiResponse<String> baseMessageResponse) {
                        // Any response counts as success; the response code is not checked.
                        view.showMessageDialog("提交成功", true,false);

                        //把标签清理,为了再次获取
                        ConfigPrefs.saveInt(context,"tagSetFlag",0);
                        TagManager.initTags(context.getApplicationContext());
                    }
                }, new aos<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        throwable.printStackTrace();
                        view.showMessageDialog("服务器连接异常", false,false);
                    }
                });
    }
}

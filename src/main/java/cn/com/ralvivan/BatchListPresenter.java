/*
 * Drives the batch-selection screen: on attach it fetches this device's batch list and shows it
 * with the server-marked entry preselected, and later it submits the batch the user picks. Both
 * requests run the HTTP call on the IO scheduler and deliver results on the main thread, where the
 * view is updated, after a progress indicator is shown. Only the list request is bound to the
 * activity lifecycle. After a successful submit, the saved tagSetFlag is reset to 0 and
 * TagManager.initTags runs again, so tags are fetched anew.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.trello.rxlifecycle2.android.ActivityEvent;

import cn.com.ralvivan.market.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class BatchListPresenter implements BatchContract.BatchSubmitPresenter {

    private Context context;
    private BatchContract.BatchListView view;

    private MarketRepository repository;

    public BatchListPresenter(Context context, BatchContract.BatchListView view) {
        this.context = context;
        this.view = view;
        view.attachView(this);

        // The repository is the shared singleton, so this presenter uses the same Retrofit client
        // as every other caller.
        repository = MarketRepositoryImpl.getInstance();
    }

    private void loadBatchList() {
        view.showProgressRes(R.string.loading);
        // The request carries the value of MarketUtil.getImei and the method get, which
        // getBatchList sends as the meid and method form fields.
        DeviceConfig requestModel = new DeviceConfig();
        requestModel.setMeid(MarketUtil.getImei(context));
        requestModel.setMethod("get");

        // The order of observeOn and subscribeOn does not matter here: subscribeOn chooses where
        // the HTTP call runs, observeOn where the two consumers run.
        repository.getBatchList(requestModel).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<List<BatchBean>>() {
                    @Override
                    public void accept(List<BatchBean> o) {
                        // The first entry whose selected value is the string true wins; if none
                        // matches, or the list is empty, index 0 is passed. Example: selected
                        // values false, true, true give index 1.
                        int selectPosition = 0;
                        for (int i = 0; i < o.size(); i++) {
                            if ("true".equals(o.get(i).getSelected())) {
                                selectPosition = i;
                                break;
                            }
                        }
                        view.showBatches(o, selectPosition);
                        view.hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Any failure of the load, network or Gson decoding alike, ends here with
                        // the same dialog text.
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

        repository.submitBatch(requestModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> baseMessageResponse) {
                        // A nonzero response code is the server refusing the batch.
                        if (baseMessageResponse.getCode() != 0) {
                            view.showMessageDialog(context.getString(R.string.msg_cannot_submit), false,false);
                            return;
                        }
                        view.showMessageDialog("提交成功", true,false);

                        //把标签清理,为了再次获取
                        ConfigPrefs.saveInt(context,"tagSetFlag",0);
                        // initTags only sets alias and tags while tagSetFlag is 0, so writing 0
                        // first is what makes this call fetch tags again.
                        TagManager.initTags(context.getApplicationContext());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The stack trace is only printed; the user sees the generic connection
                        // message dialog.
                        throwable.printStackTrace();
                        view.showMessageDialog("服务器连接异常", false,false);
                    }
                });
    }
}

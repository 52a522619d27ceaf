/*
 * Loads the feedback message history for this device and shows it in the history view. onAttach
 * triggers loadHistory, which shows a progress message, builds a DeviceConfig from the device id
 * and two app versions, and subscribes to the repository's message list until the activity is
 * destroyed. On success the progress is hidden and the list is handed to the view; on failure the
 * error is logged and a failure dialog is shown.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.trello.rxlifecycle2.android.ActivityEvent;

import cn.com.ralvivan.market.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class FeedbackHistoryPresenter implements FeedbackContract.HistoryPresenter {
    
    private static String TAG = "FeedbackHistory";
    private Context context;
    private FeedbackContract.HistoryView view;
    private MarketRepository service;
    
    public FeedbackHistoryPresenter(Context context, FeedbackContract.HistoryView view) {
        this.context = context;
        this.view = view;
        this.view.attachView(this);
        
        // 获取数据
        service = MarketRepositoryImpl.getInstance();
    }
	
    @Override
    public void onAttach() {
        loadHistory();
    }
    
    public void loadHistory() {
    	view.showProgressRes(R.string.msg_update_message);
    	String imei = MarketUtil.getImei(context);// 序列号
        String watermelonVersion = MarketUtil.getAppVersion(context, "com.ralvivan.watermelon");
        String marketVersion = MarketUtil.getAppVersion(context, context.getPackageName());
        // Unlike the home list request, no method or cloud flag is set on this request.
        DeviceConfig request = new DeviceConfig();
        request.setMeid(imei);
        request.setMarketVersion(marketVersion);
        request.setFunctionVersion(watermelonVersion);

        service.getMessages(request)
                .compose(view.<List<FeedbackItem>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())// 主线程Android
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<FeedbackItem>>() {
                    @Override
                    public void accept(List<FeedbackItem> list) {
                    	view.hideProgress();
                        view.showHistory(list);// 显示
                    }
                },new Consumer<Throwable>() {
                	@Override
					public void accept(Throwable throwable) {
                        Logger.e(TAG, "accept: ", throwable);
                        view.showMessageDialog(context.getString(R.string.msg_update_failed), true, false);
					}
                });
    }
    
}

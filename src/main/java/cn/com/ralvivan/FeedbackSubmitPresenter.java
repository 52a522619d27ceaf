/*
 * Submits a feedback request through the shared market repository and reports the outcome in a
 * message dialog. onAttach does nothing, so work starts only when the view calls submitFeedback,
 * which first shows a progress message. The subscription ends on the activity's DESTROY event; the
 * call runs on the io scheduler and the callbacks run on the main thread.
 */
package cn.com.ralvivan;

import android.content.Context;

import com.trello.rxlifecycle2.android.ActivityEvent;

import cn.com.ralvivan.market.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class FeedbackSubmitPresenter implements FeedbackContract.SubmitPresenter {
    
    private static String TAG = "FeedbackSubmitPresenter";
    private Context context;
    private FeedbackContract.SubmitView view;
    private MarketRepository service;
    
    public FeedbackSubmitPresenter(Context context, FeedbackContract.SubmitView view) {
        this.context = context;
        this.view = view;
        this.view.attachView(this);
        
        // 获取数据
        service = MarketRepositoryImpl.getInstance();
    }
    
    @Override
    public void onAttach() {
        // Empty
    }
    
    @Override
    public void submitFeedback(FeedbackRequest request) {
        // Only a reply with code 0 counts as a successful submit.
        view.showProgressRes(R.string.msg_submit_msg);
        service.submitFeedback(request)
                .compose(view.<ApiResponse<String>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())// 主线程Android
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> response) {
                        Logger.d(TAG, "accept: submitFeedback->" + JsonUtil.toJson(response));
                        // A nonzero code shows the cannot-submit dialog with the first flag false,
                        // while success passes true; a thrown error takes the same cannot-submit
                        // path below.
                        if (response.getCode() != 0) {
                            view.showMessageDialog(context.getString(R.string.msg_cannot_submit), false, false);
                            return;
                        }
                        view.showMessageDialog(context.getString(R.string.msg_submit_done), true, false);
                    }
                },new Consumer<Throwable>() {
                	@Override
					public void accept(Throwable throwable) {
                        Logger.e(TAG, "accept: ", throwable);
                        view.showMessageDialog(context.getString(R.string.msg_cannot_submit), false, false);
					}
                });
    }
    
}

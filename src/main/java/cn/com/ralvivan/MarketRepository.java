/*
 * Declares the data calls the presenters make against the market server; each returns an RxJava
 * Observable and the caller chooses the threads and subscribes.
 */
package cn.com.ralvivan;

import io.reactivex.Observable;

import java.util.List;

/**
 * Market repository.
 *
 */
public interface MarketRepository {

    /**
     * Each call returns a lazy Observable that does nothing until it is subscribed.
     */
    Observable<ApiResponse<String>> submitBatch(BatchSubmitRequest requestModel);

    Observable<ApiResponse<String>> submitFeedback(FeedbackRequest requestModel);

    Observable<ApiResponse<String>> queryPacket(PacketCheckRequest requestModel);

    Observable<List<AppBean>> getAppList(DeviceConfig requestModel);

    Observable<SortedAppList> getChangedMarketData(AppListBean appListRequest);

    Observable<List<FeedbackItem>> getMessages(DeviceConfig deviceConfig);

    Observable<ApiResponse<String>> checkAuthorization(String meid);

    /**
     * The DeviceConfig's own method value is what tells the server to return batches.
     */
    Observable<List<BatchBean>> getBatchList(DeviceConfig requestModel);
}

package cn.com.ralvivan;

import java.util.List;

/**
 * Market repository.
 *
 */
public interface MarketRepository {

    /**
     * Each call returns a lazy ans that does nothing until it is subscribed.
     */
    ans<ApiResponse<String>> submitBatch(BatchSubmitRequest requestModel);

    ans<ApiResponse<String>> submitFeedback(FeedbackRequest requestModel);

    ans<ApiResponse<String>> queryPacket(PacketCheckRequest requestModel);

    ans<List<AppBean>> getAppList(DeviceConfig requestModel);

    ans<SortedAppList> getChangedMarketData(AppListBean appListRequest);

    ans<List<FeedbackItem>> getMessages(DeviceConfig Message);

    ans<ApiResponse<String>> checkAuthorization(String meid);

    /**
     * The method field of the config selects which batch list the server returns.
     */
    ans<List<BatchBean>> getBatchList(DeviceConfig requestModel);
}

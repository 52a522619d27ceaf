package cn.com.ralvivan;

import java.util.List;
import java.util.Map;

/**
 * Several calls share meid.do and differ only by the method parameter in their fields.
 */
interface MarketApi {

    @axe
    @axo(a = "SenterMarket/phone/phone_asktag.do")
    ans<ApiResponse<List<String>>    > getTags(@axc(a = "meid") String meid);


    @axe
    @axo(a = "SenterMarket/meid.do")
    ans<List<BatchBean>> getBatchList(@axc(a = "meid") String meid, @axc(a = "method") String batchListType);

    @axe
    @axo(a = "SenterMarket/meid.do")
    ans<List<AppBean>> getAppList(@axd Map<String, Object> paramAppList);

    @axe
    @axo(a = "SenterMarket/phone/phone_isAuthorization.do")
    ans<ApiResponse<String>> checkAuthorization(@axc(a = "meid") String meid);

    @axe
    @axo(a = "SenterMarket/meid.do")
    ans<SortedAppList> getChangedMarketData(@axd Map<String,Object> paramGetChangedMarket);

    @axe
    @axo(a = "SenterMarket/meid.do")
    ans<List<FeedbackItem>> getMessages(@axd Map<String ,Object> messageMap);

    @axe
    @axo(a = "SenterMarket/submitinfo.do")
    ans<ApiResponse<String>> submitFeedback(@axd Map<String, Object> feedbackMap);

    @axe
    @axo(a = "SenterMarket/modifybatch.do")
    ans<ApiResponse<String>> modifyBatch(@axd Map<String, Object> batchOptions);

    /**
     * The repository calls this queryPacket and passes meid, md5 and packetname.
     */
    @axe
    @axo(a = "SenterMarket/phone/phone_askaddr.do")
    ans<ApiResponse<String>> queryAddress(@axd Map<String, Object> params);
}

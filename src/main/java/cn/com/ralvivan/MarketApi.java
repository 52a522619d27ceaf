/*
 * Declares the Retrofit endpoints of the market server; each method POSTs a form-encoded body to a
 * path under the base URL and returns an RxJava Observable of the Gson-decoded reply. Several
 * methods share the meid.do path and are told apart only by the method form field their callers
 * put in the map.
 */
package cn.com.ralvivan;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.List;
import java.util.Map;

interface MarketApi {

    /**
     * FormUrlEncoded is required for the Field and FieldMap parameters; Retrofit rejects a method
     * that uses them without it.
     */
    @FormUrlEncoded
    @POST("SenterMarket/phone/phone_asktag.do")
    Observable<ApiResponse<List<String>>    > getTags(@Field("meid") String meid);


    /**
     * Unlike the other meid.do calls, this one takes the method value as a separate argument
     * instead of inside a map.
     */
    @FormUrlEncoded
    @POST("SenterMarket/meid.do")
    Observable<List<BatchBean>> getBatchList(@Field("meid") String meid, @Field("method") String batchListType);

    /**
     * Each FieldMap entry becomes one form field; Retrofit throws if the map holds a null value.
     */
    @FormUrlEncoded
    @POST("SenterMarket/meid.do")
    Observable<List<AppBean>> getAppList(@FieldMap Map<String, Object> paramAppList);

    @FormUrlEncoded
    @POST("SenterMarket/phone/phone_isAuthorization.do")
    Observable<ApiResponse<String>> checkAuthorization(@Field("meid") String meid);

    @FormUrlEncoded
    @POST("SenterMarket/meid.do")
    Observable<SortedAppList> getChangedMarketData(@FieldMap Map<String,Object> paramGetChangedMarket);

    @FormUrlEncoded
    @POST("SenterMarket/meid.do")
    Observable<List<FeedbackItem>> getMessages(@FieldMap Map<String ,Object> messageMap);

    @FormUrlEncoded
    @POST("SenterMarket/submitinfo.do")
    Observable<ApiResponse<String>> submitFeedback(@FieldMap Map<String, Object> feedbackMap);

    @FormUrlEncoded
    @POST("SenterMarket/modifybatch.do")
    Observable<ApiResponse<String>> modifyBatch(@FieldMap Map<String, Object> batchOptions);

    @FormUrlEncoded
    @POST("SenterMarket/phone/phone_askaddr.do")
    Observable<ApiResponse<String>> queryAddress(@FieldMap Map<String, Object> params);
}

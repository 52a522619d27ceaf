/*
 * Implements the repository as a lazily created singleton over one Retrofit client for the market
 * server. Each call copies the request object's values into a form map, adds fixed method values
 * where the endpoint needs them, and returns the Observable from MarketApi without subscribing.
 * getTags is public but outside the interface, so TagManager reaches it through getInstance on the
 * concrete class.
 */
package cn.com.ralvivan;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Market repository implement.
 *
 */
public final class MarketRepositoryImpl implements MarketRepository{

    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static MarketRepositoryImpl instance;

    private MarketApi api;


    public static MarketRepositoryImpl getInstance() {
        if (instance == null) {
            instance = new MarketRepositoryImpl();
        }
        return instance;
    }


    private MarketRepositoryImpl() {
        // create builds a proxy whose methods issue the annotated HTTP requests; it is built once,
        // in this constructor.
        api=createRetrofit().create(MarketApi.class);
    }

    private Retrofit createRetrofit() {
        // The read timeout is 20 s and the connect timeout 8 s.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
        okHttpBuilder.readTimeout(20L, TimeUnit.SECONDS);
        okHttpBuilder.connectTimeout(8L, TimeUnit.SECONDS);
        // Gson decodes response bodies into the declared return types and the RxJava2 adapter
        // turns each call into an Observable; Retrofit only accepts a baseUrl that ends with a
        // slash.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.serverUrl)
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }





    @Override
    public Observable<ApiResponse<String>> submitBatch(BatchSubmitRequest requestModel) {
        // The keys match the form fields the server reads for a batch change: meid, method and
        // bat.
        Map<String,Object> params=new HashMap<>();
        params.put("meid",requestModel.getMeid());
        params.put("method",requestModel.getMethod());
        params.put("bat",requestModel.getBatch());
      return   api.modifyBatch(params);
    }

    @Override
    public Observable<ApiResponse<String>> submitFeedback(FeedbackRequest requestModel) {
        Map<String,Object> params=new HashMap<>();
        params.put("meid",requestModel.getMeid());
        params.put("type",requestModel.getType());
        params.put("content",requestModel.getContent());
        params.put("phone",requestModel.getPhone());

        params.put("pda_versioncode",requestModel.getVersionName());
        params.put("pda_versionname",requestModel.getVersionName());
        params.put("pda_model",requestModel.getModel());

        return api.submitFeedback(params);
    }

    @Override
    public Observable<ApiResponse<String>> queryPacket(PacketCheckRequest requestModel) {
        // The packet check goes to the address query endpoint with the fields meid, md5 and
        // packetname.
        Map<String,Object> params=new HashMap<>();
        params.put("meid",requestModel.getMeid());
        params.put("md5",requestModel.getMd5());
        params.put("packetname",requestModel.getPacketName());
        return api.queryAddress(params);
    }

    @Override
    public Observable<List<AppBean>> getAppList(DeviceConfig deviceConfig) {
        Map<String,Object> params=new HashMap<>();
        params.put("meid",deviceConfig.getMeid());
        // method app and isCloud true are fixed here; any method value set on the DeviceConfig is
        // ignored.
        params.put("method","app");
        params.put("marketVersion",deviceConfig.getMarketVersion());
        params.put("functionVersion",deviceConfig.getFunctionVersion());
        params.put("isCloud","true");
        return api.getAppList(params);
    }

    @Override
    public Observable<SortedAppList> getChangedMarketData(AppListBean appListRequest) {
        Map<String,Object>params=new HashMap<>();
        params.put("meid",appListRequest.getMeid());
        // The apps string and isCloud come from the request, while method is fixed to
        // getChangeMarketData.
        params.put("method","getChangeMarketData");
        params.put("str_apps",appListRequest.getStrApps());
        params.put("isCloud",appListRequest.getIsCloud());
        return api.getChangedMarketData(params);
    }


    /**
     * Not part of MarketRepository, so callers need the concrete class; the meid goes straight
     * into the single form field.
     */
    public Observable<ApiResponse<List<String>>>  getTags(String meid) {
        return api.getTags(meid);
    }

    @Override
    public Observable<List<FeedbackItem>> getMessages(DeviceConfig deviceConfig) {

        Map<String,Object> params=new HashMap<>();
        params.put("meid",deviceConfig.getMeid());
        // Same shape as getAppList but with method msg and no isCloud field.
        params.put("method","msg");
        params.put("marketVersion",deviceConfig.getMarketVersion());
        params.put("functionVersion",deviceConfig.getFunctionVersion());
        return api.getMessages(params);
    }

    @Override
    public Observable<ApiResponse<String>> checkAuthorization(String meid){
        return api.checkAuthorization(meid);
    }

    @Override
    public Observable<List<BatchBean>> getBatchList(DeviceConfig deviceConfig) {
        // Here the method comes from the DeviceConfig, so the caller must set it;
        // BatchListPresenter sets get.
        return api.getBatchList(deviceConfig.getMeid(),deviceConfig.getMethod());
    }
}

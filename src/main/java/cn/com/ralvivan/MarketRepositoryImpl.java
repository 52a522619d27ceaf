package cn.com.ralvivan;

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
     * The lazy singleton has no locking, so first calls from two threads could create two
     * instances.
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
        awu retrofit = createRetrofit();
        api=retrofit.a(MarketApi.class);
    }

    private awu createRetrofit() {
        // The read timeout is 20 s and the connect timeout 8 s, if b and a map that way.
        asu.a okHttpBuilder = new asu().z();
        okHttpBuilder.b(20L, TimeUnit.SECONDS);
        okHttpBuilder.a(8L, TimeUnit.SECONDS);
        awu.a retrofitBuilder = new awu.a()
                .a(AppConfig.serverUrl)
                .a(okHttpBuilder.a())
                .a(awx.a())
                .a(aeh.a());

        return retrofitBuilder.a();
    }





    @Override
    public ans<ApiResponse<String>> submitBatch(BatchSubmitRequest requestModel) {
        Map<String,Object> params=new HashMap<>();
        params.put("meid",requestModel.getMeid());
        params.put("method",requestModel.getMethod());
        params.put("bat",requestModel.getBatch());
      return   api.modifyBatch(params);
    }

    @Override
    public ans<ApiResponse<String>> submitFeedback(FeedbackRequest requestModel) {
        Map<String,Object> params=new HashMap<>();
        params.put("meid",requestModel.getMeid());
        params.put("type",requestModel.getType());
        params.put("content",requestModel.getContent());
        params.put("phone",requestModel.getPhone());

        // Both version keys are filled from getVersionName; the version code is not sent.
        params.put("pda_versioncode",requestModel.getVersionName());
        params.put("pda_versionname",requestModel.getVersionName());
        params.put("pda_model",requestModel.getModel());

        return api.submitFeedback(params);
    }

    @Override
    public ans<ApiResponse<String>> queryPacket(PacketCheckRequest requestModel) {
        Map<String,Object> params=new HashMap<>();
        params.put("meid",requestModel.getMeid());
        params.put("md5",requestModel.getMd5());
        params.put("packetname",requestModel.getPacketName());
        return api.queryAddress(params);
    }

    @Override
    public ans<List<AppBean>> getAppList(DeviceConfig deviceConfig) {
        Map<String,Object> params=new HashMap<>();
        params.put("meid",deviceConfig.getMeid());
        // The method value chooses the operation on the shared meid.do endpoint.
        params.put("method","app");
        params.put("marketVersion",deviceConfig.getMarketVersion());
        params.put("functionVersion",deviceConfig.getFunctionVersion());
        // isCloud is sent as the text "true", not a boolean.
        params.put("isCloud","true");
        return api.getAppList(params);
    }

    @Override
    public ans<SortedAppList> getChangedMarketData(AppListBean appListRequest) {
        Map<String,Object>params=new HashMap<>();
        params.put("meid",appListRequest.getMeid());
        // Changed market data uses the same endpoint with method getChangeMarketData.
        params.put("method","getChangeMarketData");
        params.put("str_apps",appListRequest.getStrApps());
        params.put("isCloud",appListRequest.getIsCloud());
        return api.getChangedMarketData(params);
    }


    public ans<ApiResponse<List<String>>>  getTags(String meid) {
        return api.getTags(meid);
    }

    @Override
    public ans<List<FeedbackItem>> getMessages(DeviceConfig deviceConfig) {

        Map<String,Object> params=new HashMap<>();
        params.put("meid",deviceConfig.getMeid());
        // Messages come from meid.do with method "msg".
        params.put("method","msg");
        params.put("marketVersion",deviceConfig.getMarketVersion());
        params.put("functionVersion",deviceConfig.getFunctionVersion());
        return api.getMessages(params);
    }

    @Override
    public ans<ApiResponse<String>> checkAuthorization(String meid){
        return api.checkAuthorization(meid);
    }

    @Override
    public ans<List<BatchBean>> getBatchList(DeviceConfig deviceConfig) {
        return api.getBatchList(deviceConfig.getMeid(),deviceConfig.getMethod());
    }
}

/*
 * Drives app downloads for a detail screen by combining a bound download service with a remote
 * package check. bindService connects the shared ServiceConnection, whose callbacks set or clear
 * the service field, and startDownload does nothing until that field is set. A download first asks
 * the service whether the app is already held, then queries the repository for a download address
 * off the main thread and hands the result back to the service on the main thread. Results stop
 * arriving once the activity is destroyed.
 */
package cn.com.ralvivan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.ActivityEvent;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.service.SenterMarketService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class AppDetailPresenter implements Contracts.AppDetailPresenterApi {

    private final Contracts.AppDetailViewApi view;
    private Context context;
    private MarketRepository repository;
    /**
     * Null until the binding callback runs and again after disconnection; every use in this class
     * checks it first.
     */
    private MarketService service;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppDetailPresenter.this.service = MarketService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppDetailPresenter.this.service = null;
        }
    };

    public AppDetailPresenter(Context context, Contracts.AppDetailViewApi view) {
        this.context = context;
        this.view = view;
        this.view.attachView(this);
        this.repository = MarketRepositoryImpl.getInstance();
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void startDownload(final AppBean app) {
        // Without a bound service the call is dropped silently, with no message to the user.
        if (service == null) {
            return;
        }
        try {
            // prepareDownloads runs before the duplicate check on each attempt; a RemoteException
            // from either call is logged and abandons the download.
            service.prepareDownloads();
            if (service.hasApp(app)) {
                Logger.e("AppDetailPresenter", "startDownSenterMarketApk: appSet has-->" + app.getName());
                view.showToast(R.string.msg_cannot_download, Toast.LENGTH_SHORT);
                return;
            }
        } catch (RemoteException e) {
            Logger.error("AppDetailPresenter", "startDownSenterMarketApk: ", e);
            return;
        }
        PacketCheckRequest request = new PacketCheckRequest();
        request.setMeid(MarketUtil.getImei(context));
        request.setMd5(app.getMd5());
        request.setPacketName(app.getPackageX());
        // The query runs on the IO scheduler and its callbacks on the main thread; binding until
        // DESTROY drops any result that arrives after the activity is gone.
        repository.queryPacket(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> response) throws RemoteException {
                        Logger.debug("AppDetailPresenter", "accept: askadrr->" + JsonUtil.toJson(response));
                        String url = "";
                        // Only code 0 yields an address; any other code leaves the URL as an empty
                        // string, which is still passed on to the service.
                        if (response.getCode() == 0) {
                            url = response.getData();
                        }
                        app.setDownloadUrl(url);
                        // The service may have disconnected while the query was in flight, so it
                        // is checked again before use.
                        if (service != null) {
                            service.downloadApp(app, true, AppConfig.getDownloadDir(context));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws RemoteException {
                        Logger.error("AppDetailPresenter", "accept: ", throwable);
                        // With both flags false the dialog only closes and the activity stays
                        // open.
                        view.showMessageDialog(
                                context.getString(R.string.key_withoutgetvalidurl),
                                false,
                                false);
                        if (service != null) {
                            service.removeApp(app);
                        }
                    }
                });
    }

    @Override
    public void bindService() {
        Intent intent = new Intent(context, SenterMarketService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindService() {
        context.unbindService(connection);
    }
}

/*
 * Runs the same download flow as AppDetailPresenter for a fragment-hosted app manager screen. The
 * service binding fills or clears the service field, and startDownload checks for duplicates
 * through the service, asks the repository for a download address on an IO thread and hands the
 * app back to the service on the main thread. Results are dropped once the fragment's view is
 * destroyed, and openHome reaches the hosting activity directly.
 */
package cn.com.ralvivan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.FragmentEvent;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.appmanager.HomeActivity;
import cn.com.ralvivan.market.service.SenterMarketService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class AppManagerPresenter implements Contracts.AppManagerPresenterApi {
    private final Contracts.AppManagerViewApi view;
    private String tag = "AppManagerPresenter";
    private MarketRepository repository;
    /**
     * Stays null until onServiceConnected and after onServiceDisconnected; startDownload and both
     * subscriber callbacks test it before calling.
     */
    private MarketService service;
    private final Context context;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AppManagerPresenter.this.service = MarketService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppManagerPresenter.this.service = null;
        }
    };

    public AppManagerPresenter(Contracts.AppManagerViewApi view, Context context) {
        this.view = view;
        this.context = context;
        this.view.attachView(this);
        this.repository = MarketRepositoryImpl.getInstance();
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void startDownload(final AppBean app) {
        if (service == null) {
            return;
        }
        try {
            service.prepareDownloads();
            // hasApp asks the service whether the app is already held; if so the user gets a toast
            // and nothing is queued.
            if (service.hasApp(app)) {
                Logger.e(tag, "startDownSenterMarketApk: appSet has-->" + app.getName());
                view.showToast(R.string.msg_cannot_download, Toast.LENGTH_SHORT);
                return;
            }
        } catch (RemoteException e) {
            Logger.error(tag, "startDownSenterMarketApk: ", e);
            return;
        }
        PacketCheckRequest request = new PacketCheckRequest();
        request.setMeid(MarketUtil.getImei(context));
        request.setMd5(app.getMd5());
        request.setPacketName(app.getPackageX());
        // Bound to DESTROY_VIEW rather than an activity event, since this view contract uses
        // FragmentEvent; results arriving after the view is torn down are discarded.
        repository.queryPacket(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> response) throws RemoteException {
                        Logger.debug(tag, "accept: askadrr->" + JsonUtil.toJson(response));
                        String url = "";
                        // Example: code 0 with data set uses that address; code 1 keeps the empty
                        // string, and downloadApp still receives the app.
                        if (response.getCode() == 0) {
                            url = response.getData();
                        }
                        app.setDownloadUrl(url);
                        if (service != null) {
                            service.downloadApp(app, true, AppConfig.getDownloadDir(context));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws RemoteException {
                        Logger.error(tag, "accept: ", throwable);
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

    /**
     * Casts the host to HomeActivity, so this presenter only works inside that activity; any other
     * host throws ClassCastException.
     */
    @Override
    public void openHome() {
        ((HomeActivity) view.getHost()).openHome();

    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the connection callback arrives
     * asynchronously, so a startDownload right after this call can still find no service.
     */
    @Override
    public void bindService() {
        Intent intent = new Intent(context, SenterMarketService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must follow bindService on the same context; unbinding a connection that was never bound
     * throws IllegalArgumentException.
     */
    @Override
    public void unbindService() {
        context.unbindService(connection);
    }

}

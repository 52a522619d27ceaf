/*
 * Drives the home screen's app list. onAttach checks the chip model, then fetchAppList authorizes
 * the device, fetches the market app list and posts the installed-apps JSON back to get a
 * SortedAppList, which is cached in appList and shown. If the update list holds this app's own
 * package, that entry is stored in upgradeApp for installApp to download through the bound
 * MarketService. Package install, replace and remove broadcasts then move entries between the
 * cached lists in place and redraw through a 500 ms Handler task that each new event restarts.
 * Notification broadcasts re-query unread rows and toggle the view's empty state.
 */
package cn.com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.ActivityEvent;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.service.SenterMarketService;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.List;

/**
 * 首页应用列表的控制器
 */
public final class AppListPresenter implements Contracts.AppListPresenterApi {
    private final Context context;
    private final Contracts.AppListViewApi view;
    /**
     * Set by serviceConnection once bindService connects and cleared on disconnect; installApp
     * returns early while it is null.
     */
    private MarketService marketService; // 服务

    /**
     * Replaced by each successful fetchAppList or syncMarketData and mutated in place by the
     * package handlers; while it is null those handlers return at once.
     */
    private SortedAppList appList; // 程序列表，用于存储当前应用列表
    private LocalBroadcastManager localBroadcast; // 本地广播实例
    /**
     * The most recently posted redraw task, set in postUpdate and set back to null by the task
     * itself after it runs.
     */
    private DelayedUpdateTask pendingUpdate; // 延迟更新
    /**
     * Created without a Looper argument, so delayed redraws run on the looper of the thread that
     * constructs the presenter.
     */
    private Handler handler = new Handler();
    private MarketRepository apiService;
    //等待强制升级的应用
    private static AppBean upgradeApp;
    //处理通知、安装和下载结果的广播
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        // Dispatches on the action string; the package name comes from the intent's explicit
        // target package and is compared with AppBean.getPackageX in the package handlers.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageX = intent.getPackage();
            Logger.d("HomePresenter", "onReceive: action-->" + action);
            Logger.d("HomePresenter", "onReceive: package-->" + packageX);
            // Switching on a null String throws NullPointerException, so a null action returns
            // before the switch.
            if (action == null) {
                return;
            }
            switch (action) {
                // These three package actions reach the receiver through the local registration in
                // registerReceivers.
                case "com.ralvivan.action.ACTION_PACKAGE_ADDED":
                    onPackageAdded(packageX);
                    break;
                case "com.ralvivan.action.ACTION_PACKAGE_REPLACED":
                    onPackageReplaced(packageX);
                    break;
                case "com.ralvivan.action.ACTION_PACKAGE_REMOVED":
                    onPackageRemoved(packageX);
                    break;
                case "com.ralvivan.action.ON_NEW_NOTIFICATION_RECEIVED":
                case "com.ralvivan.action.ON_NOTIFICATION_BE_READ":
                    // Runs on whichever thread delivered the broadcast; checkUnreadNotifications is
                    // synchronized, so overlapping notification events are serialized.
                    checkUnreadNotifications();
                    break;
                // Download results arrive through the context registration; success only stops the
                // spinner that installApp shows after handing off a download, while err also shows
                // a long network-error toast.
                case "cn.com.ralvivan.sentermarket.download.success":
                    view.hideLoading(); // 隐藏view转圈头标志
                    break;
                case "cn.com.ralvivan.sentermarket.download.err":
                    view.hideLoading(); // 隐藏view转圈头标志
                    view.showToast(R.string.key_networkerr, Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * Attaches itself to the view right away, so the view holds this presenter before any
     * lifecycle call; the local broadcast manager is taken from the application context.
     */
    public AppListPresenter(Context context, Contracts.AppListViewApi view) {
        this.context = context;
        this.view = view;
        this.view.attachView(this);
        localBroadcast = LocalBroadcastManager.getInstance(context.getApplicationContext());
        apiService = MarketRepositoryImpl.getInstance();
    }

    /**
     * A null chip model goes straight to the unauthorized state with no network call; otherwise
     * fetchAppList drives the later states.
     */
    @Override
    public void onAttach() {
        //检查设备认证信息
        view.showLoadState(Contracts.AppListViewApi.LoadState.authenticating);
        if (DeviceUtil.getChipModel() != null) {
            fetchAppList();
        } else {
            //认证没通过
            view.showLoadState(Contracts.AppListViewApi.LoadState.unauthorized);
        }
    }

    /*** 同步远端程序信息 */
    @Override
    public void loadApps() {
        // Unlike onAttach, this skips authorization and the self-upgrade check and only refreshes
        // the list.
        syncMarketData();
    }

    /**
     * 注册广播接收
     */
    @Override
    public void registerReceivers() {
        // The same receiver is registered twice, once locally for package and notification events
        // and once with the context for download results; unregisterReceivers must undo both.
        IntentFilter localFilter = new IntentFilter();
        //接收新的通知，或者通知被读状态
        localFilter.addAction("com.ralvivan.action.ON_NEW_NOTIFICATION_RECEIVED");
        localFilter.addAction("com.ralvivan.action.ON_NOTIFICATION_BE_READ");
        localFilter.addAction("com.ralvivan.action.ACTION_PACKAGE_ADDED");
        localFilter.addAction("com.ralvivan.action.ACTION_PACKAGE_REPLACED");
        localFilter.addAction("com.ralvivan.action.ACTION_PACKAGE_REMOVED");
        // This registration receives only intents sent through LocalBroadcastManager, such as the
        // ones NotificationDatabase sends.
        localBroadcast.registerReceiver(notificationReceiver, localFilter);
        //接收下载结果
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("cn.com.ralvivan.sentermarket.download.success");
        downloadFilter.addAction("cn.com.ralvivan.sentermarket.download.err");
        // Registered on the context, so download results sent as ordinary broadcasts reach the
        // same receiver.
        context.registerReceiver(notificationReceiver, downloadFilter);
    }

    @Override
    public void unregisterReceivers() {
        //解除注册
        localBroadcast.unregisterReceiver(notificationReceiver);
        context.unregisterReceiver(notificationReceiver);
    }

    /**
     * The lock is held only while the Observable is built and subscribed; the database query
     * itself runs afterwards on the io scheduler.
     */
    @Override
    public synchronized void checkUnreadNotifications() {
        //有新通知 或者通知被读
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws SQLException {
                // A new DAO per call; the query selects rows whose IS_READ column is false.
                NotificationDao dao = new NotificationDao(context);
                //查询未读消息
                List<NotificationBean> listBean = dao.queryBy("IS_READ", false);
                // True when at least one unread row exists; a null or empty result gives false.
                boolean hasBean = listBean != null && listBean.size() != 0;
                emitter.onNext(hasBean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean hasBean) {
                // showEmpty gets the inverse, e.g. zero unread rows gives showEmpty(true), three
                // unread rows gives showEmpty(false).
                view.showEmpty(!hasBean);
            }
        });
    }

    @Override
    public void cancelLoad() {
        // Only drops a queued list redraw; requests that are already subscribed keep running.
        cancelPendingUpdate();
    }

    /*** 下载并升级待升级的应用 */
    @Override
    public void installApp() {
        // Copied into a final local so the async callbacks below use the app chosen now, even if
        // fetchAppList later replaces upgradeApp.
        final AppBean app = upgradeApp;
        if (marketService == null) {
            return;
        }
        try {
            marketService.prepareDownloads();
            //是否正在下载
            if (marketService.hasApp(app)) {
                Logger.w("HomePresenter", "startDownSenterMarketApk: appSet has-->" + app.getName() + "后台正在静默升级,稍安勿躁");
                view.hideLoading();
                return;
            }
        } catch (RemoteException e) {
            Logger.e("HomePresenter", "startDownSenterMarketApk: ", e);
            return;
        }
        //查询下载地址
        PacketCheckRequest queryRequest = new PacketCheckRequest();
        queryRequest.setMeid(MarketUtil.getImei(context));
        queryRequest.setMd5(app.getMd5());
        queryRequest.setPacketName(app.getPackageX());
        apiService.queryPacket(queryRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) //切换主线程
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> response) throws RemoteException {
                        Logger.d("HomePresenter", "accept: askadrr->" + JsonUtil.toJson(response));
                        // Code 0 takes the URL from data; any other code stores an empty string on
                        // the app before the hand-off below.
                        String url = response.getCode() == 0 ? response.getData() : "";
                        app.setDownloadUrl(url);
                        // Checked again because the service may disconnect while the query is in
                        // flight; the spinner is shown only after the download has been handed to
                        // the service.
                        if (marketService != null) {
                            marketService.downloadApp(app, true, AppConfig.getDownloadDir(context));
                            view.showLoading(); // 显示view转圈头标志
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws RemoteException {
                        Logger.e("HomePresenter", "accept: ", e);
                        view.showMessageDialog(context.getString(R.string.key_withoutgetvalidurl), false, false);
                        //获取下载地址失败，从服务中移除该应用
                        if (marketService != null) {
                            marketService.removeApp(app);
                        }
                        view.showToast(R.string.key_networkerr, Toast.LENGTH_SHORT);
                        view.hideLoading(); // 隐藏view转圈头标志
                    }
                });
    }

    /*** 绑定下载服务 */
    @Override
    public void bindService() {
        // An explicit intent for the download service class inside this app.
        Intent intent = new Intent(context, SenterMarketService.class);
        // Binding also starts the service if it is not running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /*** 解绑下载服务 */
    @Override
    public void unbindService() {
        context.unbindService(serviceConnection);
    }


    /*** 与下载服务的连接 */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface wraps the binder in the MarketService interface that installApp calls
            // through.
            marketService = MarketService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the field makes installApp and its callbacks skip service calls until the
            // service connects again.
            marketService = null;
        }
    };

    //认证后获取应用列表，并检查核心应用是否需要升级
    private void fetchAppList() {
        // A one-element array lets the anonymous doOnNext callback reach the Disposable that the
        // last subscribe consumer stores, so a failed authorization can cancel the whole chain.
        final Disposable[] subscriptions = new Disposable[1];
        apiService.checkAuthorization(MarketUtil.getImei(context)).subscribeOn(Schedulers.io())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ApiResponse<String>>() {
                    @Override
                    public void accept(ApiResponse<String> authResponse) {
                        // A nonzero auth code disposes the chain before the app list request and
                        // leaves the unauthorized state on screen; code 0 moves on to
                        // gettingAppList.
                        if (authResponse.getCode() != 0) {
                            //认证没通过
                            subscriptions[0].dispose();
                            view.showLoadState(Contracts.AppListViewApi.LoadState.unauthorized);
                        } else {
                            view.showLoadState(Contracts.AppListViewApi.LoadState.gettingAppList);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Function<ApiResponse<String>, ObservableSource<List<AppBean>>>() {
                    @Override
                    public ObservableSource<List<AppBean>> apply(ApiResponse<String> apiResponse) {
                        //获取应用列表
                        DeviceConfig productionApiRequest = new DeviceConfig();
                        productionApiRequest.setMeid(MarketUtil.getImei(context));
                        productionApiRequest.setMethod("app");
                        productionApiRequest.setMarketVersion(MarketUtil.getAppVersion(context, context.getPackageName()));
                        productionApiRequest.setFunctionVersion(MarketUtil.getAppVersion(context, "com.ralvivan.watermelon"));
                        productionApiRequest.setIsCloud("true");
                        return apiService.getAppList(productionApiRequest);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Function<List<AppBean>, ObservableSource<SortedAppList>>() {
                    @Override
                    public ObservableSource<SortedAppList> apply(List<AppBean> appBeans) {
                        //同步本地已安装应用
                        AppListBean request = new AppListBean();
                        request.setMeid(MarketUtil.getImei(context));
                        request.setMethod("getChangeMarketData");
                        // The installed-apps JSON is built from the market list just received, and
                        // the server answers with the SortedAppList shown below.
                        request.setStrApps(MarketUtil.buildInstalledAppsJson(context, appBeans));
                        request.markCloud("true");
                        return apiService.getChangedMarketData(request);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SortedAppList>() {
                    @Override
                    public void accept(SortedAppList sortedList) {
                        // Cached before drawing so later package broadcasts edit this same list.
                        appList = sortedList;
                        view.showAppList(sortedList);
                        // Scans the update list with contains, so with this app's package a.b an
                        // entry a.b.plugin also matches; only the first match is announced and
                        // stored in upgradeApp.
                        for (int i = 0; i < sortedList.getUpdateList().size(); i++) {
                            if (sortedList.getUpdateList().get(i).getPackageX().contains(context.getPackageName())) {
                                String tip = "发现系统核心应用需要升级，请确认升级。";
                                // 判断是否需要重启
                                if (MarketUtil.isRebootRequired()) {
                                    tip += "升级完成后PDA会重新启动，请勿断电。";
                                }
                                view.showStatus(AppConfig.upgradeStatus, tip);
                                upgradeApp = sortedList.getUpdateList().get(i);
                                break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e("HomePresenter", "accept: ", throwable);
                        // Any failure in authorization, list fetch or sync ends in the noNetwork
                        // state, whatever its cause.
                        view.showLoadState(Contracts.AppListViewApi.LoadState.noNetwork);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        Logger.i("HomePresenter", "run: onComplete");
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // This consumer runs when subscribe is called, ahead of any emission, so
                        // subscriptions[0] is set by the time doOnNext can read it.
                        subscriptions[0] = disposable;
                    }
                });
    }

    /**
     * 从市场获取应用数据
     */
    private synchronized void syncMarketData() {
        DeviceConfig productionApiRequest = new DeviceConfig();
        productionApiRequest.setMeid(MarketUtil.getImei(context));
        productionApiRequest.setMethod("app");
        productionApiRequest.setMarketVersion(MarketUtil.getAppVersion(context, context.getPackageName()));
        productionApiRequest.setFunctionVersion(MarketUtil.getAppVersion(context, "com.ralvivan.watermelon"));
        productionApiRequest.setIsCloud("true");
        // The lock only covers building and subscribing the chain; both requests run later on the
        // io scheduler.
        apiService.getAppList(productionApiRequest).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Function<List<AppBean>, ObservableSource<SortedAppList>>() {
                    @Override
                    public ObservableSource<SortedAppList> apply(List<AppBean> appBeans) {
                        //同步本地已安装应用
                        AppListBean request = new AppListBean();
                        request.setMeid(MarketUtil.getImei(context));
                        request.setMethod("getChangeMarketData");
                        request.setStrApps(MarketUtil.buildInstalledAppsJson(context, appBeans));
                        request.markCloud("true");
                        return apiService.getChangedMarketData(request);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(view.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<SortedAppList>() {
                    @Override
                    public void accept(SortedAppList sortedList) {
                        // Replaces the cached list that the package handlers edit.
                        appList = sortedList;
                        view.showAppList(sortedList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(throwable);
                    }
                });
    }

    /*** 当某应用安装完成时 */
    private void onPackageAdded(String packageX) {
        // Events that arrive before the first load are dropped.
        if (appList == null) {
            return;
        }
        SortedAppList sortedAppList = appList;
        List<AppBean> thisList = sortedAppList.getRecommendList();
        // Matching is exact on the package name, unlike the contains test used for the upgrade
        // check; a match moves the entry from the recommend list to the ignored list.
        for (int i = 0; i < thisList.size(); i++) {
            if (packageX.equals(thisList.get(i).getPackageX())) {
                //找到应用 将其加入已安装应用
                sortedAppList.getIgnoredList().add(sortedAppList.getRecommendList().get(i));
                sortedAppList.getRecommendList().remove(i);
            }
        }
        //延迟更新UI
        restartUpdate(sortedAppList);
    }

    //重启更新
    private void restartUpdate(SortedAppList sortedAppList) {
        // Cancelling first means a burst of events collapses into one redraw: three installs 100
        // ms apart redraw once, 500 ms after the last one.
        cancelPendingUpdate();
        postUpdate(sortedAppList);
    }

    /***
     * 当更新的程序安装成功时
     */
    private void onPackageReplaced(String packageX) {
        if (appList == null) {
            return;
        }
        SortedAppList sortedAppList = appList;
        // An updated app only leaves the update list; it is not added to any other list.
        List<AppBean> thisList = sortedAppList.getUpdateList();
        for (int i = 0; i < thisList.size(); i++) {
            if (packageX.equals(thisList.get(i).getPackageX())) {
                //找到应用 将其从可更新列表移除
                sortedAppList.getUpdateList().remove(i);
            }
        }
        //延迟更新UI
        restartUpdate(sortedAppList);
    }

    /*** 当某应用被卸载时 */
    private void onPackageRemoved(String packageX) {
        if (appList == null) {
            return;
        }
        SortedAppList sortedAppList = appList;
        // Reverse of onPackageAdded: a matching entry moves from the ignored list back to the
        // recommend list.
        List<AppBean> thisList = sortedAppList.getIgnoredList();
        for (int i = 0; i < thisList.size(); i++) {
            if (packageX.equals(thisList.get(i).getPackageX())) {
                //找到应用，将其加入推荐
                sortedAppList.getRecommendList().add(sortedAppList.getIgnoredList().get(i));
                sortedAppList.getIgnoredList().remove(i);
            }
        }
        //延迟更新UI
        restartUpdate(sortedAppList);
    }

    /*** 取消延迟更新应用 */
    private synchronized void cancelPendingUpdate() {
        // Removes the queued task from the handler; pendingUpdate keeps its old value until the
        // next postUpdate replaces it.
        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
            Logger.i("HomePresenter", "推迟更新中...........");
        }
    }

    //延迟更新任务
    class DelayedUpdateTask implements Runnable {
        /**
         * The same SortedAppList instance that the package handlers edit, so the redraw shows any
         * changes made after the task was posted.
         */
        private final SortedAppList updateData;

        private DelayedUpdateTask(SortedAppList updateData) {
            this.updateData = updateData;
        }

        @Override
        public void run() {
            // Runs on the handler's thread without the presenter lock, then clears pendingUpdate.
            view.showAppList(updateData);
            pendingUpdate = null;
        }
    }

    /*** 延迟500毫秒更新列表 */
    private synchronized void postUpdate(SortedAppList sortedAppList) {
        // Always replaces pendingUpdate, so only the latest task can be cancelled; restartUpdate
        // cancels before each post.
        pendingUpdate = new DelayedUpdateTask(sortedAppList);
        handler.postDelayed(pendingUpdate, 500);
    }
}

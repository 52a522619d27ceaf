package cn.com.ralvivan.market;

import android.app.Application;
import android.content.Context;

import cn.com.ralvivan.Analytics;
import cn.com.ralvivan.DebugLog;
import cn.com.ralvivan.DexInstaller;
import cn.com.ralvivan.DownloadConnection;
import cn.com.ralvivan.Downloader;
import cn.com.ralvivan.market.service.SenterMarketService;
import cn.jpush.android.api.JPushInterface;

import java.net.Proxy;

public class SenterMarketApplication extends Application {

	private void startMarketService() {
		SenterMarketService.launchService(SenterMarketApplication.this);
	}

	private void initEarly() {
	}

	private void initNetwork() {
		DebugLog.enabled = false;
		// Both timeouts are 15000 ms (15 s). Proxy.NO_PROXY connects directly and bypasses any
		// system proxy.
		Downloader.setup(this).connectionCreator(new DownloadConnection.Creator(new DownloadConnection.Configuration()//
				.connectTimeout(15000)//
				.readTimeout(15000)//
				.proxy(Proxy.NO_PROXY)//
		)).commit();
	}

	private void initAnalytics() {
		Analytics.setScenarioType(SenterMarketApplication.this, Analytics.ScenarioType.E_UM_NORMAL);
		// Uncaught exceptions are also reported through Analytics.
		Analytics.setCatchUncaughtExceptions(true);
		Analytics.enableEncrypt(true);
		Analytics.openActivityDurationTrack(true);
	}

	private void initPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(SenterMarketApplication.this);
	}

	private void releaseResources() {

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// This runs in attachBaseContext, before onCreate and every init step it calls.
		DexInstaller.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initEarly();
		initAnalytics();
		startMarketService();
		initNetwork();
		initPush();
	}

	@Override
	public void onTerminate() {
		releaseResources();
		super.onTerminate();
	}

}

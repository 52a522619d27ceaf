/*
 * Sets up the app process: MultiDex is installed when the base context is attached, then onCreate
 * configures analytics, launches the market service, configures the file downloader and
 * initializes push messaging, in that order. On termination the release hook runs before the
 * superclass handler.
 */
package cn.com.ralvivan.market;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.com.ralvivan.Analytics;
import cn.com.ralvivan.market.service.SenterMarketService;
import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.net.Proxy;

public class SenterMarketApplication extends Application {

	private void startMarketService() {
		SenterMarketService.launchService(SenterMarketApplication.this);
	}

	private void initEarly() {
	}

	private void initNetwork() {
		// Turns off the downloader library's own log output.
		FileDownloadLog.NEED_LOG = false;
		// Every downloader connection gets 15000 ms connect and read timeouts and bypasses any
		// system proxy through Proxy.NO_PROXY; commit applies the settings.
		FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()//
				.connectTimeout(15000)//
				.readTimeout(15000)//
				.proxy(Proxy.NO_PROXY)//
		)).commit();
	}

	private void initAnalytics() {
		Analytics.setScenarioType(SenterMarketApplication.this, Analytics.ScenarioType.E_UM_NORMAL);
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
		// MultiDex.install must follow super.attachBaseContext and come before onCreate, so
		// classes in secondary dex files can load by the time the init methods run.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Analytics is set up before the service and network so that the uncaught-exception
		// handler is in place early.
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

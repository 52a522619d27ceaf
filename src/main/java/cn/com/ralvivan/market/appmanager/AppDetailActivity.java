/*
 * Shows one app's details, read from the launching intent, and starts its download through a
 * presenter. onCreate binds the views, reads the AppBean, fills the logo, name, version, size and
 * description, then builds an AppDetailPresenter; the presenter field is set only through
 * attachView. The activity then binds the presenter's service and sends throttled download-button
 * clicks to it. onDestroy unbinds that service only when a presenter exists.
 */
package cn.com.ralvivan.market.appmanager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvivan.AppBean;
import cn.com.ralvivan.AppDetailPresenter;
import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.Contracts;
import cn.com.ralvivan.market.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppDetailActivity extends BaseActivity implements Contracts.AppDetailViewApi {

	@BindView(R.id.appImageView)
	ImageView appImageView;
	@BindView(R.id.appNameTextView)
	TextView appNameTextView;
	@BindView(R.id.appInfoTextView)
	TextView appInfoTextView;
	@BindView(R.id.appDscTextView)
	TextView appDscTextView;
	@BindView(R.id.downloadButton)
	Button downloadButton;

	private AppBean appInfo;
	private Contracts.AppDetailPresenterApi presenter;

	/**
	 * Formats the raw size as bytes, KB or MB with one decimal. For example, "2097152" gives 2048
	 * KB, which is over 1024, so it shows "2.0 MB". "1536" shows "1.5 KB", and "1024" is not over
	 * the limit, so it shows "1024.0 B".
	 */
	private void showAppInfo() {
		String appSize;
		try {
			float floatSize = Integer.parseInt(appInfo.getSize());
			if (floatSize > 1024) {
				float fKB = floatSize / 1024;
				if (fKB > 1024) {
					appSize = String.format(Locale.ENGLISH, "%.1f MB", fKB / 1024);
				} else {
					appSize = String.format(Locale.ENGLISH, "%.1f KB", fKB);
				}
			} else {
				appSize = String.format(Locale.ENGLISH, "%.1f B", floatSize);
			}
		} catch (Exception e) {
			appSize = appInfo.getSize();
		}
		// The logo is cropped and scaled to 50x50. The launcher icon shows while it loads and a
		// fallback drawable shows if it fails.
		RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)
				.error(R.drawable.title_app_low).priority(Priority.HIGH).override(50, 50)
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
		Glide.with(this).load(appInfo.getLogo()).apply(options).into(appImageView);
		appNameTextView.setText(appInfo.getName());
		appInfoTextView.setText("V" + appInfo.getVersion() + "\t" + appSize);
		appDscTextView.setText(appInfo.getDescription());
	}

	@Override
	public void showToast(int messageId, int length) {
		Toast.makeText(this, messageId, length).show();
	}

	@Override
	public void attachView(Contracts.AppDetailPresenterApi presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		setTitle(getString(R.string.key_app_detail));
		ButterKnife.bind(this);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// Without an "app" extra the activity shows a toast and returns before any presenter is
		// built, leaving the screen open but inactive.
		appInfo = intent.getParcelableExtra("app");
		if (appInfo == null) {
			Toast.makeText(this, "APP信息不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		showAppInfo();

		// presenter is used on the next line, so attachView must have assigned it by this point.
		new AppDetailPresenter(this, this);
		presenter.bindService();
		// throttleFirst passes the first click and drops any clicks in the next 1000 ms, so rapid
		// taps start only one download.
		RxView.clicks(downloadButton).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object obj) {
				presenter.startDownload(appInfo);
			}
		});
	}

	@Override
	public void onDestroy() {
		// 提前返回时 presenter 尚未创建
		if (presenter != null) {
			presenter.unbindService();
		}
		super.onDestroy();
	}

}

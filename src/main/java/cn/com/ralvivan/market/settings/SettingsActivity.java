/*
 * Edits the maximum number of download threads. The stored value, default 3, fills the field;
 * saving parses it, stores it and passes it to the download service when one is bound. Binding
 * starts in onCreate and ends in onDestroy. service stays null until the connection arrives, so a
 * save before then only stores the value.
 */
package cn.com.ralvivan.market.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;

import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.ConfigPrefs;
import cn.com.ralvivan.Logger;
import cn.com.ralvivan.MarketService;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.service.SenterMarketService;

/**
 * 设置：下载线程数，保存并交给下载服务
 */
public class SettingsActivity extends BaseActivity {
    private String tag = "SettingsActivity";

    private MarketService service;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface wraps the raw binder in the MarketService calls.
            service = MarketService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private EditText etThreadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.action_settings);
        etThreadCount = findViewById(R.id.etThreadCount);
        etThreadCount.setText(String.valueOf(ConfigPrefs.getInt(this, "maxThreads", 3)));
        findViewById(R.id.btnSaveSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveThreadCount();
            }
        });
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, SenterMarketService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private void saveThreadCount() {
        int count;
        try {
            // Non-numeric or empty text throws here and the screen stays open with nothing saved;
            // any int, such as 5, goes on.
            count = Integer.parseInt(etThreadCount.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // The value is stored first, so it is kept even when the service is not connected yet.
        ConfigPrefs.saveInt(this, "maxThreads", count);
        if (service != null) {
            try {
                // The service applies this once the downloader's own service is connected.
                service.setMaxThreads(count);
            } catch (RemoteException e) {
                // A failed remote call is only logged; the screen still closes and the stored
                // value is kept.
                Logger.e(tag, "setMaxThreads: ", e);
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }
}

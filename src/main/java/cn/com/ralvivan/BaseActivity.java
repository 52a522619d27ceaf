/*
 * Base for the app's activities, adding a shared progress dialog driven by a request counter, a
 * single confirmation alert, and a static registry of live activities. showProgress increments the
 * counter and hideProgress decrements it, so the spinner closes only after as many hides as shows.
 * showMessageDialog replaces both dialogs with an alert whose button can finish this activity or
 * every registered one. Activities register in onCreate and leave in onDestroy, which also closes
 * both dialogs.
 */
package cn.com.ralvivan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.com.ralvivan.market.R;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends RxAppCompatActivity {
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog = null;
    /**
     * Static, so it spans all live BaseActivity instances; finishAll walks it.
     */
    private static List<Activity> activities = new ArrayList<>();
    // 尚未结束的进度显示请求数
    private volatile int pendingLoads = 0;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The dialog is built once and reused, and later calls only replace its message. Example: two
     * overlapping loads call this twice, raising the count to 2, so two hideProgress calls are
     * needed to close it.
     */
    public synchronized void showProgress(String info) {
        pendingLoads++;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(getString(R.string.tips));
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(info);
        progressDialog.show();
    }

    public synchronized void showMessageDialog(String info, final boolean finishSelf,
                                               final boolean finishAll) {
        // Clears any spinner and earlier alert first, so at most one alert is tracked in
        // alertDialog.
        hideProgress();
        dismissMessageDialog();
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(getString(R.string.tips)).setMessage(info).setCancelable(false)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAll wins over finishSelf; with both false the button only closes
                        // the alert.
                        if (finishAll) {
                            finishAll();
                        } else if (finishSelf) {

                            finish();
                        }
                    }
                }).create();
        alertDialog = ad.show();
    }

    public void showProgressRes(int res) {
        showProgress(getString(res));
    }

    public synchronized void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * 隐藏输入法
     */
    public final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Hiding needs the focused view's window token, so nothing happens while no view has
        // focus.
        if (manager.isActive() && getCurrentFocus() != null) {

            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public synchronized void hideProgress() {
        pendingLoads--;
        if (pendingLoads > 0)
            return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissMessageDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registration here pairs with the removal in onDestroy; finishAll only reaches activities
        // between those two points.
        activities.add(this);

        setupActionBar();
    }

    @Override
    protected void onDestroy() {
        // Requests still pending end with the activity, so the dialog is always dismissed here.
        pendingLoads = 0;
        hideProgress();
        dismissMessageDialog();
        // Dropping the entry also stops the static list from keeping a destroyed activity
        // referenced.
        activities.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupActionBar behaves as back; the superclass result is
        // returned either way.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        hideKeyboard();
        super.onPause();
    }
}

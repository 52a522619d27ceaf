/*
 * Hosts the market's main screen, a single frame whose content the AppListPresenter drives through
 * the view interface. Load states swap in prompt fragments, the sorted app list goes to an
 * AppManagerFragment, status messages appear as modal dialogs, and showEmpty puts an unread dot on
 * the message menu item. onCreate shows the authenticating prompt, then creates and starts the
 * presenter, registers its receivers and binds its service. onDestroy cancels loading and undoes
 * those registrations. currentFragment records what the frame holds, so later calls can be routed
 * to it.
 */
package cn.com.ralvivan.market.appmanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.ralvivan.ActivityTracker;
import cn.com.ralvivan.AppConfig;
import cn.com.ralvivan.AppListPresenter;
import cn.com.ralvivan.BaseActivity;
import cn.com.ralvivan.BaseFragment;
import cn.com.ralvivan.BitmapUtil;
import cn.com.ralvivan.Contracts.AppListPresenterApi;
import cn.com.ralvivan.Contracts.AppListViewApi;
import cn.com.ralvivan.Logger;
import cn.com.ralvivan.MarketUtil;
import cn.com.ralvivan.ProgressDialogHelper;
import cn.com.ralvivan.ReflectUtil;
import cn.com.ralvivan.SortedAppList;
import cn.com.ralvivan.TagManager;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.feedback.FeedbackSubmitActivity;
import cn.com.ralvivan.market.notification.NotifyListActivity;
import cn.com.ralvivan.market.productmanager.BatchModifyActivity;
import cn.com.ralvivan.market.settings.SettingsActivity;
import cn.com.ralvivan.market.share.ImageShowerActivity;

import java.io.File;
import java.lang.reflect.Method;

import q.rorbin.badgeview.QBadgeView;

public final class HomeActivity extends BaseActivity implements AppListViewApi {

  private String tag = HomeActivity.class.getSimpleName();

  private AppListPresenterApi presenter;
  /**
   * Digits typed on a hardware keypad; the buffer is checked when pound is pressed.
   */
  private String magicInput = "";
  /**
   * The fragment last put into the frame; showAppList and showError check its type to decide where
   * a call goes.
   */
  private BaseFragment currentFragment;

  /**
   * The unread-notification badge on the message menu item, hidden and rebuilt by showEmpty.
   */
  private QBadgeView badge;


  /**
   * The status dialog currently or last shown, so that showStatus can dismiss a visible one before
   * showing another.
   */
  private Dialog dialog = null;


  /**
   * Asks the presenter for a fresh load of the app list.
   */
  public void openHome() {
    presenter.loadApps();
  }


  @BindView(R.id.frameContainer)
  FrameLayout frameContainer;

  private void configureActionBar() {
    // Does nothing when the theme provides no action bar.
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(false);
    }
  }

  @Override
  public void showToast(int msgRes, int length) {
    Toast.makeText(this, msgRes, length).show();
  }


  /**
   * Only one status dialog exists at a time; a dialog still showing is dismissed first. aboutStatus
   * gets the company-name title, and only upgradeStatus triggers installApp on confirm.
   */
  @Override
  public void showStatus(final int status, String message) {


    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final int resTitle;
    if (AppConfig.aboutStatus == status) {
      resTitle = R.string.key_company_name;
    } else {
      resTitle = R.string.tips;
    }

    builder.setTitle(resTitle)
            .setMessage(message).setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (status == AppConfig.upgradeStatus) {

          presenter.installApp();
        }

      }
    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back, so the dialog, which is also not cancelable, closes only through its
        // confirm button.
        return KeyEvent.KEYCODE_BACK == keyCode;

      }
    });

    dialog = builder.create();
    dialog.show();
  }

  @Override
  public void attachView(AppListPresenterApi presenter) {
    this.presenter = presenter;
  }


  @Override
  public void showLoadState(LoadState state) {

    // Every state builds a new fragment, which replaces the one in the container.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    switch (state) {


      // Prompt icons combine one to three copies of the same drawable: two here, one while
      // authenticating or unauthorized, and three while sorting or offline.
      case gettingAppList:
        currentFragment = new AppPromptFragment();
        ((AppPromptFragment) currentFragment).setMessageRes(R.string.load_parse_json);
        ((AppPromptFragment) currentFragment).setIcon(BitmapUtil.combineDrawable(getBaseContext(), R.drawable.navigation_done, R.drawable.navigation_done));


        break;

      case authenticating:
        currentFragment = new AppPromptFragment();
        ((AppPromptFragment) currentFragment).setMessageRes(R.string.load_check_auth);
        ((AppPromptFragment) currentFragment).setIcon(BitmapUtil.combineDrawable(getBaseContext(), R.drawable.navigation_done));


        break;
      case unauthorized:
        currentFragment = new AppPromptFragment();
        ((AppPromptFragment) currentFragment).setMessageRes(R.string.msg_dialog_invalid_access);
        ((AppPromptFragment) currentFragment).setIcon(BitmapUtil.combineDrawable(getBaseContext(), R.drawable.navigation_done));

        break;

      case sorting:
        currentFragment = new AppPromptFragment();
        ((AppPromptFragment) currentFragment).setMessageRes(R.string.load_sync_sort);
        ((AppPromptFragment) currentFragment).setIcon(BitmapUtil.combineDrawable(getBaseContext(), R.drawable.navigation_done, R.drawable.navigation_done, R.drawable.navigation_done));

        break;
      case noNetwork:
        currentFragment = new AppPromptFragment();
        ((AppPromptFragment) currentFragment).setMessageRes(R.string.msg_without_net_access);
        ((AppPromptFragment) currentFragment).setIcon(BitmapUtil.combineDrawable(getBaseContext(), R.drawable.navigation_done, R.drawable.navigation_done, R.drawable.navigation_done));
        break;

      // The manager fragment starts without a list; a later showAppList finds it in
      // currentFragment and forwards the list to it.
      case showAppManager:
        currentFragment = new AppManagerFragment();


        break;
      default:
        // An unhandled state returns before the transaction is committed, so the frame keeps its
        // current content.
        return;

    }

    transaction.replace(R.id.frameContainer, currentFragment);
    transaction.commit();

  }

  @Override
  public synchronized void showAppList(SortedAppList appList) {
    // If a manager fragment is already in the frame, the list goes straight to it. Otherwise a new
    // one is created with the list preset, and it shows that list once its view exists.
    if (currentFragment instanceof AppManagerFragment) {
      ((AppManagerFragment) currentFragment).showAppList(appList);
    } else {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      currentFragment = new AppManagerFragment();
      ((AppManagerFragment) currentFragment).setAppList(appList);

      transaction.replace(R.id.frameContainer, currentFragment);
      transaction.commit();
    }
  }

  @Override
  public void showError(Throwable throwable) {
    // Only the manager fragment handles errors, by logging them and stopping its refresh spinner;
    // in any other state the error is dropped.
    if (currentFragment instanceof AppManagerFragment) {
      ((AppManagerFragment) currentFragment).showRefreshError(throwable);
    }
  }


  @Override
  public void showEmpty(final boolean empty) {
    // This first lookup only decides whether the badge update runs now or after 10 ms.
    final View view = findViewById(R.id.action_message);
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // the menu item view may not exist yet; retry until it does
        View view = findViewById(R.id.action_message);
        if (view == null) {
          // The menu item view may not exist yet, so this retries every 10 ms until it appears or
          // the activity is destroyed.
          if (!isDestroyed()) {
            new Handler().postDelayed(this, 10);
          }
          return;
        }

        // The old badge is hidden in both cases, so passing empty as true only removes the dot.
        if (HomeActivity.this.badge != null) {
          HomeActivity.this.badge.hide(false);
        }
        if (empty) {
          return;
        }

        HomeActivity.this.badge = new QBadgeView(getBaseContext());
        HomeActivity.this.badge.bindTarget(view);
        HomeActivity.this.badge.setBadgeText("");
        HomeActivity.this.badge.setBadgeGravity(Gravity.END | Gravity.TOP);
        HomeActivity.this.badge.setGravityOffset(10.0F, 10.0F, true);

      }
    };
    if (view == null) {
      new Handler().postDelayed(runnable, 10);
    } else {


      runnable.run();
    }

  }

  @SuppressLint("RestrictedApi")
  @Override
  public boolean onPrepareOptionsPanel(View view, Menu menu) {
    // Uses reflection to call setOptionalIconsVisible(true) so the menu shows item icons. It runs
    // only when the menu's class is exactly MenuBuilder, not a subclass, and it is skipped when
    // the method is not found.
    if (menu != null) {
      if (menu.getClass() == MenuBuilder.class) {
        Method method = ReflectUtil.findMethod(menu, "setOptionalIconsVisible",
                boolean.class);
        if (method != null) {
          method.setAccessible(true);
          ReflectUtil.invokeMethod(menu, method, true);
        }
      }
    }
    return super.onPrepareOptionsPanel(view, menu);
  }

  @Override
  public void showLoading() {
    ProgressDialogHelper.show(this, "正在升级，请稍候...", progressCallback);
  }

  @Override
  public void hideLoading() {
    ProgressDialogHelper.dismissDialog();
    // Dismissing the progress dialog also closes this activity.
    finish();
  }

  /**
   * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
   * always shows the toast.
   */
  long lastBackPressTime;

  /**
   * The dismiss callback given to the progress dialog; its onBackPressed has an empty body.
   */
  ProgressDialogHelper.DismissCallback progressCallback = new ProgressDialogHelper.DismissCallback() {


    @Override
    public void onBackPressed() {
    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Two presses within 2000 ms exit. For example, a press at 10,000 ms shows the toast and
    // records 10,000. A press at 11,500 (interval 1,500) exits, while a press at 12,500 (interval
    // 2,500) shows the toast again and records 12,500.
    long now = System.currentTimeMillis();
    long intervalTime = now - lastBackPressTime;
    if (intervalTime < 2000) {
      super.onBackPressed();
    } else {
      Toast.makeText(HomeActivity.this, R.string.please_press_again_to_exit, Toast.LENGTH_SHORT).show();
      lastBackPressTime = now;
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_manager);
    ButterKnife.bind(this);


    // The authentication prompt is shown before the presenter is created. The presenter calls
    // below need attachView to have been called by the time onAttach runs.
    showLoadState(LoadState.authenticating);
    new AppListPresenter(this, this);
    presenter.onAttach();
    presenter.registerReceivers();
    presenter.bindService();
    configureActionBar();

    TagManager.initTags(this);
    MarketUtil.clearOldFiles(new File(AppConfig.getDownloadDir(this)));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_home, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops pending loading before the receivers and service set up in onCreate are released.
    presenter.cancelLoad();
    presenter.unregisterReceivers();
    presenter.unbindService();
    // Pairs with ActivityTracker.enter in onResume.
    ActivityTracker.leave(this);

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The buffer is cleared once it exceeds five characters, before the new key is handled, so it
    // never holds more than six digits. For example, a seventh digit starts a fresh one-character
    // buffer.
    if (magicInput.length() > 5) {
      magicInput = "";
    }
    Logger.d(tag, "magic word:" + magicInput);

    // Pound on key-down compares the buffer with the expected digit sequence, opens the
    // batch-modify screen on a match, and always clears the buffer; pound itself adds no digit
    // below.
    if (keyCode == KeyEvent.KEYCODE_POUND && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (magicInput.equals("555")) {
        startActivity(new Intent(this, BatchModifyActivity.class));
      }
      magicInput = "";
    }

    // Only digit keys extend the buffer. Other keys leave it unchanged, and every key still goes
    // to the default handling.
    switch (keyCode) {
      case KeyEvent.KEYCODE_0:
        magicInput += "0";
        break;
      case KeyEvent.KEYCODE_1:
        magicInput += "1";
        break;
      case KeyEvent.KEYCODE_2:
        magicInput += "2";
        break;
      case KeyEvent.KEYCODE_3:
        magicInput += "3";
        break;
      case KeyEvent.KEYCODE_4:
        magicInput += "4";
        break;
      case KeyEvent.KEYCODE_5:
        magicInput += "5";
        break;
      case KeyEvent.KEYCODE_6:
        magicInput += "6";
        break;
      case KeyEvent.KEYCODE_7:
        magicInput += "7";
        break;
      case KeyEvent.KEYCODE_8:
        magicInput += "8";
        break;
      case KeyEvent.KEYCODE_9:
        magicInput += "9";
        break;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // One Intent is reused; each menu case either fills it and returns true or falls through to
    // the default handling.
    Intent intent = new Intent();
    switch (id) {
      case R.id.action_settings:
        intent.setClass(getApplicationContext(), SettingsActivity.class);
        // Screens are opened with request code 0, and onActivityResult only passes the result on
        // to the superclass.
        startActivityForResult(intent, 0);
        return true;
      case R.id.action_message:
        intent.setClass(getApplicationContext(), NotifyListActivity.class);
        startActivityForResult(intent, 0);
        return true;
      case R.id.action_feedback:
        intent.setClass(getApplicationContext(), FeedbackSubmitActivity.class);
        startActivityForResult(intent, 0);
        return true;
      case R.id.action_help:
        // Help opens a readme page under AppConfig.serverUrl with ACTION_VIEW, so a browser or
        // other viewer handles it.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppConfig.serverUrl+"ExampleStore/readme/readme_sc.do"));
        startActivity(intent);
        return true;
      case R.id.action_copyright:
        // aboutStatus gives the dialog the company-name title, and its confirm button does nothing
        // further.
        showStatus(AppConfig.aboutStatus,
                getString(R.string.msg_about) + MarketUtil.getAppVersion(this, null));
        return true;

      case R.id.action_share:
        intent.setClass(getApplicationContext(), ImageShowerActivity.class);
        startActivityForResult(intent, 0);
        return true;
      default:
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    // The unread badge is checked on every resume, including each return from the screens opened
    // from the options menu.
    presenter.checkUnreadNotifications();
    ActivityTracker.enter(this);
    super.onResume();
  }

  public void initHome() {
    // Reruns the presenter's attach sequence, as onCreate does right after creating the presenter.
    presenter.onAttach();
  }
}

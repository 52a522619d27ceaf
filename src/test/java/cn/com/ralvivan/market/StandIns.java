package cn.com.ralvivan.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvivan.AppConfig;
import cn.com.ralvivan.market.appmanager.HomeActivity;
import cn.com.ralvivan.market.service.SenterMarketService;

import cn.com.ralvivan.stub.MarketServerStub;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The stand-ins the tests run against: the market server on 127.0.0.1, which the app's server
 * setting points at, and the device (a chip model the code knows; its MEID comes from getprop).
 */
public final class StandIns {
  public static final String MEID = "99000012345678";
  private static MarketServerStub server;

  /** Call before the app first reads its server setting (from @BeforeClass). */
  public static synchronized MarketServerStub server() throws IOException {
    if (server == null) {
      server = MarketServerStub.start(0);
      System.setProperty("market.server.url", server.url());
    }
    return server;
  }

  public static void device(String model) {
    ShadowBuild.setModel(model);
  }

  /** Call from @Before in tests that read the app's database: ORMLite keeps its helper, and the open
   *  database of an earlier test, in a static; this lets the next DAO open this test's own. */
  public static void freshDatabase() {
    OpenHelperManager.setHelper(null);
  }

  /** Runs the main looper until the condition holds, for up to 20 s. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
      Thread.sleep(20);
    }
  }

  /** The texts of the shown text views under root, in layout order. */
  public static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    if (root.getVisibility() != View.VISIBLE) {
      return texts;
    }
    if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
      texts.add(((TextView) root).getText().toString());
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
      }
    }
    return texts;
  }

  /** Lets bindService reach the download service, and starts FileDownloader's own service (in the app's process). */
  public static FileDownloadService services() {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(app, SenterMarketService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
        Robolectric.setupService(SenterMarketService.class).onBind(intent));
    return Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1).get();
  }

  /** Opens Home and waits until its list shows. */
  public static HomeActivity home() throws Exception {
    return waitForList(Robolectric.buildActivity(HomeActivity.class).setup().get());
  }

  /** Waits until Home's list shows. */
  public static HomeActivity waitForList(final HomeActivity home) throws Exception {
    waitFor(() -> ((ListView) home.findViewById(R.id.lvAppList)) != null
        && ((ListView) home.findViewById(R.id.lvAppList)).getChildCount() > 0);
    return home;
  }

  /** Points this sandbox's server setting at url (call before anything reads AppConfig), leaving the setting as it was. */
  public static void serverUrl(String url) {
    String old = System.getProperty("market.server.url");
    System.setProperty("market.server.url", url);
    if (!AppConfig.serverUrl.equals(url)) {
      throw new IllegalStateException("AppConfig was read before: give the test class a sandbox of its own");
    }
    if (old == null) {
      System.clearProperty("market.server.url");
    } else {
      System.setProperty("market.server.url", old);
    }
  }

  /** Installs a package on the device, at the given versionCode. */
  public static void install(String packageName, int versionCode) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionCode = versionCode;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }
}

package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.ralvivan.AppBean;
import cn.com.ralvivan.AppConfig;
import cn.com.ralvivan.DownloadTracker;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /**
   * A row's button downloads the APK into the download dir under a progress notification and
   * hands it to the installer; a second press meanwhile gets "cannot download".
   */
  @Test
  public void rowButtonDownloadsAndInstalls() throws Exception {
    StandIns.device("ST306B");
    StandIns.services();
    HomeActivity home = StandIns.home();
    ListView list = home.findViewById(R.id.lvAppList);
    final AppBean app = (AppBean) list.getAdapter().getItem(0);
    View button = list.getChildAt(0).findViewById(R.id.itemDownload);
    button.performClick();
    for (int i = 0; i < 2000 && !DownloadTracker.isDownloading(app); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    Thread.sleep(1600); // the button takes one press in 1.5 s
    button.performClick();
    assertEquals(home.getString(R.string.msg_cannot_download), ShadowToast.getTextOfLatestToast());

    NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
    boolean notified = false;
    for (int i = 0; i < 2000 && DownloadTracker.isDownloading(app); i++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
      notified |= shadowOf(notifications).size() > 0;
      Thread.sleep(5);
    }
    assertTrue(notified);
    final File apk = new File(AppConfig.getDownloadDir(home), app.getPackageX() + ".apk");
    waitFor(() -> ShadowLog.getLogsForTag("SenterMarketService").stream()
        .anyMatch(log -> log.msg.equals("install " + apk + "-->true")));
  }

  /**
   * An app whose address the server refuses fails with the failure toast and leaves the
   * service's set, so a second press queries the address again instead of "cannot download".
   */
  @Test
  public void refusedAddressFailsAndFreesTheApp() throws Exception {
    StandIns.device("ST306B");
    StandIns.services();
    HomeActivity home = StandIns.home();
    ListView list = home.findViewById(R.id.lvAppList);
    AppBean app = (AppBean) list.getAdapter().getItem(0);
    Field md5 = AppBean.class.getDeclaredField("md5");
    md5.setAccessible(true);
    md5.set(app, "0"); // an md5 the server no longer knows
    View button = list.getChildAt(0).findViewById(R.id.itemDownload);
    String failed = app.getName() + "下载失败 \n";
    for (int press = 1; press <= 2; press++) {
      button.performClick();
      final int toasts = press;
      waitFor(() -> ShadowToast.shownToastCount() == toasts);
      assertEquals(failed, ShadowToast.getTextOfLatestToast());
      Thread.sleep(1600); // the button takes one press in 1.5 s
    }
  }
}

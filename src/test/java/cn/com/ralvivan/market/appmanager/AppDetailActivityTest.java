/*
 * Drives the detail screen from Home's list against the market server that StandIns starts once
 * per class. One test checks the shown texts and the loaded icon; the other presses download and
 * waits for the service's install log line. Both rely on the server's catalogue putting notes in
 * the first row and scanner in the second.
 */
package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.texts;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ralvivan.AppConfig;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    // Started before any test runs, so the app reads a server address that points at it.
    StandIns.server();
  }

  /** A row opens the detail screen with the app's icon, name, version and size, and description. */
  @Test
  public void rowOpensDetailScreen() throws Exception {
    StandIns.device("ST306B");
    HomeActivity home = StandIns.home();
    ListView list = home.findViewById(R.id.lvAppList);
    // The click makes Home start the detail activity; the test builds it from that recorded
    // intent, since Robolectric does not launch it.
    list.performItemClick(list.getChildAt(0), 0, 0);
    final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    // texts lists the visible, non-empty text views in layout order, the button label included.
    assertEquals(Arrays.asList("Notes", "V2.1\t261.0 B", "Short notes and check lists.", "下载"),
        texts(detail.findViewById(android.R.id.content)));
    final ImageView icon = detail.findViewById(R.id.appImageView);
    // the server's logo for the app: a square of the colour its package name gives
    final int logo = 0xFF000000 | ("com.example.notes".hashCode() & 0xFFFFFF);
    // The icon loads asynchronously, so one pixel of its bitmap is polled until it has the
    // expected colour.
    waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(25, 25) == logo);
  }

  /** The detail screen's button downloads the app and hands the APK to the installer. */
  @Test
  public void detailButtonDownloadsAndInstalls() throws Exception {
    StandIns.device("ST306B");
    // Needed so the screen's bindService reaches SenterMarketService and the downloader's service
    // runs in this process.
    StandIns.services();
    HomeActivity home = StandIns.home();
    ListView list = home.findViewById(R.id.lvAppList);
    list.performItemClick(list.getChildAt(1), 1, 1);
    AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    detail.findViewById(R.id.downloadButton).performClick();
    // The file is named after the package with .apk, inside the download directory.
    final File apk = new File(AppConfig.getDownloadDir(detail), "com.example.scanner.apk");
    // Success is read from the log line that the service's completed callback writes once install
    // has returned true.
    waitFor(() -> ShadowLog.getLogsForTag("SenterMarketService").stream()
        .anyMatch(log -> log.msg.equals("install " + apk + "-->true")));
  }
}

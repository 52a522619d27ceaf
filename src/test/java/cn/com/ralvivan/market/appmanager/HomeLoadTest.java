/*
 * Robolectric tests of how Home loads and reloads its lists: refused devices, pull to refresh, and
 * package broadcasts that move apps between tabs. The names helper reads the shown tab's adapter,
 * and idleFor moves the main looper's clock by a fixed amount, so a delayed redraw can be stepped
 * up to and past its time.
 */
package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.texts;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.widget.ListView;

import cn.com.ralvivan.AppBean;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeLoadTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** The names in the shown tab's list. */
  private static List<String> names(HomeActivity home) {
    ListView list = home.findViewById(R.id.lvAppList);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      names.add(((AppBean) list.getAdapter().getItem(i)).getName());
    }
    return names;
  }

  /**
   * Advances the paused main looper's clock and runs every task that falls due, so delayed posts
   * fire at known points in the test.
   */
  private static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** An unknown chip model, and a MEID that the server refuses, get the unauthorized prompt. */
  @Test
  public void refusedDeviceShowsUnauthorizedPrompt() throws Exception {
    // Each model builds a fresh Home and waits until the invalid-access message appears in its
    // window; the property is set on both passes.
    for (String model : new String[] {"XT100", "ST327V3"}) {
      StandIns.device(model);
      SystemProperties.set("persist.radio.gsm.phone.imei", "99000000000001"); // ST327V3's MEID
      final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      final String refused = home.getString(R.string.msg_dialog_invalid_access);
      waitFor(() -> texts(home.getWindow().getDecorView()).contains(refused));
    }
  }

  /** Pulling the list down loads it again: an app installed meanwhile leaves Recommend. */
  @Test
  public void pullToRefreshReloadsList() throws Exception {
    StandIns.device("ST306B");
    final HomeActivity home = StandIns.home();
    // Installing the first Recommend app at its own version code makes it count as installed on
    // the next load.
    final AppBean first = (AppBean) ((ListView) home.findViewById(R.id.lvAppList)).getAdapter().getItem(0);
    StandIns.install(first.getPackageX(), first.getVersionCode());
    // the pull gesture ends in a spinner animation that is never drawn here: call what it calls
    ((OnRefreshListener) ReflectionHelpers.getField(home.findViewById(R.id.refreshAppList), "mListener")).onRefresh();
    // The reload runs in the background, so the test polls until the app has left the list.
    waitFor(() -> !names(home).contains(first.getName()));
  }

  /**
   * Package added, replaced and removed move apps between the lists, redrawn once 500 ms
   * after the last event.
   */
  @Test
  public void packageEventsMoveAppsAfter500ms() throws Exception {
    StandIns.device("ST306B");
    StandIns.services();
    StandIns.install("com.example.scanner", 10); // older: Update
    StandIns.install("com.example.inventory", 30); // current: ignored
    HomeActivity home = StandIns.home();
    // Inventory is installed at version 30, so it is kept out of Recommend.
    assertTrue(names(home).contains("Notes"));
    assertFalse(names(home).contains("Inventory"));
    packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
    // Timeline: ADDED at 0 ms, then 300 ms pass; REPLACED and REMOVED come at 300 ms, so the
    // single redraw is due at 800 ms.
    idleFor(300);
    packageEvent(Intent.ACTION_PACKAGE_REPLACED, "com.example.scanner");
    packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.example.inventory");
    idleFor(400);
    // At 700 ms the redraw is not due yet, so the old list still shows Notes.
    assertTrue(names(home).contains("Notes"));
    idleFor(150);
    // At 850 ms the redraw has run: Notes is installed and leaves, and Inventory is removed and
    // returns to Recommend.
    assertFalse(names(home).contains("Notes"));
    assertTrue(names(home).contains("Inventory"));
    home.findViewById(R.id.navigation_update).performClick();
    // The replaced scanner now counts as current, so it has left Update.
    assertFalse(names(home).contains("Barcode Scanner"));
  }

  /**
   * The "package:" URI is the form Android uses for package events, so receivers that filter on
   * that scheme get it.
   */
  private static void packageEvent(String action, String packageName) {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
  }
}

/*
 * Checks, under Robolectric, that a thread count entered on the settings screen is saved and
 * reaches the download service. It opens settings from Home's menu and saves 5. It then polls the
 * service's nested fields by reflection until the pool's maximum reads 5. Last, it builds a fresh
 * settings screen and expects the field to show 5.
 */
package cn.com.ralvivan.market.settings;

import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.market.appmanager.HomeActivity;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** From Home's menu, the thread count is kept for the next visit and reaches the downloader's thread pool through the service. */
  @Test
  public void threadCountKeptAndHandedToDownloader() throws Exception {
    final FileDownloadService downloader = StandIns.services();

    StandIns.device("ST306B");
    HomeActivity home = StandIns.home();
    shadowOf(home).clickMenuItem(R.id.action_settings);
    // The screen is built from the intent that Home started when the menu item was clicked, so it
    // opens with whatever extras Home put there.
    SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    ((EditText) screen.findViewById(R.id.etThreadCount)).setText("5");
    screen.findViewById(R.id.btnSaveSettings).performClick();
    // The count is polled rather than asserted once. Each field call steps one link down the
    // chain, from the service to the pool's maximum count.
    waitFor(() -> Integer.valueOf(5).equals(
        field(field(field(field(downloader, "handler"), "downloadManager"), "mThreadPool"), "mMaxThreadCount")));

    // This screen gets no intent and is a new instance, so seeing "5" here shows the value was
    // stored, not just kept by the first screen.
    screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    assertEquals("5", ((EditText) screen.findViewById(R.id.etThreadCount)).getText().toString());
  }

  /**
   * Searches the owner's class and then each superclass for the named field, and reads it with
   * access checks turned off. For example, a field declared on the pool's parent class is found on
   * the second pass. Once a class with no superclass has been tried, the NoSuchFieldException goes
   * to the caller.
   */
  private static Object field(Object owner, String name) throws Exception {
    for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
      } catch (NoSuchFieldException e) {
        if (type.getSuperclass() == null) {
          throw e;
        }
      }
    }
  }
}

/*
 * Robolectric tests of Home's options menu and back key. The help item must start a VIEW intent at
 * a page the server really serves, About must show the version, and Back must be pressed twice to
 * leave Home. The server handle is kept from standIns so the help test can check the URL prefix.
 */
package cn.com.ralvivan.market.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.stub.MarketServerStub;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
  /**
   * Kept so the help test can compare the intent's URL with the server's base URL.
   */
  private static MarketServerStub server;

  @BeforeClass
  public static void standIns() throws Exception {
    server = StandIns.server();
  }

  /** Help views the server's readme page, which the server serves; About shows the version. */
  @Test
  public void helpViewsReadmeAndAboutShowsVersion() throws Exception {
    StandIns.device("ST306B");
    HomeActivity home = StandIns.home();
    shadowOf(home).clickMenuItem(R.id.action_help);
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertTrue(intent.getDataString(), intent.getDataString().startsWith(server.url()));
    // Fetches the page over real HTTP; the \A delimiter marks the start of input, so next()
    // returns the whole body.
    try (InputStream in = new URL(intent.getDataString()).openStream()) {
      assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Pick an app on the Recommend tab"));
    }

    shadowOf(home).clickMenuItem(R.id.action_copyright);
    // The About message is msg_about followed by the version name "1.0".
    assertEquals(home.getString(R.string.msg_about) + "1.0",
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  /** One back press shows the toast and stays; a second within 2 s leaves Home. */
  @Test
  public void backTwiceLeaves() throws Exception {
    StandIns.device("ST306B");
    HomeActivity home = StandIns.home();
    back(home);
    assertEquals(home.getString(R.string.please_press_again_to_exit), ShadowToast.getTextOfLatestToast());
    assertFalse(home.isFinishing());
    // The second press comes at once, well inside the 2 s window, so Home finishes.
    back(home);
    assertTrue(home.isFinishing());
  }

  /**
   * Sends a full press, down then up, because Activity's default back handling acts on the up
   * event after a tracked down.
   */
  private static void back(HomeActivity home) {
    home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }
}

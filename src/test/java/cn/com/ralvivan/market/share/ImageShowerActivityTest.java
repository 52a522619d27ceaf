/*
 * Checks under Robolectric that Home's share menu item starts ImageShowerActivity and that a
 * single touch finishes that screen.
 */
package cn.com.ralvivan.market.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.market.appmanager.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageShowerActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** Home's share item opens the image screen, which a touch closes. */
  @Test
  public void shareOpensImageClosedByTouch() throws Exception {
    StandIns.device("ST306B");
    HomeActivity home = StandIns.home();
    shadowOf(home).clickMenuItem(R.id.action_share);
    // Robolectric records the started intent instead of launching it, so the screen is built from
    // that intent below.
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(ImageShowerActivity.class.getName(), intent.getComponent().getClassName());
    ImageShowerActivity screen = Robolectric.buildActivity(ImageShowerActivity.class, intent).setup().get();
    long now = SystemClock.uptimeMillis();
    // Only an ACTION_DOWN at (100, 100) is sent, with no matching up event, so the screen must be
    // finishing after the down alone.
    screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
    assertTrue(screen.isFinishing());
  }
}

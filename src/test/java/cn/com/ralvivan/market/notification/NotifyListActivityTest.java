/*
 * Robolectric test of push notifications from receipt to reading. Two JPush broadcasts are stored
 * in a fresh database and badge Home's message item. The list screen opened from the menu shows
 * them newest first, and marking both read removes the badge. badgeShown reads Home's private
 * badge field by reflection.
 */
package cn.com.ralvivan.market.notification;

import static cn.com.ralvivan.market.StandIns.texts;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.com.ralvivan.NotificationDatabase;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.market.appmanager.HomeActivity;
import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class NotifyListActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** Pushes are stored, badge Home's message item, list newest first; reading them all clears the badge. */
  @Test
  public void pushesListedNewestFirstAndReadingClearsBadge() throws Exception {
    StandIns.device("ST306B");
    // Empties the notification store, so the list holds only the two pushes sent here.
    StandIns.freshDatabase();
    final HomeActivity home = StandIns.home();
    push(1, "first");
    push(2, "second");
    // The broadcasts are handled in the background, so the test polls until the badge appears.
    waitFor(() -> badgeShown(home));

    shadowOf(home).clickMenuItem(R.id.action_message);
    Intent intent = shadowOf(home).getNextStartedActivity();
    NotifyListActivity screen = Robolectric.buildActivity(NotifyListActivity.class, intent).setup().get();
    ListView list = screen.findViewById(R.id.lvNotifyList);
    shadowOf(list).populateItems();
    // Each row gives title, alert and time; push 2 comes before push 1.
    assertEquals(Arrays.asList("second", "second text", "09:02", "first", "first text", "09:01"), texts(list));

    // Reading row 0 (push 2) marks only that entry; push 1 stays unread, so the badge stays.
    shadowOf(list).performItemClick(0);
    assertTrue(NotificationDatabase.getAllNotifications(screen).get(0).isRead());
    assertFalse(NotificationDatabase.getAllNotifications(screen).get(1).isRead());
    shadowOf(list).performItemClick(1);
    waitFor(() -> !badgeShown(home));
  }

  /**
   * The time in the extra is "09:0" plus the id, so ids must be single digits to give a valid time
   * such as "09:02".
   */
  private static void push(int id, String title) {
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
        .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id)
        .putExtra(JPushInterface.EXTRA_MSG_ID, "m" + id)
        .putExtra(JPushInterface.EXTRA_TITLE, title)
        .putExtra(JPushInterface.EXTRA_ALERT, title + " text")
        .putExtra(JPushInterface.EXTRA_EXTRA, "{\"time\":\"09:0" + id + "\"}"));
  }

  /** The badge that Home binds to its message item is shown while it sits in the window's overlay. */
  private static boolean badgeShown(HomeActivity home) throws Exception {
    // Reflection is used because badge is a private field of HomeActivity; it is null until Home
    // creates the badge.
    Field field = HomeActivity.class.getDeclaredField("badge");
    field.setAccessible(true);
    QBadgeView badge = (QBadgeView) field.get(home);
    // A detached badge has no parent, which counts as hidden.
    return badge != null && badge.getParent() != null;
  }
}

/*
 * Tests the ordering and read marking of NotificationDatabase and the lookup and delete helpers of
 * NotificationDao. Each test starts from a new database helper via StandIns.freshDatabase, so rows
 * from one test do not reach the next.
 */
package cn.com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.com.ralvivan.market.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationDatabaseTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void freshDatabase() {
    // Runs before every test, so the row counts below count only this test's rows.
    StandIns.freshDatabase();
  }

  /** Stored notifications come back newest first; marking one read leaves the others unread. */
  @Test
  public void newestFirstAndMarkAsRead() throws Exception {
    // Saves ids 7, 8 and 9 in that order, so newest first reads 9, 8, 7.
    for (int id = 7; id <= 9; id++) {
      NotificationDatabase.saveNotification(context, id, new MessageDataBean());
    }
    NotificationDatabase.markAsRead(context, 8);
    List<String> seen = new ArrayList<>();
    for (NotificationBean bean : NotificationDatabase.getAllNotifications(context)) {
      seen.add(bean.getNotificationId() + (bean.isRead() ? " read" : ""));
    }
    // Only 8 was marked, so only it carries the read suffix.
    assertEquals("[9, 8 read, 7]", seen.toString());
  }

  /** BaseDao: first and last of several matches, delete-by removes only the first, -1 deletes all. */
  @Test
  public void daoFirstLastAndDeleteBy() throws Exception {
    NotificationDao dao = new NotificationDao(context);
    // Two rows share id 5, so first and last differ: a was inserted first and b last.
    dao.insert(bean(5, "a"));
    dao.insert(bean(5, "b"));
    dao.insert(bean(6, "c"));
    assertEquals("a", dao.findFirstBy("NOTIFICATION_ID", "5").getData());
    assertEquals("b", dao.findLastBy("NOTIFICATION_ID", "5").getData());
    // No match gives null rather than an exception.
    assertNull(dao.findFirstBy("NOTIFICATION_ID", "4"));

    // deleteBy returns the number of rows removed: one of the two id-5 rows, the first, as the
    // next check shows.
    assertEquals(1, dao.deleteBy("NOTIFICATION_ID", "5"));
    assertEquals("b", dao.findFirstBy("NOTIFICATION_ID", "5").getData());
    // With no match nothing is deleted and 0 is returned.
    assertEquals(0, dao.deleteBy("NOTIFICATION_ID", "4"));
    // b and c remain, both unread by default.
    assertEquals(2, dao.queryBy("IS_READ", false).size());

    // -1 as the notification id deletes every row.
    NotificationDatabase.deleteNotifications(context, -1);
    assertEquals(0, dao.queryAll().size());
  }

  private static NotificationBean bean(int id, String data) {
    NotificationBean bean = new NotificationBean();
    bean.setNotificationId(id);
    bean.setData(data);
    return bean;
  }
}

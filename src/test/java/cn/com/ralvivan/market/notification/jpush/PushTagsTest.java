/*
 * Robolectric test that loading Home sets the JPush alias to the MEID and the tags to the device
 * model plus the batch the server holds for that MEID.
 */
package cn.com.ralvivan.market.notification.jpush;

import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.stub.MarketServerStub;
import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTagsTest {
  private static MarketServerStub server;

  @BeforeClass
  public static void standIns() throws Exception {
    server = StandIns.server();
  }

  /** Home sets the push alias to the MEID and the tags to the server's list (device model, batch). */
  @Test
  public void homeSetsAliasAndServerTags() throws Exception {
    StandIns.device("ST306B");
    final Context home = StandIns.home();
    // The tags come from the server in the background, so the test polls until they are set.
    waitFor(() -> !JPushInterface.getTags(home).isEmpty());
    assertEquals(StandIns.MEID, JPushInterface.getAlias(home));
    // Compared as sets, so tag order does not matter; the batch is read from the server's record
    // for the MEID.
    assertEquals(new HashSet<>(Arrays.asList("ST306B", server.batchOf(StandIns.MEID))), JPushInterface.getTags(home));
  }
}

package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.com.ralvivan.ProgressDialogHelper;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.stub.MarketServerStub;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Home when the server has a newer build of the market itself. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.of.HomeUpgradeTest") // a sandbox (and server) of its own: the catalogue changes
public class HomeUpgradeTest {
  private static MarketServerStub server;

  @BeforeClass
  public static void serverWithMarketUpdate() throws IOException {
    server = MarketServerStub.start(0);
    server.addApp("cn.com.ralvivan.market", "Market", "9.0", 90);
    StandIns.serverUrl(server.url());
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  /** The update raises the prompt; confirming downloads it under the progress dialog until its end broadcast. */
  @Test
  public void marketUpdatePromptDownloadsUpgrade() throws Exception {
    StandIns.device("ST306B");
    StandIns.services();
    final HomeActivity home = StandIns.home();
    AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(prompt).getMessage().toString().startsWith("发现系统核心应用需要升级"));
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    waitFor(home::isFinishing); // the success broadcast closes the progress dialog and Home
    ProgressDialog progress = (ProgressDialogHelper) ShadowDialog.getLatestDialog();
    assertEquals("正在升级，请稍候...", shadowOf(progress).getMessage().toString());
    assertTrue(shadowOf(progress).hasBeenDismissed());
    waitFor(() -> ShadowLog.getLogsForTag("SenterMarketService").stream()
        .anyMatch(log -> log.msg.endsWith("cn.com.ralvivan.market.apk-->true")));
  }
}

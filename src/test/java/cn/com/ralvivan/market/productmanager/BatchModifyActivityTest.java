/*
 * Robolectric tests of choosing a device batch. The first test types a key sequence on Home to
 * open the batch list, checks that the server's current batch is checked, submits another one, and
 * waits for both the server record and the push tags to follow. The second changes the device id
 * after the list has loaded and expects the submit to be refused. The type helper turns digits and
 * '#' into key presses.
 */
package cn.com.ralvivan.market.productmanager;

import static cn.com.ralvivan.market.StandIns.MEID;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.widget.ListView;

import cn.com.ralvivan.BatchBean;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.market.appmanager.HomeActivity;
import cn.com.ralvivan.stub.MarketServerStub;
import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BatchModifyActivityTest {
  /**
   * Read to compare the batch the server holds for the MEID.
   */
  private static MarketServerStub server;

  @BeforeClass
  public static void standIns() throws Exception {
    server = StandIns.server();
  }

  /** Keys 5 5 5 # on Home (not 5 5 5 5 #) open the batches with the current one checked; submitting another changes it and the push tags. */
  @Test
  public void keysOpenBatchesAndSubmitChangesBatch() throws Exception {
    StandIns.device("ST306B");
    final HomeActivity home = StandIns.home();
    // Waiting for the tags ensures Home has finished loading before any keys are typed.
    waitFor(() -> !JPushInterface.getTags(home).isEmpty());
    type(home, "5555#");
    // No activity may start after "5555#", so only the exact sequence "555#" opens the batches.
    assertNull(shadowOf(home).getNextStartedActivity());
    type(home, "555#");
    final BatchModifyActivity screen = Robolectric.buildActivity(BatchModifyActivity.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    final ListView list = screen.findViewById(R.id.lvBatchList);
    // The server offers three batches, so the list is ready once it holds three.
    waitFor(() -> list.getAdapter().getCount() == 3);
    int current = list.getCheckedItemPosition();
    assertEquals(server.batchOf(MEID), ((BatchBean) list.getItemAtPosition(current)).getBatch());

    // (current + 1) % 3 picks another batch and wraps around: a current position of 2 gives 0.
    final String chosen = ((BatchBean) list.getItemAtPosition((current + 1) % 3)).getBatch();
    shadowOf(list).performItemClick((current + 1) % 3);
    screen.findViewById(R.id.btnSubmitBatch).performClick();
    // The server record and the push tags update in the background, so each is polled until it
    // shows the chosen batch.
    waitFor(() -> chosen.equals(server.batchOf(MEID)));
    waitFor(() -> JPushInterface.getTags(screen).contains(chosen));
  }

  /** A submission that the server refuses (the device's MEID changed after the list loaded) shows the failure. */
  @Test
  public void refusedSubmissionShowsFailure() throws Exception {
    StandIns.device("ST327V3");
    // The list loads under the accepted MEID, and only afterwards is the property changed to the
    // value the server refuses, so only the submit fails.
    SystemProperties.set("persist.radio.gsm.phone.imei", MEID);
    BatchModifyActivity screen = Robolectric.buildActivity(BatchModifyActivity.class).setup().get();
    final ListView list = screen.findViewById(R.id.lvBatchList);
    waitFor(() -> list.getAdapter().getCount() == 3);
    SystemProperties.set("persist.radio.gsm.phone.imei", "99000000000001");
    shadowOf(list).performItemClick((list.getCheckedItemPosition() + 1) % 3);
    screen.findViewById(R.id.btnSubmitBatch).performClick();
    // The progress dialog is the latest dialog while the submit runs; once another dialog replaces
    // it, the result is in.
    waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    assertEquals(screen.getString(R.string.msg_cannot_submit),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  /**
   * Digits map by offset from KEYCODE_0 (for example '5' gives KEYCODE_0 + 5, which is KEYCODE_5)
   * and '#' maps to KEYCODE_POUND, so keys must be only digits or '#'; each key is sent as a down
   * then an up.
   */
  private static void type(HomeActivity home, String keys) {
    for (char key : keys.toCharArray()) {
      int code = key == '#' ? KeyEvent.KEYCODE_POUND : KeyEvent.KEYCODE_0 + key - '0';
      home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
  }
}

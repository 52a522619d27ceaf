/*
 * Robolectric tests of the feedback form. One test types messages of zero, 29 and 30 characters,
 * checks the toasts for the refused ones, and checks that the valid one reaches the server with
 * the chosen type. The other submits from an unknown model and expects the failure dialog. Each
 * click goes through a helper that runs the main looper afterwards.
 */
package cn.com.ralvivan.market.feedback;

import static cn.com.ralvivan.market.StandIns.MEID;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.stub.MarketServerStub;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackSubmitActivityTest {
  /**
   * Read to count and inspect the feedback stored for the MEID.
   */
  private static MarketServerStub server;

  @BeforeClass
  public static void standIns() throws Exception {
    server = StandIns.server();
  }

  /** Empty and 29-character messages are refused; 30 characters reach the server with the chosen type. */
  @Test
  public void refusesShortMessagesAndSubmitsValidOne() throws Exception {
    StandIns.device("ST306B");
    final FeedbackSubmitActivity screen = Robolectric.buildActivity(FeedbackSubmitActivity.class).setup().get();
    EditText message = screen.findViewById(R.id.feedback_message);
    // A baseline count, since earlier submissions for the MEID may already be on the server.
    final int sent = server.feedback(MEID).size();

    click(screen, R.id.feedback_submit);
    assertEquals(screen.getString(R.string.msg_message_empty), ShadowToast.getTextOfLatestToast());
    // valid is exactly 30 characters; substring(1) leaves 29, which must give the too-short toast.
    String valid = "The list stays empty on Wi-Fi.";
    message.setText(valid.substring(1));
    click(screen, R.id.feedback_submit);
    assertEquals(screen.getString(R.string.msg_message_too_lite), ShadowToast.getTextOfLatestToast());

    ((Spinner) screen.findViewById(R.id.feedback_spinner)).setSelection(2);
    message.setText(valid);
    click(screen, R.id.feedback_submit);
    // Submission runs in the background, so the test polls until the done dialog shows.
    waitFor(() -> screen.getString(R.string.msg_submit_done).equals(
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    assertEquals(sent + 1, server.feedback(MEID).size());
    // Entry 0 is taken as the newest; spinner position 2 must have been sent as type "Error".
    JsonObject entry = server.feedback(MEID).get(0).getAsJsonObject();
    assertEquals(valid, entry.get("msg").getAsString());
    assertEquals("Error", entry.get("msgtype").getAsString());

    click(screen, R.id.feedback_history);
    assertEquals(FeedbackHistoryActivity.class.getName(),
        shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
  }

  /** A submission that the server refuses (from a device it does not know, with no device id) shows the failure. */
  @Test
  public void refusedSubmissionShowsFailure() throws Exception {
    // XT100 is a model the server does not know, so the request carries no device id and is
    // refused.
    StandIns.device("XT100");
    FeedbackSubmitActivity screen = Robolectric.buildActivity(FeedbackSubmitActivity.class).setup().get();
    ((EditText) screen.findViewById(R.id.feedback_message)).setText("The list stays empty on Wi-Fi.");
    click(screen, R.id.feedback_submit);
    // The progress dialog is the latest dialog while the request runs; once another dialog
    // replaces it, the result is in.
    waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    assertEquals(screen.getString(R.string.msg_cannot_submit),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  /** ButterKnife's click listener takes the next click only after the main looper has run. */
  private static void click(Activity screen, int id) {
    screen.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }
}

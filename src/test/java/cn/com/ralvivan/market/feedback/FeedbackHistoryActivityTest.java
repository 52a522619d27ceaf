/*
 * Robolectric tests of the feedback history. One test submits two entries through the repository,
 * checks that the screen lists them newest first with their labels and colours, and opens a detail
 * screen from the first row. The other feeds parsed FeedbackItems straight to HistoryAdapter to
 * pin down the colour, "..." and dot rules without the server. assertRow checks the label, its
 * colour and the message of one row.
 */
package cn.com.ralvivan.market.feedback;

import static cn.com.ralvivan.market.StandIns.MEID;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvivan.FeedbackItem;
import cn.com.ralvivan.FeedbackRequest;
import cn.com.ralvivan.JsonUtil;
import cn.com.ralvivan.MarketRepositoryImpl;
import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackHistoryActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** The server's entries, newest first, with type labels and colour; an entry opens its detail. */
  @Test
  public void listsServerEntriesAndOpensDetail() throws Exception {
    StandIns.device("ST306B");
    // Error is sent first and Recommend second, so Recommend is expected at row 0 when the list
    // shows the newest first.
    send("Error", "The icons look blurred on the small screen.");
    send("Recommend", "Please add a search box to the app list.");
    final FeedbackHistoryActivity screen = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup().get();
    final ListView list = screen.findViewById(R.id.lvFeedbackHistoryList);
    // Uses >= because the server may already hold entries for this MEID; the two sent here are the
    // newest, so they take rows 0 and 1.
    waitFor(() -> list.getAdapter().getCount() >= 2);
    // populateItems lays out the rows, so getChildAt returns real row views.
    shadowOf(list).populateItems();
    // 0xFF00AA00 is an opaque green in ARGB form.
    assertRow(list.getChildAt(0), "【Recommend】...", 0xFF00AA00, "Please add a search box to the app list.");
    assertRow(list.getChildAt(1), "【Error】...", Color.RED, "The icons look blurred on the small screen.");

    shadowOf(list).performItemClick(0);
    // The detail screen is built from the intent the history screen started, so it gets the extras
    // that the row click passed on.
    FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class,
        shadowOf(screen).getNextStartedActivity()).setup().get();
    assertEquals("Recommend", ((TextView) detail.findViewById(R.id.history_title)).getText().toString());
    assertEquals("Please add a search box to the app list.",
        ((TextView) detail.findViewById(R.id.history_msg)).getText().toString());
  }

  /** Replied entries are blue, the error label red, the rest green; unreplied ones end in "..."; the dot marks long messages. */
  @Test
  public void rowColoursLabelsAndDot() {
    List<FeedbackItem> items = new ArrayList<>();
    // The two messages are 15 and 16 characters long; the dot is hidden for the first and shown
    // for the second, so its threshold lies between them.
    items.add(item("Comments", "fifteen chars..", 2));
    items.add(item("Error", "sixteen chars...", 0));
    items.add(item("Recommend", "short", 0));
    HistoryAdapter adapter = new HistoryAdapter(RuntimeEnvironment.getApplication(), items);
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    // times 2 marks a replied entry: blue label and no "..."; the two unreplied entries keep "..."
    // and take red for Error and green otherwise.
    assertRow(adapter.getView(0, null, parent), "【Comments】", Color.BLUE, "fifteen chars..");
    assertRow(adapter.getView(1, null, parent), "【Error】...", Color.RED, "sixteen chars...");
    assertRow(adapter.getView(2, null, parent), "【Recommend】...", 0xFF00AA00, "short");
    assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.history_dot).getVisibility());
    assertEquals(View.VISIBLE, adapter.getView(1, null, parent).findViewById(R.id.history_dot).getVisibility());
  }

  /**
   * getCurrentTextColor returns the colour as an ARGB int, so colour must be given in that form.
   */
  private static void assertRow(View row, String type, int colour, String message) {
    TextView typeView = row.findViewById(R.id.history_type);
    assertEquals(type, typeView.getText().toString());
    assertEquals(colour, typeView.getCurrentTextColor());
    assertEquals(message, ((TextView) row.findViewById(R.id.history_content)).getText().toString());
  }

  /**
   * Builds the JSON by concatenation with no escaping, so type and message must not contain quotes
   * or backslashes; times is the reply count.
   */
  private static FeedbackItem item(String type, String message, int replies) {
    return JsonUtil.fromJson("{\"msgtype\":\"" + type + "\",\"msg\":\"" + message + "\",\"msgdate\":\"2024-05-01\",\"times\":"
        + replies + "}", FeedbackItem.class);
  }

  /**
   * Blocks on the first emission, so the entry is stored on the server before the history screen
   * queries it.
   */
  private static void send(String type, String message) {
    FeedbackRequest request = new FeedbackRequest();
    request.setMeid(MEID);
    request.setType(type);
    request.setContent(message);
    request.setPhone("");
    request.setVersionName("1.0");
    request.setModel("ST306B");
    MarketRepositoryImpl.getInstance().submitFeedback(request).blockingFirst();
  }
}

/*
 * Robolectric tests of Home while its server at times gives no answer. The class picks a free
 * local port once, points the app at it, and then starts or stops a MarketServerStub on that port
 * within each test. port and server are static state shared by both tests; serve() does nothing if
 * the server is already in the state asked for, so each test can set the state it needs whatever
 * ran before it.
 */
package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.texts;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;
import cn.com.ralvivan.stub.MarketServerStub;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home while the server does not answer: the app points at a port where the server is started and stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.of.HomeServerDownTest") // a sandbox of its own, to set the server address
public class HomeServerDownTest {
  /**
   * Chosen once for the class; the app's server address points here for every test.
   */
  private static int port;
  /**
   * Null while no server is running on the port.
   */
  private static MarketServerStub server;

  @BeforeClass
  public static void pointAtPort() throws IOException {
    // Binding port 0 makes the OS pick a free port; the socket is closed at once so the server can
    // bind that port later.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // Set before any Home is built, so every request in this sandbox goes to this port.
    StandIns.serverUrl("http://127.0.0.1:" + port + "/");
  }

  @AfterClass
  public static void stopServer() throws IOException {
    // Stops a server left running by the last test.
    serve(false);
  }

  /**
   * Starts only when none is running and stops only when one is, so repeated calls do nothing.
   */
  private static void serve(boolean on) throws IOException {
    if (on && server == null) {
      server = MarketServerStub.start(port);
    } else if (!on && server != null) {
      server.stop();
      server = null;
    }
  }

  /** No answer gives the no-network prompt, whose retry button loads the list again. */
  @Test
  public void noNetworkPromptRetries() throws Exception {
    // Stopped on purpose, because test order is not fixed and the other test leaves the server
    // running.
    serve(false);
    StandIns.device("ST306B");
    final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    final String noNetwork = home.getString(R.string.msg_without_net_access);
    waitFor(() -> texts(home.getWindow().getDecorView()).contains(noNetwork));
    serve(true);
    ViewGroup prompts = home.findViewById(R.id.frameContainer);
    // The retry button is searched for in the last child of frameContainer, the most recently
    // added prompt.
    prompts.getChildAt(prompts.getChildCount() - 1).findViewById(R.id.button_refresh).performClick();
    StandIns.waitForList(home);
  }

  /** An address query that gets no answer shows its message. */
  @Test
  public void failedAddressQueryShowsMessage() throws Exception {
    serve(true);
    StandIns.device("ST306B");
    StandIns.services();
    final HomeActivity home = StandIns.home();
    // The server stops only after the list has loaded, so only the download's address query goes
    // unanswered.
    serve(false);
    ListView list = home.findViewById(R.id.lvAppList);
    // The first row's download button starts the address query.
    list.getChildAt(0).findViewById(R.id.itemDownload).performClick();
    final String message = home.getString(R.string.key_withoutgetvalidurl);
    waitFor(() -> {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    });
  }
}

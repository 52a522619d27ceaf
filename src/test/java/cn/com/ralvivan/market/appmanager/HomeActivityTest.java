/*
 * Robolectric tests of the Home screen on an ST306B device. One test builds Home, prints the texts
 * in its window, can save a PNG of it, and checks that the list loaded past the authorization
 * check. The other installs three packages at set version codes and checks the Update tab's badge
 * and the empty-tab prompt. The server is started once for the class in standIns, and each test
 * sets the device model before it builds Home.
 */
package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.texts;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * NATIVE graphics makes root.draw paint real pixels into the Bitmap, so the saved screenshot shows
 * the screen rather than a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** The start command too: Home on an authorized device fills Recommend from the server. */
  @Test
  public void authorizedDeviceShowsRecommendList() throws Exception {
    StandIns.device("ST306B");
    HomeActivity home = StandIns.home();
    View root = home.getWindow().getDecorView();
    List<String> texts = texts(root);
    System.out.println("On screen: " + texts);
    // The PNG is written only when the JVM runs with a "screenshot" system property naming the
    // output file; without it the test only checks texts.
    String screenshot = System.getProperty("screenshot");
    if (screenshot != null) {
      // The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality argument
      // of 100 has no effect.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new android.graphics.Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(screenshot)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    // "Notes" shows only once the loaded list is on screen, and the authorization-check message
    // must be gone, so loading has passed that step.
    assertTrue(texts.toString(), texts.contains("Notes"));
    assertFalse(texts.toString(), texts.contains(home.getString(R.string.load_check_auth)));
  }

  /** The Update tab's count shows as its badge, and a tab with nothing in it shows its prompt. */
  @Test
  public void updateBadgeAndEmptyTabPrompt() throws Exception {
    StandIns.device("ST306B");
    // Of the three, only the scanner at version 10 is behind, so the Update badge is expected to
    // read "1", and with all three installed the Recommend tab is expected to show the empty
    // prompt.
    StandIns.install("com.example.notes", 21);
    StandIns.install("com.example.inventory", 30);
    StandIns.install("com.example.scanner", 10);
    final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Home keeps the QBadgeView as the tag of navigation item 1, so a null tag means the badge is
    // not bound yet and reading it would fail.
    waitFor(() -> home.findViewById(R.id.navigation) != null
        && ((BottomNavigationViewEx) home.findViewById(R.id.navigation)).getBottomNavigationItemView(1).getTag() != null);
    BottomNavigationViewEx navigation = home.findViewById(R.id.navigation);
    assertEquals("1", ((QBadgeView) navigation.getBottomNavigationItemView(1).getTag()).getBadgeText());
    TextView prompt = home.findViewById(R.id.empty_prompt);
    assertEquals(View.VISIBLE, prompt.getVisibility());
    assertEquals(home.getString(R.string.key_todaywithoutrecommend), prompt.getText().toString());

    // Switching to Update must hide the prompt once that tab's list shows the scanner.
    navigation.setSelectedItemId(R.id.navigation_update);
    final ListView list = home.findViewById(R.id.lvAppList);
    waitFor(() -> texts(list).contains("Barcode Scanner"));
    assertEquals(View.INVISIBLE, prompt.getVisibility());
  }
}

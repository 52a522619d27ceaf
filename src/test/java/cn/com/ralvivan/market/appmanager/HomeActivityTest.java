package cn.com.ralvivan.market.appmanager;

import static cn.com.ralvivan.market.StandIns.texts;
import static cn.com.ralvivan.market.StandIns.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.StandIns;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

  @BeforeClass
  public static void standIns() throws Exception {
    StandIns.server();
  }

  /** Job 2, and the start command: Home on an authorized device fills Recommend from the server. */
  @Test
  public void authorizedDeviceShowsRecommendList() throws Exception {
    StandIns.device("ST306B");
    final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    waitFor(() -> {
      ListView list = home.findViewById(R.id.lvAppList);
      return list != null && list.getChildCount() > 0;
    });
    View root = home.getWindow().getDecorView();
    List<String> texts = texts(root);
    System.out.println("On screen: " + texts);
    String screenshot = System.getProperty("screenshot");
    if (screenshot != null) {
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new android.graphics.Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(screenshot)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    assertTrue(texts.toString(), texts.contains("Notes"));
  }
}

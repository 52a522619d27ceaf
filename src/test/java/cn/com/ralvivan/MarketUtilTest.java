/*
 * Checks that MarketUtil.buildInstalledAppsJson keeps only the catalogue apps found installed, in
 * catalogue order, each with its installed version code.
 */
package cn.com.ralvivan;

import static org.junit.Assert.assertEquals;

import cn.com.ralvivan.market.StandIns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilTest {

  /** Only the catalogue's apps that are installed are reported, each with its installed versionCode. */
  @Test
  public void installedAppsJsonHoldsInstalledCatalogueApps() throws Exception {
    StandIns.install("com.example.notes", 21);
    StandIns.install("com.example.scanner", 10);
    // Installed but not in the catalogue, so it must not appear.
    StandIns.install("com.example.other", 5);
    List<AppBean> catalogue = new ArrayList<>();
    // com.example.inventory is in the catalogue but not installed, so it must be dropped.
    for (String packageName : new String[] {"com.example.notes", "com.example.inventory", "com.example.scanner"}) {
      AppBean app = new AppBean();
      app.setPackageX(packageName);
      catalogue.add(app);
    }
    JSONArray json = new JSONArray(MarketUtil.buildInstalledAppsJson(RuntimeEnvironment.getApplication(), catalogue));
    List<String> reported = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      // getString accepts versionCode whether it was stored as a string or as a number.
      reported.add(json.getJSONObject(i).getString("packageName") + ":" + json.getJSONObject(i).getString("versionCode"));
    }
    // The expected order follows the catalogue: notes, then scanner, with inventory gone.
    assertEquals("[com.example.notes:21, com.example.scanner:10]", reported.toString());
  }
}

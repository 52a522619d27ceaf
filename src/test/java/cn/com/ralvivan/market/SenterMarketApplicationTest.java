/*
 * Checks what the application does at start-up, which Robolectric runs before the test body.
 */
package cn.com.ralvivan.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import cn.com.ralvivan.market.service.SenterMarketService;
import cn.jpush.android.api.JPushInterface;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SenterMarketApplicationTest {

  /** Start-up starts the download service, sets up the downloader and registers with push. */
  @Test
  public void startUpStartsServiceDownloaderAndPush() {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals(SenterMarketService.class.getName(),
        shadowOf(app).getNextStartedService().getComponent().getClassName());
    // assertSame requires the very same application object, not just an equal context.
    assertSame(app, FileDownloadHelper.getAppContext());
    // A non-empty registration id shows that push registration ran.
    assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
  }
}

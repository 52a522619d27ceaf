/*
 * Checks that ApkInstaller.install reports success for a zip holding an AndroidManifest.xml and
 * failure for a plain text file with an .apk name, with the device model set through StandIns.
 */
package cn.com.ralvivan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.ralvivan.market.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallerTest {

  /** pm's answer decides: an APK (even at a path with a space and a quote) installs, another file does not. */
  @Test
  public void installSucceedsOnlyForAnApk() throws Exception {
    StandIns.device("ST306B");
    Context context = RuntimeEnvironment.getApplication();
    // The space and the apostrophe in the name check that the path reaches the installer intact.
    File apk = new File(context.getCacheDir(), "it's an app.apk");
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
      zip.write("<manifest package=\"com.example.notes\"/>".getBytes("UTF-8"));
    }
    // Named .apk like the real package, so only the content tells the two apart.
    File text = new File(context.getCacheDir(), "notes.apk");
    try (FileOutputStream out = new FileOutputStream(text)) {
      out.write("not an APK".getBytes("UTF-8"));
    }
    assertTrue(ApkInstaller.install(context, apk));
    assertFalse(ApkInstaller.install(context, text));
  }
}

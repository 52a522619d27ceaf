/*
 * Checks that NotFoundActivity shows the text of its "message" extra in its not_found view.
 */
package cn.com.ralvivan.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotFoundActivityTest {

  /** The not-found screen shows the message in its "message" extra. */
  @Test
  public void showsGivenMessage() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotFoundActivity.class)
        .putExtra("message", "No app for this device");
    // setup takes the activity through creation and resume, so the view is filled before the
    // check.
    NotFoundActivity screen = Robolectric.buildActivity(NotFoundActivity.class, intent).setup().get();
    assertEquals("No app for this device", ((TextView) screen.findViewById(R.id.not_found)).getText().toString());
  }
}

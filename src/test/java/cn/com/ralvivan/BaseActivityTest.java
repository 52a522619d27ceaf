/*
 * Checks the request counting behind BaseActivity's progress dialog.
 */
package cn.com.ralvivan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.com.ralvivan.market.R;
import cn.com.ralvivan.market.appmanager.AppDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

  /** The progress dialog stays until every showProgressRes has had its hideProgress (a message dialog counts as one). */
  @Test
  public void progressDialogStaysUntilEveryRequestEnds() {
    BaseActivity screen = Robolectric.buildActivity(AppDetailActivity.class).setup().get();
    screen.showProgressRes(R.string.loading);
    screen.showProgressRes(R.string.loading);
    // The same dialog object is checked throughout, so later calls must reuse it.
    Dialog progress = ShadowDialog.getLatestDialog();
    screen.hideProgress();
    // Two shows and one hide leave one request open, so the dialog stays.
    assertTrue(progress.isShowing());
    screen.showMessageDialog("done", false, false);
    // The message dialog ends the last open request, which hides the progress dialog.
    assertFalse(progress.isShowing());
    screen.showProgressRes(R.string.loading);
    // Counting starts over from zero, so one show and one hide now suffice.
    assertTrue(progress.isShowing());
    screen.hideProgress();
    assertFalse(progress.isShowing());
  }
}

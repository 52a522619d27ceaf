/*
 * Fills the fragment's four view fields from the inflated layout and clears them again. The
 * constructor looks up each view by id with ButterKnife's required-view helper, which throws when
 * a view is missing or of the wrong type. unbind sets the fields and the target reference back to
 * null.
 */
package cn.com.ralvivan.market.appmanager;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class AppManagerFragment_ViewBinding implements Unbinder {
  private AppManagerFragment target;

  public AppManagerFragment_ViewBinding(AppManagerFragment target, View source) {
    this.target = target;

    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", BottomNavigationViewEx.class);
    target.lvAppList = Utils.findRequiredViewAsType(source, R.id.lvAppList, "field 'lvAppList'", ListView.class);
    target.refreshAppList = Utils.findRequiredViewAsType(source, R.id.refreshAppList, "field 'refreshAppList'", SwipeRefreshLayout.class);
    target.mEmptyPrompt = Utils.findRequiredViewAsType(source, R.id.empty_prompt, "field 'mEmptyPrompt'", TextView.class);
  }

  @Override
  public void unbind() {
    AppManagerFragment target = this.target;
    // A second unbind throws, because the first call has already set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.navigation = null;
    target.lvAppList = null;
    target.refreshAppList = null;
    target.mEmptyPrompt = null;
  }
}

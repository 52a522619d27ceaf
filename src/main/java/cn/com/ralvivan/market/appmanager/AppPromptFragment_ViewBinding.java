/*
 * The constructor finds the image, text and button by id and gives the button a listener that
 * calls the fragment's onRefreshClicked; unbind clears the fields and removes that listener.
 */
package cn.com.ralvivan.market.appmanager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

/**
 * Assigns the prompt fragment's view fields and routes refresh-button clicks to onRefreshClicked.
 */
public final class AppPromptFragment_ViewBinding implements Unbinder {
  private AppPromptFragment target;

  /**
   * Kept so that unbind can remove the click listener from the button itself, since the fragment's
   * field is nulled.
   */
  private View viewButtonRefresh;

  public AppPromptFragment_ViewBinding(final AppPromptFragment target, View source) {
    this.target = target;

    View view;
    target.imagePrompt = Utils.findRequiredViewAsType(source, R.id.imagePrompt, "field 'imagePrompt'", ImageView.class);
    target.tvPromptMsg = Utils.findRequiredViewAsType(source, R.id.tvPromptMsg, "field 'tvPromptMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_refresh, "field 'button_refresh' and method 'onRefreshClicked'");
    target.button_refresh = Utils.castView(view, R.id.button_refresh, "field 'button_refresh'", Button.class);
    viewButtonRefresh = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap
    // triggers one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRefreshClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AppPromptFragment target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imagePrompt = null;
    target.tvPromptMsg = null;
    target.button_refresh = null;

    // Removing the listener drops the button's reference to the fragment held through target.
    viewButtonRefresh.setOnClickListener(null);
    viewButtonRefresh = null;
  }
}

/*
 * Fills the five annotated fields of an AppListAdapter.ViewHolder from an inflated row view, and
 * unbind clears them. The constructor looks up each id and casts the view to its field type.
 * unbind can run only once per binding.
 */
package cn.com.ralvivan.market.appmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

public class AppListAdapter$ViewHolder_ViewBinding implements Unbinder {
	private AppListAdapter.ViewHolder target;

	public AppListAdapter$ViewHolder_ViewBinding(AppListAdapter.ViewHolder target, View source) {
		this.target = target;

		// A missing id or a view of the wrong type makes this lookup fail when the row is bound,
		// not later when the field is used.
		target.itemLogo = Utils.findRequiredViewAsType(source, R.id.itemLogo, "field 'itemLogo'", ImageView.class);
		target.itemAppName = Utils.findRequiredViewAsType(source, R.id.itemAppName, "field 'itemAppName'",
				TextView.class);
		target.itemAppSize = Utils.findRequiredViewAsType(source, R.id.itemAppSize, "field 'itemAppSize'",
				TextView.class);
		target.itemAppVersion = Utils.findRequiredViewAsType(source, R.id.itemAppVersion, "field 'itemAppVersion'",
				TextView.class);
		target.itemDownload = Utils.findRequiredViewAsType(source, R.id.itemDownload, "field 'itemDownload'",
				TextView.class);
	}

	@Override
	public void unbind() {
		AppListAdapter.ViewHolder target = this.target;
		// Nulling the target on the first call makes a repeated unbind throw.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.itemLogo = null;
		target.itemAppName = null;
		target.itemAppSize = null;
		target.itemAppVersion = null;
		target.itemDownload = null;
	}
}

/*
 * Fills the five annotated view fields of an AppDetailActivity from a source view and clears them
 * again. The constructor looks up each view id and casts the view to its field type. unbind nulls
 * every field and the stored activity.
 */
package cn.com.ralvivan.market.appmanager;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.ralvivan.market.R;

public class AppDetailActivity_ViewBinding implements Unbinder {
	private AppDetailActivity target;

	public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType fails at binding time if the layout lacks this id or the view has
		// a different type, so a broken layout is caught before any field is used.
		target.appImageView = Utils.findRequiredViewAsType(source, R.id.appImageView, "field 'appImageView'",
				ImageView.class);
		target.appNameTextView = Utils.findRequiredViewAsType(source, R.id.appNameTextView, "field 'appNameTextView'",
				TextView.class);
		target.appInfoTextView = Utils.findRequiredViewAsType(source, R.id.appInfoTextView, "field 'appInfoTextView'",
				TextView.class);
		target.appDscTextView = Utils.findRequiredViewAsType(source, R.id.appDscTextView, "field 'appDscTextView'",
				TextView.class);
		target.downloadButton = Utils.findRequiredViewAsType(source, R.id.downloadButton, "field 'downloadButton'",
				Button.class);
	}

	@Override
	public void unbind() {
		AppDetailActivity target = this.target;
		// The stored target is nulled by the first unbind, so a second call throws instead of
		// silently clearing the fields again.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.appImageView = null;
		target.appNameTextView = null;
		target.appInfoTextView = null;
		target.appDscTextView = null;
		target.downloadButton = null;
	}
}

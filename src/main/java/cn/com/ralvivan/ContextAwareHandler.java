package cn.com.ralvivan;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

/**
 * handle does nothing by default and isEnabled always returns true.
 */
public abstract class ContextAwareHandler extends AppGlideModule implements ContextAware {

	@Override
	public void handle(Context context, GlideBuilder payload) {

	}

	public boolean isEnabled() {
		return true;
	}

}

package cn.com.ralvivan;

import android.content.Context;

/**
 * handle does nothing by default and isEnabled always returns true.
 */
public abstract class ContextAwareHandler extends ComponentModule implements ContextAware {

	@Override
	public void handle(Context context, ImageLoaderBuilder payload) {

	}

	public boolean isEnabled() {
		return true;
	}

}

package cn.com.ralvivan;

import android.content.Context;

/**
 * A single callback taking a context and an ImageLoaderBuilder payload.
 */
@Deprecated
interface ContextAware {
	void handle(Context context, ImageLoaderBuilder payload);
}

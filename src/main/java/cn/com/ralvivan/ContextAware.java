package cn.com.ralvivan;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * A single callback taking a context and a GlideBuilder payload.
 */
@Deprecated
interface ContextAware {
	void handle(Context context, GlideBuilder payload);
}

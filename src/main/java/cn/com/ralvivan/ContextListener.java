package cn.com.ralvivan;

import com.bumptech.glide.module.GlideModule;

/**
 * Combines GlideModule and ContextAware and declares nothing of its own.
 */
@Deprecated
public interface ContextListener extends GlideModule, ContextAware {
}

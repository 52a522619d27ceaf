package cn.com.ralvivan;

/**
 * Combines ComponentRegistrar and ContextAware and declares nothing of its own.
 */
@Deprecated
public interface ContextListener extends ComponentRegistrar, ContextAware {
}

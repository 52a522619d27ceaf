/*
 * Abstract base whose onReady hook does nothing unless a subclass overrides it.
 */
package cn.com.ralvivan;

public abstract class BaseTask {

    protected void onReady() {

    }
}

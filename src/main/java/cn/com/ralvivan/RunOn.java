/*
 * Runtime-retained method annotation naming a ThreadManager thread mode, readable by reflection.
 */
package cn.com.ralvivan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注方法运行所在的线程
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RunOn {
    // Required element, with no default.
    ThreadManager.ThreadMode scheduler();
}

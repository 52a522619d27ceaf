package cn.com.ralvivan;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public final class ReflectUtil {

    /**
     * Looks in the object's class and its superclasses; null when no such method exists.
     */
    public static Method findMethod(Object obj, String name, Class<?>... parameterTypes) {
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                return cls.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object invokeMethod(Object obj, Method method, Object... args) {
        try {
            return method.invoke(obj, args);
        } catch (Exception e) {
            Logger.error("ReflectUtil", e);
            return null;
        }
    }
}

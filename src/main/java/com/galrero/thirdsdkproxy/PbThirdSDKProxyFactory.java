/*
 * Hands out dynamic proxies for plugin interfaces whose implementations may or may not be bundled.
 * createProxy checks the interface shape, gets a delegate from createInstance (through the cache
 * when cacheEnabled is set), and wraps it in a Proxy that forwards every call by reflection.
 * createInstance recognizes only PbJPushManagerInterface, loading its implementation by class name
 * and calling its static getInstance. Any other interface, or a failed lookup, yields null, and
 * createProxy passes that null to the caller.
 */
package com.galrero.thirdsdkproxy;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.thirdsdkinterface.PbJPushManagerInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PbThirdSDKProxyFactory {
    private static final String LOG_TAG = "PbThirdSDKProxyFactory";
    /**
     * While this is false, createProxy bypasses instanceCache and calls createInstance on every
     * request.
     */
    private boolean cacheEnabled = false;
    private final Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();
    public static PbThirdSDKProxyFactory instance = null;

    private PbThirdSDKProxyFactory() {
    }

    public static synchronized PbThirdSDKProxyFactory getInstance() {
        if (instance == null) {
            instance = new PbThirdSDKProxyFactory();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Uses a double-checked lookup: a lock-free read first, then a re-read under the map's lock so
     * two threads do not both create a delegate. Only non-null results are stored, so a missing
     * plugin is retried on each call.
     */
    private Object getCachedInstance(Class<?> interfaceClass) {
        Object instance = instanceCache.get(interfaceClass);
        if (instance != null) {
            return instance;
        }
        synchronized (instanceCache) {
            instance = instanceCache.get(interfaceClass);
            if (instance == null) {
                instance = createInstance(interfaceClass);
            }
            if (instance != null) {
                instanceCache.put(interfaceClass, instance);
            }
            return instance;
        }
    }

    // 通过反射创建已集成插件的实现类实例，未集成时返回null
    private Object createInstance(Class<?> interfaceClass) {
        Object implObj = null;
        String simpleName = interfaceClass.getSimpleName();
        try {
            // Matches by simple name. For example, getProxy(PbJPushManagerInterface.class) yields
            // "PbJPushManagerInterface" and takes this branch, while PbQingChangInterface is
            // logged and returns null.
            if (simpleName.equals(PbJPushManagerInterface.class.getSimpleName())) {
                try {
                    Class cls = Class.forName("com.galrero.jiguang.jpush.PbJPushManager");
                    Method m = cls.getMethod("getInstance");
                    // The receiver is null because getInstance is static. An exception from
                    // loading or invoking is printed and leaves implObj null.
                    implObj = m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PbLog.d(LOG_TAG, "newInstanceByInterface: did not create instance");
            }
        } catch (Throwable e) {
            PbLog.e(LOG_TAG, "newInstanceByInterface: " + e.toString());
            e.printStackTrace();
        }
        return implObj;
    }

    private <T> void validateInterface(final Class<T> service) {
        Objects.requireNonNull(service, "interface class returned null.");
        // Proxy.newProxyInstance accepts only interfaces, so a class argument is rejected here
        // with a clearer message.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        } else if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * 取插件接口的代理，同createProxy；插件未集成时为null
     */
    public <T> T getProxy(Class<T> interfaceClass) {
        return createProxy(interfaceClass);
    }

    public <T> T createProxy(Class<T> interfaceClass) {
        validateInterface(interfaceClass);
        Object delegate = cacheEnabled ? getCachedInstance(interfaceClass) : createInstance(interfaceClass);
        if (delegate == null) {
            return null;
        }
        return (T) Proxy.newProxyInstance(
                interfaceClass.getClassLoader(),
                delegate.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every call reaches the delegate, including toString, equals and
                        // hashCode. Method.invoke wraps any exception the delegate throws in
                        // InvocationTargetException.
                        return method.invoke(delegate, args);
                    }
                }
        );
    }
}

/*
 * Routes every call made on a reflection proxy to PbOpenAccountUtil.handleProxyCallbackV2, passing
 * the proxy, method and arguments along with the context, app key, user name and server URL fixed
 * at construction.
 */
package app.openaccount.proxy;

import android.content.Context;

import com.galrero.fenrira.utils.PbOpenAccountUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class OpenAccountHandler implements InvocationHandler {
    public final Context context;
    public final String appKey;
    public final String userName;
    public final String serverUrl;

    public OpenAccountHandler(Context context, String appKey, String userName, String serverUrl) {
        this.context = context;
        this.appKey = appKey;
        this.userName = userName;
        this.serverUrl = serverUrl;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        PbOpenAccountUtil.handleProxyCallbackV2(context, appKey, userName, serverUrl, proxy, method, args);
        // Every call yields null, which a proxy accepts only for methods with void or reference
        // return types.
        return null;
    }
}

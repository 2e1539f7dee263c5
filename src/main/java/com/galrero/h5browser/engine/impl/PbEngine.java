/*
 * Holds one instance of each feature module, hands them out through typed accessors, and binds
 * them into a PbWebView under fixed JavaScript names. The engine also carries the state the
 * modules read back from it: the current page URL, the message handler and the owner and receiver
 * ids. parseUrl records the URL before asking the conf manager about it, so permission checks made
 * afterwards use the new page.
 */
package com.galrero.h5browser.engine.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.interfaces.hq.HQInterface;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.h5browser.engine.interfaces.ytz.YTZInterface;
import com.galrero.h5browser.engine.interfaces.zx.ZXInterface;
import com.galrero.h5browser.view.PbWebView;

public class PbEngine {
    /**
     * Field initializers run before either constructor body, so each module receives this while
     * mHandler, mOwner and mReceiver are still unset; the modules read them through the engine
     * later.
     */
    private final PbHQImpl hqModule = new PbHQImpl(this);
    private final PbSYSImpl sysModule = new PbSYSImpl(this);
    private final PbWSImpl wsModule = new PbWSImpl(this);
    private final PbWTImpl wtModule = new PbWTImpl(this);
    private final PbZXImpl zxModule = new PbZXImpl(this);
    private final PbYTZImpl ytzModule = new PbYTZImpl(this);
    private final PbINFOImpl infoModule = new PbINFOImpl(this);

    private static volatile PbEngine instance;
    private PbBaseModule[] modules;
    public Handler mHandler;
    public int mOwner, mReceiver;
    public boolean mbPagerShow = true;
    public Activity activity;

    private String currentUrl;

    /**
     * Paired by index with the modules array built in initModules, so both must keep the same
     * order and length; pbEMSG binds to ytzModule, the object MSG() returns.
     */
    private final String[] moduleInterfaceNames = new String[]{"pbEHQ", "pbESYS", "pbEWS", "pbEWT", "pbEZX","pbEMSG","pbEINFO"};

    private void initModules() {
        modules = new PbBaseModule[]{hqModule, sysModule, wsModule, wtModule, zxModule,ytzModule,infoModule};
    }

    public static PbEngine getInstance() {
        if (instance == null) {
            synchronized (PbEngine.class) {
                if (instance == null) {
                    instance = new PbEngine();
                }
            }
        }
        return instance;
    }

    /**
     * The shared instance from getInstance has no handler or activity, and owner and receiver stay
     * 0 until setHandler and setOwnerAndReceiver are called.
     */
    private PbEngine() {

        initModules();
    }

    public PbEngine(int owner, int receiver, Handler handler,Activity activity) {
        mHandler=handler;
        this.activity=activity;
        setOwnerAndReceiver(owner,receiver);
        initModules();
    }


    public HQInterface HQ() {
        return hqModule;
    }

    public YTZInterface MSG() {return ytzModule;}

    public SYSInterface SYS() {
        return sysModule;
    }

    public WSInterface WS() {
        return wsModule;
    }

    @Nullable
    public WTInterface WT() {
        return wtModule;
    }

    @Nullable
    public ZXInterface ZX() {
        return zxModule;
    }

    /**
     * Never returns null: before any URL is set, or after null is set, callers get an empty
     * string.
     */
    public String getCurrentUrl() {
        return TextUtils.isEmpty(currentUrl) ? "" : currentUrl;
    }

    @SuppressLint("JavascriptInterface")
    public void injectJsInterface(PbWebView webview) {
        if (webview == null) {
            return;
        }
        for (int i = 0; i < moduleInterfaceNames.length; i++) {
            webview.addJavascriptInterface(modules[i], moduleInterfaceNames[i]);
        }
    }

    /**
     * The raw URL is stored first and the conf manager's answer is returned; currentUrl keeps the
     * raw value, not the returned one.
     */
    public String parseUrl(String currentUrl) {
        this.currentUrl = currentUrl;
        return PbConfManager.getInstance().getValidUrl(currentUrl);
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * A null handler is ignored and the previous one stays in place.
     */
    public void setHandler(Handler handler){
        if(handler==null)return;
        mHandler=handler;
    }

    public void setOwnerAndReceiver(int owner,int receiver){
        mOwner=owner;
        mReceiver=receiver;
    }

    /**
     * Only the HQ module's flag changes; the engine's own mbPagerShow keeps its value.
     */
    public void setPagerShow(boolean isShow){
        hqModule.mbPagerShow=isShow;
    }
}

/*
 * Plain holder for redirect paths, a target URL and an enabled flag.
 */
package com.galrero.h5browser.engine.impl.confmanager;

public class RedirectBean {
    public String[] paths;
    public String redirectUrl;
    public boolean enabled;
}

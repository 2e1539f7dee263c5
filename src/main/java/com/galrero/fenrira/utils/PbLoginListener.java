/*
 * Callback that receives the IPv4 and IPv6 address strings from a lookup.
 */
package com.galrero.fenrira.utils;

public interface PbLoginListener
{
    public void onGetIPResult(String ipV4, String ipV6);
}

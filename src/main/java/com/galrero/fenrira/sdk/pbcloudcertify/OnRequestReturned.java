/*
 * Receives the raw response body, which may be null, before doRequest returns it to its caller.
 */
package com.galrero.fenrira.sdk.pbcloudcertify;

public abstract interface OnRequestReturned
{
    public abstract void onReturned(String content);
}

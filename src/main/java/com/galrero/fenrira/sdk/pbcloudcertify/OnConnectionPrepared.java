/*
 * Supplies the JSON parameters for a request just before it is posted. Returning null sends an
 * empty body.
 */
package com.galrero.fenrira.sdk.pbcloudcertify;

import net.minidev.json.JSONObject;

public abstract interface OnConnectionPrepared
{
    public abstract JSONObject buildParams();
}

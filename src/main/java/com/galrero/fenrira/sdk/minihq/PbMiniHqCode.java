/*
 * Holds a quote code and its quote market as decimal text.
 */
package com.galrero.fenrira.sdk.minihq;

public class PbMiniHqCode {
    public String pbCode;
    public String pbMarket;
}

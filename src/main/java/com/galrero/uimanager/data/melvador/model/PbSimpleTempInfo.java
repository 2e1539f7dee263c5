/*
 * Plain holder of an id, two stop-loss prices and an update time.
 */
package com.galrero.uimanager.data.melvador.model;

public class PbSimpleTempInfo {
    public String id;
    public float StopLossBestPrice;
    public float CurrStopLossPrice;
    public long updateTime;
}

/*
 * Holds one retrace setting: a price type, a check counter, a trend code and four prices. It
 * converts them to and from a JSONObject whose keys are the capitalized field names, for example
 * priceType stored as "PriceType". The constructor sets the latest-price type, a counter of 1 and
 * zero for every number.
 */
package com.galrero.uimanager.data.melvador.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class Retrace implements Serializable {
    public String priceType;
    public int checkCounter;
    public int priceTrend;
    public float crossPrice;
    public float fallback;
    public float stopPrice;
    public float lockSpread;

    /**
     * The keys here must match the ones read in getValueFromJson, because a renamed key would
     * silently read back as missing.
     */
    public JSONObject getJsonObject() {
        JSONObject retraceJson = new JSONObject();

        retraceJson.put("PriceType", priceType);
        retraceJson.put("CheckCounter", checkCounter);
        retraceJson.put("PriceTrend", priceTrend);
        retraceJson.put("CrossPrice", crossPrice);
        retraceJson.put("Fallback", fallback);
        retraceJson.put("StopPrice", stopPrice);
        retraceJson.put("LockSpread", lockSpread);

        return retraceJson;
    }

    /**
     * Every field is overwritten even when its key is absent. priceType takes getAsString's result
     * directly, while the numbers pass through the PbSTD converters.
     */
    public void getValueFromJson(JSONObject retraceJson) {
       this.priceType= retraceJson.getAsString("PriceType");
       this.checkCounter=PbSTD.StringToInt(retraceJson.getAsString("CheckCounter"));
       this.priceTrend=PbSTD.StringToInt(retraceJson.getAsString("PriceTrend"));
       this.crossPrice= PbSTD.StringToValue(retraceJson.getAsString("CrossPrice"));
       this.fallback= PbSTD.StringToValue(retraceJson.getAsString("Fallback"));
       this.stopPrice= PbSTD.StringToValue(retraceJson.getAsString("StopPrice"));
       this.lockSpread= PbSTD.StringToValue(retraceJson.getAsString("LockSpread"));
    }

    /**
     * Sets the same default as PbPositionStop's check price type: PbTriggerPriceType.NEW with a
     * count of 1.
     */
    public Retrace() {
        this.priceType = PbTriggerPriceType.NEW;
        this.checkCounter = 1;
        this.priceTrend = 0;
        this.crossPrice = 0;
        this.fallback = 0;
        this.stopPrice = 0;
        this.lockSpread = 0;
    }

    @Override
    public String toString() {
        return "Retrace{" +
                "priceType='" + priceType + '\'' +
                ", checkCounter=" + checkCounter +
                ", priceTrend=" + priceTrend +
                ", crossPrice=" + crossPrice +
                ", fallback=" + fallback +
                ", stopPrice=" + stopPrice +
                ", lockSpread=" + lockSpread +
                '}';
    }
}

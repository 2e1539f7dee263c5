/*
 * Links a stop order to a preset order ID and a base price type and price, and converts these to
 * and from a JSONObject that uses the field names as keys.
 */
package com.galrero.uimanager.data.melvador.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

public class PbPresetStop implements Serializable {

    public String AttachPresetOrderID;
    public int PresetBasePriceType;
    public float PresetBasePrice;

    public PbPresetStop() {
        this.AttachPresetOrderID = "";
        this.PresetBasePriceType = 0;
        this.PresetBasePrice = 0;
    }

    public JSONObject getJsonObject() {
        JSONObject objPreset = new JSONObject();
        objPreset.put("AttachPresetOrderID", AttachPresetOrderID);
        objPreset.put("PresetBasePriceType", PresetBasePriceType);
        objPreset.put("PresetBasePrice", PresetBasePrice);
        return objPreset;
    }

    /**
     * Every field is overwritten whether or not its key is present. The ID is taken straight from
     * getAsString, and the two numbers go through the PbSTD converters.
     */
    public void getValueFromJson(JSONObject jPresetStopOrder) {
        this.AttachPresetOrderID = jPresetStopOrder.getAsString("AttachPresetOrderID");
        this.PresetBasePriceType = PbSTD.StringToInt(jPresetStopOrder.getAsString("PresetBasePriceType"));
        this.PresetBasePrice = PbSTD.StringToValue(jPresetStopOrder.getAsString("PresetBasePrice"));
    }

    @Override
    public String toString() {
        return "PbPresetStop{" +
                "AttachPresetOrderID='" + AttachPresetOrderID + '\'' +
                ", PresetBasePriceType=" + PresetBasePriceType +
                ", PresetBasePrice=" + PresetBasePrice +
                '}';
    }
}

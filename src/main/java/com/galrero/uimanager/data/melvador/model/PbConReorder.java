/*
 * Auto re-order setting for conditional orders: a millisecond timeout, an order price type, a
 * limit price type with an offset, and a repeat count. setLimitPriceTypeWithOffset splits the
 * combined DSJ_CY choice into DSJ plus offset 1, and getReorderLimitPriceTypeWithOffset joins them
 * back for display. getJsonObject and getValueFromJson carry all fields under fixed keys.
 * isReOrderSet reports whether a timeout of at least one second and a positive repeat count are
 * both present.
 */
package com.galrero.uimanager.data.melvador.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * 功能：自动重新挂单对象
 */
public class PbConReorder implements Serializable{

    private int timeOut;//自动重新挂单超时时间，单位毫秒
    public String priceType; // 对应PriceTypeName
    public String limitPriceType;
    /**
     * 1 together with DSJ stands for the DSJ_CY choice; any other price type is stored with 0.
     */
    public int limitPriceOffset;
    public int repeatTotal;

    public PbConReorder() {
        priceType = "2";
        limitPriceType = PbConPriceType.DSJ;
        limitPriceOffset = 0;
        // Three repeats are preset, but the timeout stays 0, so a new object does not yet count as
        // set.
        repeatTotal = 3;
        timeOut = 0;
    }
    /**
     * 返回自动重复下单组织成的对象
     * @return TimeOut:超时时间;LimitPriceOffset: 超一超二控制系数;LimitPriceType: 超价类型;RepeatTotal: 重新提交次数;PriceType: 发单价格类型
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("PriceType",priceType);
        jsonObject.put("LimitPriceType",limitPriceType);
        jsonObject.put("LimitPriceOffset",limitPriceOffset);
        jsonObject.put("RepeatTotal",repeatTotal);
        jsonObject.put("TimeOut",timeOut);
        return jsonObject;
    }

    /**
     * 返回自动重复下单信息
     * @return "自动撤单后以追单价重新挂单，最多重挂X次"
     */
    public String getPriceHint() {
        return "自动撤单后以追单价重新挂单，最多重挂"+repeatTotal+"次";
    }

    /**
     * 返回价格类型显示名称
     * @return 自定义价格显示为"自定义"，其余同 getReorderLimitPriceTypeWithOffset
     */
    public String getPriceTypeShowName() {
        String priceTypeString = getReorderLimitPriceTypeWithOffset();
        // CUSTOM is matched case-insensitively and replaced with a readable label; every other
        // type passes through unchanged.
        if (priceTypeString!=null && priceTypeString.equalsIgnoreCase(PbConPriceType.CUSTOM)) {
            priceTypeString = "自定义";
        }
        return priceTypeString;
    }

    /**
     * 获取 自动重复下单中的 LimitPriceType  和是否超一 即offset 组合成一个
     * @return 对手价超一 或 LimitPriceType
     */
    public String getReorderLimitPriceTypeWithOffset() {
        // For example, DSJ with offset 1 returns DSJ_CY, while DSJ with offset 0 returns DSJ.
        if (limitPriceType.equalsIgnoreCase(PbConPriceType.DSJ) && limitPriceOffset==1) {
            return PbConPriceType.DSJ_CY;
        }
        return limitPriceType;
    }

    public int getSecond() {
        // Truncating division, so 2500 ms gives 2.
        return timeOut/1000;
    }

    public void getValueFromJson(JSONObject reOrderJson) {
        // 对重复下单对象赋值.
        priceType = reOrderJson.getAsString("PriceType");
        // Both price types are always overwritten from the JSON, while RepeatTotal and TimeOut
        // below keep their current values when they parse to 0.
        limitPriceType = reOrderJson.getAsString("LimitPriceType");
        limitPriceOffset = PbSTD.StringToInt(reOrderJson.getAsString("LimitPriceOffset"));
        int repTotal = PbSTD.StringToInt(reOrderJson.getAsString("RepeatTotal"));
        if (repTotal!=0) {
            this.repeatTotal = repTotal;
        }

        int time = PbSTD.StringToInt(reOrderJson.getAsString("TimeOut"));
        if (time!=0) {
            this.timeOut = time;
        }
    }

    /**
     * 获取是否设置.
     */
    public boolean isReOrderSet() {
        // Both conditions must hold, and a timeout under 1000 ms counts as unset.
        return getSecond()>0 && repeatTotal>0;
    }

    /**
     * 设置价格类型，对手价超一拆分为对手价和offset.
     * @param priceType 连同offset
     */
    public void setLimitPriceTypeWithOffset(String priceType) {
        // The match is case-insensitive; DSJ_CY becomes DSJ with offset 1, and any other type
        // resets the offset to 0.
        if (priceType.equalsIgnoreCase(PbConPriceType.DSJ_CY)) {
            limitPriceType = PbConPriceType.DSJ;
            limitPriceOffset = 1;
        }else{
            limitPriceType = priceType;
            limitPriceOffset = 0;
        }
    }

    /**
     * 设置秒数
     * @param second 秒Integer
     */
    public void setTimeOut(int second) {
        // Stored in milliseconds, so 5 becomes 5000.
        this.timeOut = second*1000;
    }

    @Override
    public String toString() {
        return "PbConReorder{" +
                "priceType='" + priceType + '\'' +
                ", limitPriceType='" + limitPriceType + '\'' +
                ", limitPriceOffset=" + limitPriceOffset +
                ", repeatTotal=" + repeatTotal +
                ", timeOut=" + timeOut +
                '}';
    }
}

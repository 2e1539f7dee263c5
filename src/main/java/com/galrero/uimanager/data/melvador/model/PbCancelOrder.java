/*
 * Auto-cancel setting holding one timeout in milliseconds; it is set in seconds, read back as
 * whole seconds, and carried to and from JSON under TimeOut.
 */
package com.galrero.uimanager.data.melvador.model;

import com.galrero.commutils.strbuf.PbSTD;

import java.io.Serializable;

import net.minidev.json.JSONObject;

/**
 * 功能： 自动撤单订单对象
 */
public class PbCancelOrder implements Serializable{
    private int timeOut;//超时时间，0表示没设置
    public PbCancelOrder() {
        timeOut = 0;
    }
    /**
     * 返回自动撤单对象.
     * @return json
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("TimeOut",timeOut);
        return jsonObject;
    }

    /**
     * 返回秒数.
     */
    public int getSecond() {
        // Integer division truncates, so 1500 ms reads as 1 and anything under 1000 ms reads as 0.
        return timeOut/1000;
    }

    public void getValueFromJson(JSONObject jCancelOrder) {
        int time = PbSTD.StringToInt(jCancelOrder.getAsString("TimeOut"));
        // A parsed value of 0 keeps the current timeout instead of clearing it.
        if (time!=0) {
            this.timeOut = time;
        }
    }

    /**
     * 获取是否设置.
     */
    public boolean isCancelOrderSet() {
        // A timeout below 1000 ms counts as not set, because getSecond truncates it to 0.
        return getSecond()>0;
    }

    /**
     * 设置秒数.
     * @param second 秒
     */
    public void setTimeOut(int second) {
        this.timeOut = second*1000;
    }
}

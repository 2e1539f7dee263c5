/*
 * Serializable record of one order update, holding order, price, time, flag and message fields as
 * strings, most of them defaulting to "". isBuy and isOpen read the stored code strings.
 */
package com.galrero.uimanager.data.melvador.model;

import java.io.Serializable;

public class PbUpdateInfo implements Serializable {

    public String id;

    public String orderId;

    public String command="";

    public String TriggerPrice="";
    public String OrderPrice="";
    public String TriggerTime="";

    public String OffsetFlag="";
    public String Volume="";
    public String Direction="";

    public String userId;
    public long updateTime;
    public String comment;
    public String ErrorMsg="";

    public String event;

    /**
     * True only when Direction is exactly "0"; null or any other value returns false.
     */
    public boolean isBuy(){
        if(Direction != null){
            return Direction.equals(String.valueOf('0'));
        }
        return false;
    }
    /**
     * True only when OffsetFlag is exactly "0"; null or any other value returns false.
     */
    public boolean isOpen(){
        if(OffsetFlag != null){
            return OffsetFlag.equals(String.valueOf('0'));
        }
        return false;
    }
}

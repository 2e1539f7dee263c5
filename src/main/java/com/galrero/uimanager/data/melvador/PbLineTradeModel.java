/*
 * Models one line-drawn conditional order: identity fields, the contract, a trigger made of
 * operator and value, and the order placed when it fires. Direction and the open/close flag are
 * single-character codes that the helper methods test and set. isChanged compares the fields that
 * decide the order, and clone copies the model. isEmpty marks placeholder entries such as
 * PbEmptyLineTradeModel.
 */
package com.galrero.uimanager.data.melvador;

public class PbLineTradeModel implements Cloneable {
    /**
     * Set through setEmpty, which PbEmptyLineTradeModel does on construction; toString prints
     * EMPTY when it is true.
     */
    public boolean isEmpty;//是否是空结构标志
    public boolean isDragged;//是否需要拖动

    public static final String PRICE_BELOW = "<=";
    public static final String PRICE_ABOVE = ">=";

    public static final int DAY_EXPIRED = 1;
    public static final int NOT_EXPIRED = 2;

    //unTrigglerList元素属性
    public String bindId = "";  //bindId
    /**
     * Like the other string fields this defaults to "", so a freshly built model can go through
     * the equals calls in isBuy, isOpen or isChanged without a null.
     */
    public String userId = "";  //userId
    public String type = "";    //type
    public String subType = ""; //subType
    public String status = "";  //status

    public String source = "";  //source
    public String createUser = "";  //createUser
    public String contractName = "";  //客户端做补充的合约名称

    //untrigglerlist[i].serializationinfo
    public String id = "";
    //untrigglerlist[i].serializationinfo.title元素属性
    public String tjdName = "";  //Name 简单条件单名称

    //1:交易市场代码 2:合约代码
    public String tradeMarket = "";
    public String tradeCode = "";
    public String kpbz = "";         //offsetflag 开平标志
    public String direction = "";    // 委托方向 买卖

    //委托条件 If-then
    //  if
    public String operator = "";  // 比较符
    public String value = "";  // 比较值

    //then
    //  下单: limitpricetype
    public String limitPriceType = "";  // 限价类型
    //当前合约最新价
    public String limitPrice = "";   //限价价格  以L为准
    //报价区间 :提交委托报价允许的范围,为一个绝对值
    public int limitPriceOffset = 0;   //超价区间
    //委托量
    public int volume = 0;          //委托数量

    //有效时间类型
    public int timeCondition;

    /**
     * Direction "0" counts as buy and "1" as sell; any other value makes both isBuy and isSell
     * false.
     */
    public boolean isBuy() {
        return this.direction.equals(String.valueOf('0'));
    }

    public boolean isSell() {
        return this.direction.equals(String.valueOf('1'));
    }

    public boolean isPaused() {
        // True only when status is exactly "23".
        return this.status.equals("23");
    }

    public void setBuy() {
        this.direction = String.valueOf('0');
    }

    public void setSell() {
        this.direction = String.valueOf('1');
    }

    /**
     * setOpen writes "0" and setOffset writes "6", the values that isOpen and isOffset test.
     */
    public void setOpen() {
        this.kpbz = String.valueOf('0');
    }

    public void setOffset() {
        this.kpbz = String.valueOf('6');
    }

    /**
     * 是否是开仓条件单
     * @return
     */
    public boolean isOpen() {
        return this.kpbz.equals(String.valueOf('0'));
    }

    /**
     * 是否是平仓条件单
     * @return
     */
    public boolean isOffset() {
        // "6", "1" and "2" all count as closing, though setOffset only ever writes "6".
        return this.kpbz.equals(String.valueOf('6'))
                || this.kpbz.equals(String.valueOf('1'))
                || this.kpbz.equals(String.valueOf('2'));
    }

    /**
     * A null other counts as unchanged. Only direction, volume, kpbz and value are compared, so a
     * change in operator, limit settings or timeCondition alone returns false; two models that
     * differ only in volume, 2 against 3, return true.
     */
    public boolean isChanged(PbLineTradeModel other) {
        if (other == null) {
            return false;
        }

        boolean isChanged = false;
        if (!other.direction.equals(direction)
                        || other.volume != volume
                        || !other.kpbz.equals(kpbz)
                        || !other.value.equals(value)
                ) {
            isChanged = true;
        }
        return isChanged;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean enpty) {
        isEmpty = enpty;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The class implements Cloneable, so super.clone does not throw here. The copy is
            // shallow, which gives an independent model because every field is a string, an int or
            // a boolean.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public String toString() {
        // Debug text over three lines. userId, subType, status, source, createUser, contractName,
        // tradeMarket, timeCondition and isDragged are not printed.
        String str = "" +
                " LineTradeMode:" + (isEmpty ? "EMPTY" : "") +
                " id:" + id +
                " tjdName:" + tjdName +
                " bindId:" + bindId +
                " tradecode:" + tradeCode +
                " type:" + type +

                "\n" +
                " price value:" + value +
                " kpbz:" + kpbz +
                " direction:" + direction +
                " volume:" + volume +

                "\n" +
                " operator:" + operator +
                " limitPriceType:" + limitPriceType +
                " limitPrice:" + limitPrice +
                " limitPriceOffset:" + limitPriceOffset;
        return str;
    }
}

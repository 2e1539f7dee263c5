/*
 * Names the JSON keys and values used by the layout strings in ConfigConst: the section names, the
 * cell keys (cellName, cellWidth, pos, subscriptionInfo, divider), the extra and money blocks, and
 * the three alignment words that pos takes. Several constants share a value: name, tradeName and
 * extraName are all "name", and Field and extraField are both "field".
 */
package com.galrero.fenrira.trade.optionandstockpages;

/**
 * <b>功能：</b>交易扩展功能的Field字段<br>
 */
public final class ConfigFields
{
    private ConfigFields(){}

    public final static String position = "position";
    public final static String dealings = "dealings";
    public final static String entrust = "entrust";

    public final static String moneyInfo = "moneyInfo";
    public final static String isExtra = "isExtra";
    public final static String isMoneyInfo = "isMoneyInfo";
    public final static String extraInfo = "extraInfo";
    public final static String cellName = "cellName";
    public final static String name = "name";
    public final static String divider = "divider";

    public final static String subscriptionField = "subscriptionInfo";
    public final static String GRAVITY_LEFT = "left";
    public final static String GRAVITY_MIDDLE = "middle";
    public final static String GRAVITY_RIGHT = "right";
    public final static String gravity = "pos";
    public final static String width = "cellWidth";
    /**
     * The keys tag, width and sort occur in neither default string in ConfigConst. Note that the
     * constant width holds the key cellWidth, while tradeWidth holds the literal key "width".
     */
    public final static String tradeTag = "tag";
    public final static String tradeName = "name";
    public final static String tradeWidth = "width";
    public final static String sort = "sort";
    public final static String Field = "field";
    public final static String extraField = "field";
    public final static String extraName = "name";
}

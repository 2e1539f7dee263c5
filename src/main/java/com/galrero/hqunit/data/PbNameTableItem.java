/*
 * Holds one contract's row of a market name table as public mutable fields. setData fills every
 * field from arguments and turns null text into empty strings, and copyData copies another item
 * field by field. Text fields start as empty strings, so an item's text stays non-null unless a
 * caller assigns null directly.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * 功 能: 名称表数据结构
 */
public class PbNameTableItem implements Serializable {

    /**
     * 序列化用
     */
    public static final long serialVersionUID = 1L;

    /** 市场ID */
    public short MarketID;

    /** 合约代码 */
    public String ContractID = new String();

    /** 交易所合约 */
    public String ExchContractID = new String();

    /** 中文名称 */
    public String ContractName = new String();

    /** 板块组内偏移量 */
    public short GroupOffset;

    /** 价格小数位 */
    public short PriceDecimal;

    /** 数量单位 */
    public short VolUnit;

    /** 价格倍率 */
    public int PriceRate;

    /** 合约 CRC 码 */
    public short ContractCRC;

    /** 合约更新标志 */
    public short ContractUpdate;

    /** 合约乘数 */
    public int Multiplier;

    /** 合约所属板块组代码 */
    public String GroupCode = new String();

    /** 合约所属板块组标志 */
    public short GroupFlag;

    /** 最小变动价位 */
    public float PriceMovement;

    /**
     * 行情模块的码表数据，参数与字段一一对应
     */
    public void setData(short marketID, String contractID, String exchContractID, String contractName,
                        short groupOffset, short priceDecimal, short volUnit, int priceRate, short contractCRC,
                        short contractUpdate, int multiplier, String groupCode, short groupFlag, float priceMovement) {
        // Each argument goes to the field of the same meaning, and primitive values are assigned
        // unchanged.
        this.MarketID = marketID;
        // Null text becomes an empty string, so a later copyData from this item cannot throw on
        // these fields.
        this.ContractID = contractID == null ? "" : contractID;
        this.ExchContractID = exchContractID == null ? "" : exchContractID;
        this.ContractName = contractName == null ? "" : contractName;
        this.GroupOffset = groupOffset;
        this.PriceDecimal = priceDecimal;
        this.VolUnit = volUnit;
        this.PriceRate = priceRate;
        this.ContractCRC = contractCRC;
        this.ContractUpdate = contractUpdate;
        this.Multiplier = multiplier;
        // GroupCode gets the same null-to-empty rule as the other text fields.
        this.GroupCode = groupCode == null ? "" : groupCode;
        this.GroupFlag = groupFlag;
        this.PriceMovement = priceMovement;
    }

    /**
     * Reads every field of srcNameTableItem and leaves it unchanged, so a null source throws at
     * its first field access.
     */
    public void copyData(PbNameTableItem srcNameTableItem) {
        this.MarketID = srcNameTableItem.MarketID;
        // new String makes a separate object for each text field, so a null field in the source
        // throws.
        this.ContractID = new String(srcNameTableItem.ContractID);
        this.ExchContractID = new String(srcNameTableItem.ExchContractID);
        this.ContractName = new String(srcNameTableItem.ContractName);
        this.GroupCode = new String(srcNameTableItem.GroupCode);
        // Numeric fields are copied by value, and each assignment reads only the source, so their
        // order has no effect.
        this.GroupOffset = srcNameTableItem.GroupOffset;
        this.PriceDecimal = srcNameTableItem.PriceDecimal;
        this.PriceRate = srcNameTableItem.PriceRate;
        this.VolUnit = srcNameTableItem.VolUnit;
        this.ContractCRC = srcNameTableItem.ContractCRC;
        this.ContractUpdate = srcNameTableItem.ContractUpdate;
        this.GroupFlag = srcNameTableItem.GroupFlag;
        this.Multiplier = srcNameTableItem.Multiplier;
        this.PriceMovement = srcNameTableItem.PriceMovement;
    }

    @Override
    public String toString() {
        // Builds a one-line text form by string concatenation, so a text field set to null prints
        // as "null" instead of throwing.
        return "PbNameTableItem [MarketID=" + MarketID + ", ContractID=" + ContractID + ", ExchContractID="
                + ExchContractID + ", ContractName=" + ContractName + ", GroupOffset=" + GroupOffset + ", PriceDecimal="
                + PriceDecimal + ", VolUnit=" + VolUnit + ", PriceRate=" + PriceRate + ", ContractCRC=" + ContractCRC
                + ", ContractUpdate=" + ContractUpdate + ", Multiplier=" + Multiplier + ", GroupCode=" + GroupCode
                + ", GroupFlag=" + GroupFlag + "]";
    }

}

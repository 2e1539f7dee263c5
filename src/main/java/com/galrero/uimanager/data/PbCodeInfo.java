/*
 * Holds one contract's market ID, contract ID, display name, snapshot-list offset and group bit
 * flags as a serializable value. Equality and hashing use the market ID, offset, flags and the
 * contract ID compared without regard to case. The name plays no part, so two entries that differ
 * only in name are equal.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;

/**
 * 合约信息
 */
public class PbCodeInfo implements Serializable {
    /**
     * 市场ID
     */
    public short MarketID;
    /**
     * 合约代码
     */
    public String ContractID;
    /**
     * 合约名称
     */
    public String ContractName;
    /**
     * 该合约在行情快照列表中的索引
     */
    public short GroupOffset;
    /**
     * 合约分组信息。按位存储，置1为有，清0为没有
     */
    public short GroupFlag;

    public static final long serialVersionUID = 1L;

    /**
     * Starts both strings empty rather than null. The other constructors leave the name null
     * unless a non-null one is given.
     */
    public PbCodeInfo() {
        ContractID = new String();
        ContractName = new String();
    }

    /**
     * Copies every field, including the name, by plain assignment of the source's values and
     * String references.
     */
    public void copyData(PbCodeInfo src) {
        MarketID = src.MarketID;
        ContractID = src.ContractID;
        ContractName = src.ContractName;
        GroupOffset = src.GroupOffset;
        GroupFlag = src.GroupFlag;
    }

    @Override
    public boolean equals(Object obj) {
        PbCodeInfo codeInfo = (PbCodeInfo) obj;
        boolean result = false;
        if (this.ContractID.equalsIgnoreCase(codeInfo.ContractID)
                && this.MarketID == codeInfo.MarketID
                && this.GroupOffset == codeInfo.GroupOffset
                && this.GroupFlag == codeInfo.GroupFlag) {
            result = true;
        }
        return result;
    }

    /**
     * Folds each character through upper case and then lower case, so IDs that equalsIgnoreCase
     * treats as equal hash alike and hashCode stays consistent with equals. For example, "ab" or
     * "AB" with market 1 and zero offset and flag both give 92502016.
     */
    @Override
    public int hashCode() {
        int h = 0;
        if (ContractID != null) {
            for (int i = 0; i < ContractID.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(ContractID.charAt(i)));
            }
        }
        h = 31 * h + MarketID;
        h = 31 * h + GroupOffset;
        h = 31 * h + GroupFlag;
        return h;
    }

    public PbCodeInfo(short marketID, String contractID) {
        MarketID = marketID;
        ContractID = new String(contractID);
    }

    public PbCodeInfo(short marketID, String contractID, short groupFlag) {
        MarketID = marketID;
        ContractID = new String(contractID);
        GroupFlag = groupFlag;
    }

    public PbCodeInfo(short marketID, String contractID, short GroupOffset, String name) {
        MarketID = marketID;
        ContractID = new String(contractID);
        if (null != name)
            ContractName = new String(name);
        this.GroupOffset = GroupOffset;
    }

    public PbCodeInfo(short marketID, String contractID, short GroupOffset, String name, short groupFlag) {
        MarketID = marketID;
        ContractID = new String(contractID);
        if (null != name)
            ContractName = new String(name);
        this.GroupOffset = GroupOffset;
        GroupFlag = groupFlag;
    }

}

/*
 * Holds one contract found by a stock search: its codes, name, market, pinyin abbreviations, group
 * placement, compare keys and the linked trade-side identity. An item is either built empty or
 * filled from a name-table entry, which copies the market, codes, name and group fields and leaves
 * the pinyin, compare and trade fields at their defaults. cloneItem makes a shallow copy, so the
 * strings and the jianpins list are shared with the source, and changing the list through one item
 * changes it for both.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.data.PbNameTableItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName PbStockSearchDataItem
 * @Description  股票搜索数据结构类
 */
public class PbStockSearchDataItem implements Serializable {
    public String  code = new String();               //查询到的代码
    public String  extcode = new String();            //查询到的merge代码
    public String  name = new String();               //合约名称
    public short   market;                 //市场
    public String  jianpin = new String();			//简拼
    public ArrayList<String> jianpins;			//名称含多音字时各读音的简拼（首个为jianpin），否则为null
    public String  quanPin = new String();			//全拼
    public short   groupOffset = 0;		//合约的偏移
    public short   groupFlag = 0;			//分组标志
    public String  groupCode = new String();			//分组代码
    public String  compareCode = new String();
    public String  compareCode1 = new String();

    public String  tradeCode;
    public String  tradeMarket;
    public String  tradeJianpin = new String();
    public String  tradename;

    public PbStockSearchDataItem() {

    }

    /**
     * A null entry leaves the item as the no-arg constructor made it, with empty strings and zero
     * market and group values; jianpins and the trade fields other than tradeJianpin stay null
     * either way.
     */
    public PbStockSearchDataItem(PbNameTableItem nameTableItem) {
        this();
        if (nameTableItem != null) {
            market = nameTableItem.MarketID;
            code = nameTableItem.ContractID;
            extcode = nameTableItem.ExchContractID;
            name = nameTableItem.ContractName;
            groupCode = nameTableItem.GroupCode;
            groupFlag = nameTableItem.GroupFlag;
            groupOffset = nameTableItem.GroupOffset;
        }
    }

    /**
     * Copies every field by reference into a new item, so the copy's jianpins is the same list
     * object as this item's.
     */
    public PbStockSearchDataItem cloneItem() {
        PbStockSearchDataItem item = new PbStockSearchDataItem();
        item.market = this.market;
        item.code = this.code;
        item.extcode = this.extcode;
        item.name = this.name;
        item.jianpin = this.jianpin;
        item.jianpins = this.jianpins;
        item.quanPin = this.quanPin;
        item.groupOffset = this.groupOffset;
        item.groupFlag = this.groupFlag;
        item.groupCode = this.groupCode;
        item.compareCode = this.compareCode;
        item.compareCode1 = this.compareCode1;

        item.tradeCode = this.tradeCode;
        item.tradeMarket = this.tradeMarket;
        item.tradeJianpin = this.tradeJianpin;
        item.tradename = this.tradename;

        return item;
    }

    @Override
    public String toString() {
        // Leaves out compareCode1, jianpins and all four trade fields, so two items that differ
        // only in those fields print the same text.
        return "PbStockSearchDataItem{" +
                "market=" + market +
                ", code='" + code + '\'' +
                ", extcode='" + extcode + '\'' +
                ", name='" + name + '\'' +
                ", jianpin='" + jianpin + '\'' +
                ", quanpin='" + quanPin + '\'' +
                ", groupOffset=" + groupOffset +
                ", groupFlag=" + groupFlag +
                ", groupCode='" + groupCode + '\'' +
                ", compareCode='" + compareCode + '\'' +
                '}';
    }
}

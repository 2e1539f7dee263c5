/*
 * Holds the contract name table of one market, with its update date, time, CRC and group names.
 * Many lookups and updates first compare the caller's market ID with MarketID, and on a mismatch
 * they do nothing or return null, 0 or false. Items go into one list capped by MaxNumber, so
 * MaxNumber must be set before add accepts anything. Contract IDs match case-insensitively in
 * modify, remove and exact getDataByCode lookups, but case-sensitively in getItemData and in
 * prefix lookups.
 */
package com.galrero.hqunit;

import com.galrero.commutils.fileutils.PbLog;

import java.util.ArrayList;
import com.galrero.hqunit.data.PbNameTableItem;

/**
 * 功  能: 名称表
 */
public class PbNameTable {
    /** 市场ID */
    public short MarketID = (short) -1;
    /** 更新日期 */
    public int UpdateDate = 0;
    /** 更新时间 */
    public int UpdateTime = 0;
    /** 名称表CRC */
    public int NameTableCRC = -1;
    /** 名称表更新算法 */
    public short NameTableUpdate = (short) -1;
    /** 当前市场名称表最大容量 */
    public int MaxNumber;
    /** 当前市场名称表 */
    public ArrayList<PbNameTableItem> mCodeTableList = new ArrayList<PbNameTableItem>();
    /** 合约分组 */
    public ArrayList<String> mGroupList = new ArrayList<String>();
    public static final int MAX_SAVE_MARKET_COUNT = 100;

    public PbNameTable() {

    }

    public boolean setCodeTableMarketID(int iMarketID) {
        // The int is narrowed to a short, so IDs outside -32768..32767 wrap. For example, 70000 is
        // stored as 4464, and later int comparisons against 70000 fail.
        MarketID = (short) iMarketID;
        return true;
    }

    public boolean clearCodeTable() {
        // Only the list and its date and time are reset; MarketID, the CRC, MaxNumber and the
        // groups keep their values.
        UpdateDate = 0;
        UpdateTime = 0;
        mCodeTableList.clear();
        return true;
    }

    public ArrayList<String> getGroupList() {
        return mGroupList;
    }

    /**
     * 类似于像set的add函数，不能重复添加
     *
     * @param strGroup
     *            板块组
     */
    public void addGroup(String strGroup) {
        if (null == strGroup) {
            return;
        }
        if (null == mGroupList) {
            mGroupList = new ArrayList<String>();
        }
        // Duplicates are found case-insensitively and the first spelling is kept: with ABC stored,
        // abc is not added.
        int nTempLength = mGroupList.size();
        for (int iIndex = 0; iIndex < nTempLength; iIndex++) {
            if (mGroupList.get(iIndex).equalsIgnoreCase(strGroup)) {
                return;
            }
        }
        mGroupList.add(strGroup);
    }

    public boolean add(PbNameTableItem item) {
        // An item from another market is skipped but still reports true. False means only that the
        // list already holds MaxNumber items, which with the default MaxNumber of 0 is true for
        // every same-market add.
        if (MarketID == item.MarketID) {
            if (mCodeTableList.size() >= MaxNumber) {
                PbLog.e("ERROR: mCodeTableList.size() >= " + MaxNumber);
                return false;
            }
            mCodeTableList.add(item);
        }
        return true;
    }

    public boolean setCRC(int iMarketID, int iCRC) {
        if (MarketID == iMarketID) {
            NameTableCRC = iCRC;
            return true;
        }
        return false;
    }

    public int getCRC(int iMarketID) {
        if (MarketID == iMarketID) {
            return NameTableCRC;
        }
        // A market that does not match gives 0, not the -1 that NameTableCRC starts with.
        return 0;
    }

    public int getCRC_Calc(int iMarketID) {
        int iCRC = 0;
        if (MarketID == iMarketID) {
            for (int i = 0; i < mCodeTableList.size(); ++i) {
                PbNameTableItem item = mCodeTableList.get(i);
                iCRC += item.ContractCRC;
            }
            // The sum is taken modulo 65536. For example, item CRCs 40000 and 30000 sum to 70000
            // and give 4464. An int sum that wraps negative gives a negative remainder.
            iCRC = iCRC % (256 * 256);
        }
        return iCRC;
    }

    public void setLocalDateTime(int iUpdateDate, int iUpdateTime, int iMarketID) {
        if (MarketID == iMarketID) {
            UpdateDate = iUpdateDate;
            UpdateTime = iUpdateTime;
        }
    }

    /**
     * 功  能: 返回值：获得市场名称表中索引为iIndex的合约内容，若索引不存在则返回null
     */
    public PbNameTableItem getItemData(int iIndex) {
        PbNameTableItem item = null;

        if (iIndex < 0 || iIndex >= mCodeTableList.size()) {
            return item;
        }

        item = mCodeTableList.get(iIndex);

        return item;
    }

    /**
     * 功  能: 根据合约代码返回nameItem
     * @return 是否查找到合约
     */
    public boolean getItemData(PbNameTableItem item, int iMarketID, String strContractID) {
        // The scan checks each item's own MarketID rather than the table's and compares ContractID
        // case-sensitively. It copies the first match into the caller's item and leaves that item
        // untouched when nothing matches.
        for (int i = 0; i < mCodeTableList.size(); i++) {
            PbNameTableItem temp = mCodeTableList.get(i);
            if (temp.MarketID == iMarketID) {
                if (temp.ContractID.equals(strContractID)) {
                    item.copyData(temp);
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<PbNameTableItem> getData(int iMarketID) {
        if (MarketID == iMarketID) {
            // The live list is returned, so changes made by the caller alter the table.
            return mCodeTableList;
        }

        return null;
    }

    /**
     * 根据合约代码获取品种
     *
     @param strCode 合约代码
     */
    public ArrayList<PbNameTableItem> getDataByCode(int nMarketID, String strCode) {
        if (MarketID != nMarketID) {
            return null;
        }
        ArrayList<PbNameTableItem> arrayListTemp = new ArrayList<PbNameTableItem>();
        String strTemp = strCode;
        boolean bPrefix = false;
        // A trailing * switches to a case-sensitive prefix match that collects every hit, so IF*
        // returns all contracts starting with IF and * alone returns all of them. Without it, the
        // match is case-insensitive and stops at the first hit.
        if (strCode.endsWith("*")) {
            strTemp = strCode.substring(0, strCode.length()-1);
            bPrefix = true;
        }
        for (int i = 0; i < mCodeTableList.size(); i++) {
            PbNameTableItem item = mCodeTableList.get(i);
            int iMarketID = item.MarketID;
            if (bPrefix) {
                if (iMarketID == nMarketID && item.ContractID.startsWith(strTemp)) {
                    arrayListTemp.add(item);
                }
            } else {
                if (iMarketID == nMarketID && item.ContractID.equalsIgnoreCase(strTemp)) {
                    arrayListTemp.add(item);
                    break;
                }
            }
        }
        return arrayListTemp;
    }

    /**
     * 根据板块组名返回品种
     *
     * @param iMarketID
     *            市场ID
     * @param strGroupCode
     *            板块组
     */
    public ArrayList<PbNameTableItem> getDataByGroup(int iMarketID, String strGroupCode) {
        if (MarketID == iMarketID) {
            ArrayList<PbNameTableItem> arrayListTemp = new ArrayList<PbNameTableItem>();
            for (int i = 0; i < mCodeTableList.size(); i++) {
                PbNameTableItem item = mCodeTableList.get(i);
                if (item.MarketID == iMarketID) {
                    // Group codes must match exactly, including case. A group with no items gives
                    // an empty list, while a different market gives null.
                    if (item.GroupCode.equals(strGroupCode)) {
                        arrayListTemp.add(item);
                    }
                }
            }
            return arrayListTemp;
        }
        return null;
    }

    public boolean modify(PbNameTableItem item) {
        if (MarketID == item.MarketID) {
            for (int i = 0; i < mCodeTableList.size(); i++) {
                PbNameTableItem temp = mCodeTableList.get(i);
                if (item.MarketID == temp.MarketID)
                        if (item.ContractID.equalsIgnoreCase(temp.ContractID)) {
                        // The stored object is updated in place, so references already handed out
                        // see the new data.
                        PbNameTableItem item2 = mCodeTableList.get(i);
                        item2.copyData(item);
                        return true;
                    }
            }
        }
        // When no entry matched, the item goes through add, which may skip or reject it, and false
        // is returned either way; a new contract inserted here still yields false.
        add(item);

        return false;
    }

    public boolean remove(PbNameTableItem item) {
        if (MarketID == item.MarketID) {
            for (int i = 0; i < mCodeTableList.size(); i++) {
                PbNameTableItem temp = mCodeTableList.get(i);
                if (item.MarketID == temp.MarketID)
                        if (item.ContractID.equalsIgnoreCase(temp.ContractID)) {
                        // Only the first case-insensitive match is removed.
                        mCodeTableList.remove(i);
                        return true;
                    }
            }
        }
        return false;
    }

    public long getNum(int iMarketID) {
        if (MarketID == iMarketID) {
            return mCodeTableList.size();
        }
        return 0L;
    }

    @Override
    public String toString() {
        return "PbNameTable [MarketID=" + MarketID + ", UpdateDate=" + UpdateDate + ", UpdateTime=" + UpdateTime
                + ", NameTableCRC=" + NameTableCRC + ", NameTableUpdate=" + NameTableUpdate + ", MaxNumber=" + MaxNumber
                + ", mCodeTableList=" + mCodeTableList + "]";
    }
}

/*
 * Keeps an in-memory list of per-market basic info and a date/time stamp, and answers lookups by
 * market id or group code. Each lookup scans the list in order and takes the first match, so
 * duplicate ids resolve to the earliest entry. Group lookups then index into the matched market's
 * mGroupList. getMarketList returns the live list, so callers' edits are seen by every later
 * lookup.
 */
package com.galrero.uimanager.data;

import java.util.ArrayList;

public class PbMarketInfo
{
    public static final int MAX_LOCAL_MARKETINFO_COUNT = 200;
    public int date = 0;            // 日期
    public int time = 0;            // 时间

    /*
     * 存放所有市场的基本信息
     */
    public ArrayList<PbMarketBasicInfo> marketList = new ArrayList<>();

    public void addItem(PbMarketBasicInfo item)
    {
        marketList.add(item);
    }

    public void clear()
    {
        marketList.clear();
    }

    /**
     * Returns the Code of the first entry whose MarketId equals nSetCode, or "" when none matches.
     */
    public String getGroupCode(short nSetCode)
    {
        for (int i = 0; i < marketList.size(); i++)
        {
            PbMarketBasicInfo item = marketList.get(i);
            if (item.MarketId == nSetCode)
            {
                return item.Code;
            }
        }
        return "";
    }

    /**
     * Bounds-checked access: a negative or too-large index gives null instead of an exception.
     */
    public PbMarketBasicInfo getItem(int index)
    {
        if (index >= 0 && index < getNum())
            return marketList.get(index);
        else
            return null;
    }

    /**
     * The int argument is compared with the short MarketId after widening; returns null when
     * nothing matches.
     */
    public PbMarketBasicInfo getItemByMarket(int markertType)
    {
        int count = getNum();

        for (int i = 0; i < count; i++)
        {
            PbMarketBasicInfo item = getItem(i);
            if (item != null && (markertType == item.MarketId))
                return item;
        }

        return null;
    }

    /**
     * Null entries are skipped. The result is the list position of the first match, or -1.
     */
    public int getItemIndex(short marketId)
    {
        int itemCount = getNum();
        PbMarketBasicInfo item = null;
        for (int i = 0; i < itemCount; i++)
        {
            item = getItem(i);
            if (item == null)
                continue;

            if (marketId == item.MarketId)
                return i;
        }

        return -1;
    }

    /**
     * Puts date in the high 32 bits and time in the low ones, e.g. date 5, time 7 gives (5<<32)+7
     * = 21474836487. With a non-negative time the packed values order by date first, then by time.
     */
    public long getLocalDateTime()
    {
        return ((long) date << 32) + time;
    }

    /**
     * A null entry ends the scan with -1. If a market matches but lacks the group, the scan goes
     * on to later entries with the same id. The result is the group's position in that market's
     * mGroupList.
     */
    public int getMarketGroupOffset(short nSetCode, String groupCode)
    {
        for (int i = 0; i < marketList.size(); i++)
        {
            PbMarketBasicInfo item = marketList.get(i);
            if(item == null)
            {
                return -1;
            }
            if (item.MarketId == nSetCode)
            {
                ArrayList<PbMarketBasicInfo.PbMarketGroupInfo> marketGroupList = item.mGroupList;

                for (int j = 0; j < marketGroupList.size(); j++)
                {
                    if (marketGroupList.get(j).Code.equals(groupCode))
                    {
                        return j;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * groupCode must be non-null because equals is called on it. Returns 0 when no entry has that
     * code.
     */
    public short getMarketId(String groupCode)
    {
        short marketId = 0;
        for (int i = 0; i < marketList.size(); i++)
        {
            PbMarketBasicInfo item = marketList.get(i);
            if (groupCode.equals(item.Code))
            {
                marketId = item.MarketId;
                break;
            }
        }

        return marketId;
    }

    public ArrayList<PbMarketBasicInfo> getMarketList()
    {
        return marketList;
    }

    /**
     * Returns null when no market matches, unlike updateMarketTradeStatus, which stores "" for a
     * cleared date.
     */
    public String getMarketTradeDate(int markertType)
    {
        int count = getNum();

        for (int i = 0; i < count; i++)
        {
            PbMarketBasicInfo item = getItem(i);

            if (item != null && (markertType == item.MarketId))
            {
                return item.TradeDate;
            }
        }

        return null;
    }

    public int getNum()
    {
        return marketList.size();
    }

    /**
     * A market matches by id or by group code. marketID is then used as a position in that
     * market's group list, not as a market id.
     */
    public PbMarketBasicInfo.PbMarketGroupInfo searchMarketGroupInfo(short setCode, String groupCode, short marketID)
    {
        for (int i = 0; i < marketList.size(); i++)
        {
            PbMarketBasicInfo item = marketList.get(i);
            if(item == null)
            {
                return null;
            }
            if ((item.MarketId == setCode) || (groupCode != null && groupCode.equals(item.Code)))
            {
                if (marketID < item.mGroupList.size())
                {
                    return item.mGroupList.get(marketID);
                }
                // 仅查找第一个匹配的市场
                return null;
            }
        }

        return null;
    }

    public void setDateTime(int date, int time)
    {
        this.date = date;
        this.time = time;
    }

    /**
     * Only the first matching entry changes. A null tradeDate is stored as "". A negative
     * tradeStatus leaves the status as it is, so callers can update the date alone.
     */
    public void updateMarketTradeStatus(int markertType, String tradeDate, int tradeStatus)
    {
        int count = getNum();
        for (int i = 0; i < count; i++)
        {
            PbMarketBasicInfo item = getItem(i);
            if (item != null && (markertType == item.MarketId))
            {
                if (tradeDate != null)
                {
                    item.TradeDate = tradeDate;
                }
                else
                {
                    item.TradeDate = "";
                }
                if (tradeStatus >= 0)
                {
                    item.TradeStatus = tradeStatus;
                }
                break;
            }
        }
    }
}

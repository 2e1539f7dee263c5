/*
 * Static helpers over the shared trade data manager for accounts of login type "6": logging such
 * an account out, and reporting whether one is online. exitLogin acts only when the current cid is
 * among the online type-6 cids. exitLoginH5 logs out the cid it is given with no checks. Both turn
 * off mIsNeedLoginRefresh, clear the current cid and clear the profit contract map.
 */
package com.galrero.fenrira.sdk.option;

import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import java.util.ArrayList;

/**
 * 封装期权用户信息
 */

public class PbTradeAccount
{
    private static String tradeLoginType = "6";

    /**
     * Returns 1 after logging out the current account when it is one of the online type-6
     * accounts. It returns -1 when there are no such accounts or the current cid is not among
     * them.
     */
    public static int exitLogin()
    {
        // 先查找有没有所需登录类型的账户
        ArrayList<Integer> cids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
        if (cids != null && cids.size() > 0)
        {
            for (int i = 0; i < cids.size(); i++)
            {
                Integer obj = cids.get(i);
                int cid = obj.intValue();
                if (PbJYDataManager.getInstance().getCurrentCid() == cid)
                {
                    // The refresh flag, current cid and profit map are reset before this cid is
                    // logged out.
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    //清空盈亏计算的数据
                    PbJYDataManager.getInstance().clearCurrentCid();
                    ProfitCheckManager.getInstance().clearContractMap();
                    PbJYDataManager.getInstance().logoutAccount(cid);
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * mOwner and mReceiver are not read. The result is always 1.
     */
    public static int exitLoginH5(int mOwner,int mReceiver,int cId)
    {
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        PbJYDataManager.getInstance().logoutAccount(cId);
        //清空盈亏计算的数据
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        return 1;
    }

    public static boolean isAccountOnline()
    {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null)
        {
            return false;
        }
        // When the current account is of another login type, the check falls back to the online
        // type-6 accounts.
        if (!tradeLoginType.equals(PbJYDataManager.getInstance().getCurrentTradeData().mLoginType))
        {
            // 先查找有没有所需登录类型的账户
            PbTradeData tradeData = null;
            ArrayList<Integer> cids = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(tradeLoginType);
            if (cids != null && cids.size() > 0)
            {
                // The last cid in the list is taken. With cids [3, 7], cid 7's trade data is
                // checked.
                int cid = cids.get(cids.size() - 1);
                tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
            }
            // Returns true only when that trade data exists and its login flag is set.
            if (tradeData != null && tradeData.mTradeLoginFlag)
            {
                return tradeData.mTradeLoginFlag;
            }
            else
            {
                return false;
            }
        }
        return PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag;
    }
}

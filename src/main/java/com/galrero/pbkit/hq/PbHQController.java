/*
 * Declares the HQ unit API as abstract methods, with getInstance lazily creating the
 * PbHQControllerImpl that implements them. Callers start and stop modules and register plain or
 * _H5 PbHQListener observers. They send HQQuery* and subscription requests addressed by market
 * type and code strings, and control connections to the main and _WP servers. Results are read
 * through HQGet* methods that fill a caller-supplied PbHQArrayRetData. The on* methods mirror the
 * module callback signatures with a parsed JSONObject payload. PbHQConnectManager drives
 * HQConnect, HQReConnect and HQCheckActive during login and reconnect checks.
 */
package com.galrero.pbkit.hq;

import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQLabelData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbMarketStatusRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.hqunit.data.PbOptionBDGroupRecord;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionTbaoParam;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.internal.PbHQControllerImpl;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public abstract class PbHQController {
    /**
     * Typed as the abstract class, so callers depend only on these declarations. The synchronized
     * getInstance keeps two threads from creating two instances.
     */
    private static PbHQController instance = null;

    /**
     * Because the method is static, final stops subclasses from hiding this accessor with their
     * own getInstance.
     */
    public static final synchronized PbHQController getInstance() {
        if (instance == null) {
            instance = new PbHQControllerImpl();
        }
        return instance;
    }

    //行情模块
    public abstract void startModule(int moduleid,String name);

    public abstract void stopModule(int moduleid);

    //监听行情消息
    public abstract void addHQListener(PbHQListener observer);

    public abstract void removeHQListener(PbHQListener observer);

    //监听行情消息H5
    public abstract void addHQListener_H5(PbHQListener observer);

    public abstract void removeHQListener_H5(PbHQListener observer);

    public abstract int setCalcFlag(int nType, String pParam);

    public abstract int GetRunStatus();

    /**
     * Query methods take codes as strings and return only an int, unlike the HQGet* readers, which
     * fill an output container.
     */
    public abstract int HQQueryHistory(int hHandle, int nMarketType, short nPeriod, String strCodes, int nPosStart, String strParam);

    public abstract int HQQueryQuotation(int nMarketType, int nFiledSet, String strCodes);

    public abstract int HQQueryTick(int hHandle, int nMarketType, short nTickCount, String strCode, String strParam);

    public abstract int HQQueryTrend(int hHandle, int nMarketType, short nDates, String strCode, String strParam);

    public abstract int HQQueryGeneralData(int nMarketType, int nHQField, int nStart, String strParam);

    public abstract int HQQueryBaseData(int nMarketType, int nHQField, int nStart, String strParam);

    public abstract int refreshNametable();

    public abstract int damageNametable(int nMarket);

    //请求市场码表状态
    public abstract int HQQueryMarketStatus(int nHandle, int nMarketType, String strParam);

    //订阅行情，将代码列表增加到订阅列表中
    public abstract int HQSubscribe(int hHandle, int nMarketType, int nPeriod, String strCodes);

    //退订行情，将代码列表从订阅列表去除
    public abstract int HQUnSubscribe(int hHandle, int nMarketType, int nPeriod, String strCodes);

    //推送是否来自WPServer
    public abstract boolean isMarketFromWPServer(String marketCode);

    //检测当前行情状态
    public abstract int HQCheckActive(int nStatus);

    /**
     * The first argument is a mode: PbHQConnectManager passes 1 for token login and 0 for password
     * login, with jRecord from its login-record builders.
     */
    public abstract int HQConnect(int hHandle, String jRecord);

    /**
     * PbHQConnectManager calls this with -2 right after HQConnect at login, and with -1 when
     * HQCheckActive reports a negative status.
     */
    public abstract int HQReConnect(int nForce);

    public abstract int HQDisconnect(int nForce);

    /**
     * hqLoginWP returns this method's code directly, with no HQReConnect_WP call after it.
     */
    public abstract int HQConnect_WP(int hHandle, String jRecord);

    public abstract int HQReConnect_WP(int nForce);

    public abstract int HQCheckActive_WP(int nStatus);

    /**
     * HQGet* methods write their results into the caller-supplied PbHQArrayRetData instead of
     * returning them. The caller creates the container first and reads it after the call.
     */
    public abstract int HQGetCodeTableData(PbHQArrayRetData<PbNameTableItem> aryNameTableItem, int nMarketType, String nType);

    public abstract int HQGetGroupList(PbHQArrayRetData<PbGroupInfoRecord> aryGroupInfoRecord, int nMarketType);

    public abstract int HQGetMarketGroupInfo(PbHQArrayRetData<PbGroupInfoRecord> aryGroupInfoRecord, int nMarketType, String strGroupName);

    public abstract int HQGetCodeArray(PbHQArrayRetData<PbNameTableItem> aryNameTableItem, int nMarketType, String nCode);

    public abstract int HQGetCodeArrayWithGroup(PbHQArrayRetData<PbNameTableItem> aryNameTableItem, int nMarketType, String strGroupName);

    public abstract int getCodeArrayWithLabel(PbHQArrayRetData<PbNameTableItem> aryNameTableItem, String strGroupName);

    /**
     * Byte-buffer readers take the buffer together with nLen, its usable length.
     */
    public abstract int HQGetConnectionInfo(byte[] pUserNickName, int nLen);

    public abstract int HQGetMarketInfo(byte[] pMarketList, int nLen, short mode);

    //在规定的市场有无权限的信息
    public abstract int HQGetRight(int nMarket, int nLabelSet, int nRights);

    /**
     * Overload of the byte-buffer HQGetMarketInfo. This form fills typed PbMarketInfoRecord
     * entries and takes a single int instead of a length and mode.
     */
    public abstract int HQGetMarketInfo(PbHQArrayRetData<PbMarketInfoRecord> aryMarketInfoData, int dwType1);

    public abstract int HQGetStockBaseData(PbHQArrayRetData<PbStockBaseInfoRecord> aryStockBaseInfoData, int nMarketType, String strCode);

    public abstract int HQGetStockBaseExData(PbHQArrayRetData<PbStockBaseInfoExRecord> aryStockBaseInfoExData, int nMarketType, String strCodes);

    public abstract int HQGetOptionBaseData(PbHQArrayRetData<PbLocalAllOptionData> aryOptionData, int nMarketType, String strCode);

    public abstract int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> aryOptionData, int nMarketType, String nType, int nCamp, int dwSID);

    public abstract int HQGetOptionDateArray(PbHQArrayRetData<String> aryOptionDateInfoData, int nMarketType, String strOptionCode);

    public abstract int HQGetFutureBaseData(PbHQArrayRetData<PbFutureBaseInfoRecord> aryFutureBaseRecord, int nMarketType, String strCode);

    public abstract int HQGetQuotation(PbHQArrayRetData<PbStockRecord> aryStockRecord, int nMarketType, String strCode);

    public abstract int HQGetTrend(PbHQArrayRetData<PbTrendRecord> aryTrendData, int nMarketType, String strCode, String strDate);

    public abstract int HQGetTick(PbHQArrayRetData<PbDealRecord> aryDealData, int nMarketType, String strCode, String strDate);

    public abstract int HQGetKLine(PbHQArrayRetData<PbKLineRecord> aryKLineData, int nMarketType, String strCode, int nPeriod, String strDate);

    public abstract boolean getMarketsPermission(int infoEx);

    public abstract int HQGetFiredStockOptionArrayWithNum(PbHQArrayRetData<PbContractKey> outArray, int nMaxNum);

    public abstract int HQGetFiredFutureOptionArrayWithNum(PbHQArrayRetData<PbStockRecord> outArray, int nMaxNum);

    /**
     * final on an abstract method's parameters does not bind implementations, which may declare
     * theirs without it.
     */
    public abstract int isTradingDay(final int nMarketType, final int time_t);

    public abstract int HQGetMarketState(PbHQArrayRetData<PbMarketStatusRecord> retArray, int nMarketType);

    public abstract int HQGetOptionBDData(PbHQArrayRetData<PbStockRecord> aryStockRecord, int nMarketType, String strCode);

    public abstract int HQGetOptionBDList(PbHQArrayRetData<PbOptionBDGroupRecord> aryOptionBDGroupRecord, int nMarketType );

    public abstract int HQGetOptionAllBDList(PbHQArrayRetData<PbOptionBDGroupDetail> aryOptionAllBDGroup, int nMarketType );

    /**
     * Reads the codes in codeKeyArray and writes results into outRetArray.
     */
    public abstract int HQGetOptionBDArray(PbHQArrayRetData<PbContractKey> outRetArray, ArrayList<PbContractKey> codeKeyArray, int nMemberID);

    /**
     * These two overloads differ only in the second parameter's type, so a bare null argument is
     * ambiguous and needs a cast to pick one.
     */
    public abstract int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> outRetArray, PbOptionFilterParam param);
    public abstract int HQGetOptionArray(PbHQArrayRetData<PbLocalAllOptionData> outRetArray, PbOptionTbaoParam param);

    public abstract int GetVersion();

    public abstract String GetModuleName();

    public abstract int HQQueryReChaoData(int hHandle, int nMarketType, int nPeriod, String strParam, int nNum);

    public abstract int HQQueryConfigFile(int hHandle, int nMarketType, String strCode, String strParam, String strData);

    public abstract int HQQueryContractRank(int hHandle, int nMarketType, int nPeriod, int nNum, String strParam);

    public abstract int setOptionMarket(int nMemberID, int[] nMarketList, int nCount);

    public abstract int initOptionQuotation();

    public abstract int getTaoliLabel(PbHQArrayRetData<PbHQLabelData> outLabelData, int nLeftMarket, String strCode);

    public abstract int GetContractState(int nMarketType, String strCode);

    public abstract int releaseIdleMemory(int handle);

    /**
     * The on* methods take the same arguments as the module callbacks, with onModuleCurStatus
     * matching ModuleCurStatus. The payload arrives as a net.minidev JSONObject rather than a
     * String, so any parsing is done before they are called.
     */
    public abstract boolean onModuleCurStatus(int nModulID, int nReservid, int nStatus, int nSize, JSONObject jData);

    public abstract boolean onDataPush(int nModulID, int nReservid, int nFunctionNo, int nSize, JSONObject jData);

    public abstract boolean onDataRepReturn(int nModulID, int nReservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, int nAllFrame,
                                            int nCurFrame, int nSize, JSONObject jData);

    public abstract boolean onDataAllReturn(int ModulID, int nReservid, int nhOwner, int nhRecv,
                                            int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData);

    /**
     * A timeout carries only the request identifiers, with no size or payload.
     */
    public abstract boolean onDataTimeOut(int nModulID, int nReservid, int nhOwner, int nhRecv, int nReqNo, int nFunctionNo);
}

/*
 * Declares the Java side of a native quote service. Every method except the two pointer accessors
 * is implemented in native code. mNativeHQServicePtr is a plain long that the Java code only
 * stores and returns, and native code can reach it through the instance. Requests take two forms.
 * The HQ-prefixed calls take platform, market and code arguments and return an int. The get* and
 * several other calls take a PbIHQDataResult callBack object as their first argument, which is
 * passed to native code along with the query arguments.
 */
package com.galrero.hqunit.jni;

import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionTbaoParam;

public class NativeHQService {
	/**
	 * The value is a long, which is wide enough for a native pointer on 64-bit platforms. It is 0
	 * until setNativeHQServicePtr or a direct write assigns it, because the field is public.
	 */
	public long mNativeHQServicePtr;
	public native int Init();
	public native int HQUnlock();
	public long getNativeHQServicePtr() {
		return mNativeHQServicePtr;
	}

	public void setNativeHQServicePtr(long nativeHQServicePtr) {
		this.mNativeHQServicePtr = nativeHQServicePtr;
	}

	public native int HQCheckActive(int nFrequency);
	public native int HQDisconnect(int nReserved);
	public native int HQReConnect(int nReserved);	//Param:平台编号 用于连接断开消息处理
	public native int HQConnect(int nReserved, String strConnectURIs);
	/**
	 * Subscribe and unsubscribe take the same four arguments, so a subscription can be withdrawn
	 * by repeating the call it was made with.
	 */
	public native int HQSubscribe(int nPlatformID,int nMarketID,int nModuleID,String strCodeTable);
	public native int HQUnSubscribe(int nPlatformID,int nMarketID,int nModuleID,String strCodeTable);
	public native int HQQueryGeneralData(int nPlatformID,int nMarketID,int nSize,String strCodeBuffer);
	public native int HQQueryBaseData(int nPlatformID,int nMarketID,int nSize,String strCodeBuffer);
	public native int HQQueryQuotation(int nPlatformID,int nMarketID,String strCode);
	public native int HQQueryHistory(int nPlatformID,int nMarketID,short nPeriod,String strCode,int nCount,String strPage);
	/**
	 * The caller allocates the byte buffer and passes its size in nSize, and the int result is
	 * returned separately. HQGetConnectionInfo follows the same buffer-and-size pattern.
	 */
	public native int HQGetMarketInfo(byte[] buffer, int nSize, short MarketID);
	public native int getMarketGroupInfo(PbIHQDataResult callBack, int MarketID,String strGroupCode);
	public native int getMarketInfo(PbIHQDataResult callBack, int MarketID);
	public native int getOptionBDData(PbIHQDataResult callBack, int MarketID,String strCode);
	public native int getOptionBDList(PbIHQDataResult callBack, int MarketID);
	public native int getOptionAllBDList(PbIHQDataResult callBack, int MarketID);
	/**
	 * Takes two arrays, platform IDs and contract codes, plus nCount, so both arrays are supplied
	 * together for a single batch request.
	 */
	public native int getOptionBDArray(PbIHQDataResult callBack, int[] pbPlatformIDArray,String[] pbContractArray,int nCount);
	public native int getOptionArrayViaFilter(PbIHQDataResult callBack, PbOptionFilterParam objParam);
	public native int getOptionArrayViaTbao(PbIHQDataResult callBack,PbOptionTbaoParam objParam);
	public native int getOptionArrayViaSearch(PbIHQDataResult callBack, int nPlatformID,String strBeginDate,int nReverse,int nCount);
	public native int getOptionDateArray(PbIHQDataResult callBack, int PlatformID,String strCode);
	public native int getGroupList(PbIHQDataResult callBack, int PlatformID);
	public native int getCodeTableData(PbIHQDataResult callBack, int nGroupID,String strMarketType);
	public native int getCodeArray(PbIHQDataResult callBack, int PlatformID,String strGroupCode);
	public native int getFutureBaseData(PbIHQDataResult callBack, int PlatformID,String strCode);
	public native int getCodeArrayWithGroup(PbIHQDataResult callBack, int nPlatformID,String Character);
	public native int getTaoliLabel(PbIHQDataResult callBack, int nPlatformID,String strCode);
	public native int getCodeArrayWithLabel(PbIHQDataResult callBack, String strLabelID);
	public native int isTradingDay(int nPlatformID, int Date);
	public native int getStockBaseData(PbIHQDataResult callBack, int PlatformID,String strCode);
	public native int getStockBaseExData(PbIHQDataResult callBack, int PlatformID,String strCode);
	public native int getQuotation(PbIHQDataResult callBack, int PlatformID,String strCode);
	public native int HQGetConnectionInfo(byte[] buffer, int nSize);
	public native int GetVersion();
	public native int damageNametable(int flag);
	public native int refreshNametable();
	public native int initOptionQuotation();
	public native int setOptionMarket(int OptionUpCount, int[] OptionUpList, int StockUpCount);
	/**
	 * Takes an input array and its size, and unlike most methods here returns an int[] instead of
	 * a single status code.
	 */
	public native int[] getMarketsLimit(int[] marketLimitsArray, int nLimitSize);	//Param:获取各市场权限
	public native int getMarketsPermission(PbIHQDataResult callBack);
	public native int releaseIdleMemory(int flag);
	public native String GetModuleName();
	/**
	 * The binary history, trend and tick getters share one argument shape: a callback, a
	 * frequency, a contract code and a date string. HQGetHistoryBinary also takes a platform ID.
	 */
	public native int HQGetHistoryBinary(PbIHQDataResult callBack, int nFrequecy,String strContractID,int nPlatformID,String strDateInfo);
	public native int HQGetRight(int nPlatformID,int nMarketID,int nModuleID);
	public native int HQGetTrendBinary(PbIHQDataResult callBack, int nFrequecy, String strContractID,String strDateInfo);
	public native int HQGetTickBinary(PbIHQDataResult callBack,int nFrequecy,String strContractID,String strDateInfo);
	public native int HQQueryTrend(int nPlatformID,int nMarketID,short nPeriod,String strCode,String strDateInfo);
	public native int HQQueryTick(int nPlatformID,int nMarketID, short nPeriod,String strCode, String strDateInfo);
	public native int HQQueryConfigFile(int ParamInt, int ParamInt1, String ParamString1,String ParamString2, String ParamString3);
	public native int HQGetMarketState(PbIHQDataResult callBack,int nPlatformID);
	public native int GetRunStatus();
	public native int HQQueryContractRank(int ParamInt1, int ParamInt2, int ParamInt3, int ParamInt4, String ParamString1);
	public native int HQQueryMarketStatus(int ParamInt1, int ParamInt2, String ParamString1);
	public native int getOptionBaseData(PbIHQDataResult callBack, int PlatformID,String strCode);
	public native int GetContractState(int ParamInt1, String ParamString1);
	public native int setCalcFlag(int calcFlag, String contractId);
}

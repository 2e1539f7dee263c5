/*
 * Wraps one NativeHQService created in the constructor and forwards each call to it, returning the
 * native result unchanged. Results reach the caller in two ways: through the int, String, array or
 * pointer that is returned, or as data written into a holder the caller passes in, such as
 * PbHQArrayRetData, PbIHQDataResult or a byte buffer. The only Java-side work is in
 * getOptionBDArray, which turns a PbContractKey list into parallel market-id and code arrays.
 * Every method shares that one native object, including the two pointer methods, which pass its
 * native pointer in and out.
 */
package com.galrero.hqunit;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbHQLabelData;
import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbLocalAllOptionData;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.data.PbOptionTbaoParam;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.hqunit.jni.NativeHQService;

import java.util.ArrayList;

public class PbHQService
{
	/**
	 * Assigned once in the constructor and never reassigned here; each method dereferences it
	 * without a null check.
	 */
	private NativeHQService mNativeHQService = null;

	public PbHQService()
	{
		mNativeHQService = new NativeHQService();
		PbLog.i("PbHQService mNativeHQService" + mNativeHQService);
	}

	public int GetContractState(int marketId, String codeString)
	{
		int ret = mNativeHQService.GetContractState(marketId, codeString);

		return ret;
	}

	public String GetModuleName()
	{
		return mNativeHQService.GetModuleName();
	}

	public int GetRunStatus()
	{
		return mNativeHQService.GetRunStatus();
	}

	public int GetVersion()
	{
		return mNativeHQService.GetVersion();
	}
	public int HQUnlock()
	{
		return mNativeHQService.HQUnlock();
	}

	public int Init()
	{
		return mNativeHQService.Init();
	}

	public int HQCheckActive(int hHandle)
	{
		return mNativeHQService.HQCheckActive(hHandle);
	}

	public int HQConnect(int nBrokerID, String sIpListData)
	{
		return mNativeHQService.HQConnect(nBrokerID, sIpListData);
	}

	public int HQDisconnect(int hHandle)
	{
		return mNativeHQService.HQDisconnect(hHandle);
	}

	public int HQReConnect(int hHandle)
	{
		return mNativeHQService.HQReConnect(hHandle);
	}

	public int HQGetConnectionInfo(byte[] retInfo, int infoLen)
	{
		// The buffer and its length reach the native call as separate arguments, so the caller
		// must keep infoLen consistent with retInfo.length.
		return mNativeHQService.HQGetConnectionInfo(retInfo, infoLen);
	}

	public int HQGetHistory(PbHQArrayRetData<PbKLineRecord> kLineRecords, int nMarketID, String jCodeTableData,
	                        int nParamType, String jParam)
	{
		// Calls the Binary variant of the native history query; PbKLineRecord entries are written
		// into kLineRecords, and the int is whatever that call returns.
		return mNativeHQService.HQGetHistoryBinary(kLineRecords, nMarketID, jCodeTableData, nParamType, jParam);
	}

	public int HQGetMarketInfo(byte[] marketInfo, int nBufferSize, short nMarketID)
	{
		// nMarketID is a short here, while HQGetMarketState and the later getter methods take an
		// int market id.
		return mNativeHQService.HQGetMarketInfo(marketInfo, nBufferSize, nMarketID);
	}

	public int HQGetMarketState(PbIHQDataResult marketStatusRet, int nMarketID)
	{
		// The market state is written into marketStatusRet rather than returned.
		return mNativeHQService.HQGetMarketState(marketStatusRet, nMarketID);
	}

	public int HQGetRight(int hHandle, int nModuleId, int nMethodId)
	{
		int ret = mNativeHQService.HQGetRight(hHandle, nModuleId, nMethodId);

		return ret;
	}

	public int HQGetTick(PbHQArrayRetData<PbDealRecord> ticksRet, int nMarketID, String jCodeTableData,
	                     String jParam)
	{
		// Like HQGetHistory, this goes to a Binary native entry and fills ticksRet with
		// PbDealRecord entries.
		return mNativeHQService.HQGetTickBinary(ticksRet, nMarketID, jCodeTableData, jParam);
	}

	public int HQGetTrend(PbHQArrayRetData<PbTrendRecord> historyCountRet, int nMarketID,
	                      String jCodeTableData, String jParam)
	{
		// Also a Binary native entry; the holder named historyCountRet receives PbTrendRecord
		// entries.
		return mNativeHQService.HQGetTrendBinary(historyCountRet, nMarketID, jCodeTableData,
				jParam);
	}

	public int HQQueryBaseData(int hOwner, int hRecv, int nBaseDataType,
	                           String sMarketTable)
	{
		// The HQQuery methods take owner and receiver handles but no result holder, so only the
		// int return comes back through this wrapper.
		return mNativeHQService.HQQueryBaseData(hOwner, hRecv, nBaseDataType,
				sMarketTable);
	}

	public int HQQueryConfigFile(int hOwner, int hRecv, String pszServerFileName,
			String pszClientFileName, String lParam)
	{
		return mNativeHQService.HQQueryConfigFile(hOwner, hRecv, pszServerFileName,
				pszClientFileName, lParam);
	}

	public int HQQueryContractRank(int hOwner, int hRecv, int nRankType, int nMarketType,
	                               String jParam)
	{
		return mNativeHQService.HQQueryContractRank(hOwner, hRecv, nRankType, nMarketType,
				jParam);
	}

	public int HQQueryGeneralData(int hOwner, int hRecv, int nCallId,
	                              String sMarketTable)
	{
		return mNativeHQService.HQQueryGeneralData(hOwner, hRecv,
				nCallId, sMarketTable);
	}

	public int HQQueryHistory(int hOwner, int hRecv,
							  short nMarketID, String jCodeTableData, int nParamType, String jParam)
	{
		// The cast is a no-op because nMarketID is already a short; callers must keep the id
		// within short range before calling.
		return mNativeHQService.HQQueryHistory(hOwner, hRecv,
				nMarketID, jCodeTableData, nParamType, jParam);
	}

	public int HQQueryMarketStatus(int hOwner, int hRecv, String sMarketTable)
	{
		return mNativeHQService.HQQueryMarketStatus(hOwner, hRecv, sMarketTable);
	}

	public int HQQueryQuotation(int hOwner, int hRecv, String sMarketTable)
	{
		return mNativeHQService.HQQueryQuotation(hOwner, hRecv,
				sMarketTable);
	}

	public int HQQueryTick(int hOwner, int hRecv, short nMarketID,
	                       String jCodeTableData, String jParam)
	{
		// nMarketID is already a short, so the cast changes nothing; values above 32767 must be
		// avoided by the caller.
		return mNativeHQService.HQQueryTick(hOwner, hRecv, nMarketID,
				jCodeTableData, jParam);
	}

	public int HQQueryTrend(int hOwner, int hRecv, short nMarketID,
	                        String jCodeTableData, String jParam)
	{
		// Same short-range limit on nMarketID as the other query calls.
		return mNativeHQService.HQQueryTrend(hOwner, hRecv, nMarketID,
				jCodeTableData, jParam);
	}

	public int HQSubscribe(int hOwner, int hRecv, int nMethod, String sMarketTable)
	{
		return mNativeHQService.HQSubscribe(hOwner, hRecv, nMethod, sMarketTable);
	}

	public int HQUnSubscribe(int hOwner, int hRecv, int nMethod, String sMarketTable)
	{
		return mNativeHQService.HQUnSubscribe(hOwner, hRecv, nMethod, sMarketTable);
	}

	/**
	 * This getter and setNativeServicePtr both act on the same wrapped object that every other
	 * method here uses.
	 */
	public long getNativeServicePtr()
	{
		return mNativeHQService.getNativeHQServicePtr();
	}

	public void setNativeServicePtr(long pNativeHQPtr)
	{
		mNativeHQService.setNativeHQServicePtr(pNativeHQPtr);
	}

	public int refreshNametable()
	{
		return mNativeHQService.refreshNametable();
	}

	public int getMarketInfo(PbHQArrayRetData<PbMarketInfoRecord> retInfo, int count)
	{
		return mNativeHQService.getMarketInfo(retInfo, count);
	}

	public int getGroupList(PbHQArrayRetData<PbGroupInfoRecord> retInfo, int count)
	{
		return mNativeHQService.getGroupList(retInfo, count);
	}

	public int getMarketGroupInfo(PbHQArrayRetData<PbGroupInfoRecord> retInfo, int count, String groupName)
	{
		return mNativeHQService.getMarketGroupInfo(retInfo, count, groupName);
	}

	public int getCodeArray(PbHQArrayRetData<PbNameTableItem> retInfo, int count, String groupName)
	{
		return mNativeHQService.getCodeArray(retInfo, count, groupName);
	}

	public int[] getMarketsLimit(int[] marketIds, int marketCount)
	{
		// The returned array comes straight from the native call; marketCount is passed separately
		// from marketIds.length.
		return mNativeHQService.getMarketsLimit(marketIds, marketCount);
	}

	public int getMarketsPermission(PbHQArrayRetData<String> retInfo)
	{
		return mNativeHQService.getMarketsPermission(retInfo);
	}

	public int getCodeArrayWithLabel(PbHQArrayRetData<PbNameTableItem> retInfo, String group)
	{
		return mNativeHQService.getCodeArrayWithLabel(retInfo, group);
	}

	public int getCodeArrayWithGroup(PbHQArrayRetData<PbNameTableItem> retInfo, int marketId, String group)
	{
		return mNativeHQService.getCodeArrayWithGroup(retInfo, marketId, group);
	}

	public int getTaoliLabel(PbHQArrayRetData<PbHQLabelData> retInfo, int marketId, String codeListStr)
	{
		return mNativeHQService.getTaoliLabel(retInfo, marketId, codeListStr);
	}

	public int getCodeTableData(PbHQArrayRetData<PbNameTableItem> retInfo, int marketId, String codeListStr)
	{
		return mNativeHQService.getCodeTableData(retInfo, marketId, codeListStr);
	}

	// 根据market_id, code获取期货合约静态
	public int getFutureBaseData(PbIHQDataResult retInfo, int marketId, String contractId)
	{
		return mNativeHQService.getFutureBaseData(retInfo, marketId, contractId);
	}

	public int getQuotation(PbHQArrayRetData<PbStockRecord> retInfo, int marketId, String contractId)
	{
		return mNativeHQService.getQuotation(retInfo, marketId, contractId);
	}

	// 初始化期权行情
	public int initOptionQuotation()
	{
		return mNativeHQService.initOptionQuotation();
	}

	// 期权筛选接口
	public int getOptionArray(PbHQArrayRetData<PbLocalAllOptionData> retInfo, PbOptionFilterParam returnVal)
	{
		// The overload is chosen by the static type of the second argument; a PbOptionFilterParam
		// goes to the filter entry.
		return mNativeHQService.getOptionArrayViaFilter(retInfo, returnVal);
	}

	// 期权套保接口
	public int getOptionArray(PbHQArrayRetData<PbLocalAllOptionData> retInfo, PbOptionTbaoParam returnVal)
	{
		// A PbOptionTbaoParam argument routes to the Tbao entry instead.
		return mNativeHQService.getOptionArrayViaTbao(retInfo, returnVal);
	}

	// 期权手动获取；search方式
	public int getOptionArray(PbHQArrayRetData<PbLocalAllOptionData> retInfo, int marketId, String strData,
	                          int marketCount, int isAll)
	{
		// The int and String form routes to the search entry, with marketCount and isAll passed
		// through unchanged.
		return mNativeHQService.getOptionArrayViaSearch(retInfo, marketId, strData, marketCount, isAll);
	}

	public int damageNametable(int nameFlag)
	{
		return mNativeHQService.damageNametable(nameFlag);
	}

	public int getOptionAllBDList(PbIHQDataResult retInfo, int marketId)
	{
		return mNativeHQService.getOptionAllBDList(retInfo, marketId);
	}

	public int getOptionBDList(PbIHQDataResult retInfo, int marketId)
	{
		return mNativeHQService.getOptionBDList(retInfo, marketId);
	}

	// 传入空列表时按无参数查询
	public int getOptionBDArray(PbHQArrayRetData<PbContractKey> retInfo,
	                            ArrayList<PbContractKey> keyList, int month)
	{
		// Only a null keyList takes the else branch; a non-null empty list goes through here and
		// sends two zero-length arrays with the given month.
		if (keyList != null)
		{
			// Builds parallel arrays in which index i of both comes from keyList.get(i); for
			// example, keys (10, "a") and (20, "b") become [10, 20] and ["a", "b"].
			int nCount = keyList.size();
			int[] marketIds = new int[nCount];
			String[] contractArray = new String[nCount];
			for (int i = 0; i < nCount; i++)
			{
				// A null element in keyList throws NullPointerException here.
				marketIds[i] = keyList.get(i).m_market_id;
				// new String copies m_code and throws NullPointerException if a key's m_code is
				// null.
				contractArray[i] = new String(keyList.get(i).m_code);
			}
			return mNativeHQService.getOptionBDArray(
					retInfo, marketIds, contractArray, month);
		}
		else
		{
			// With a null list both arrays are null and month is replaced by 0, whatever value the
			// caller passed.
			return mNativeHQService.getOptionBDArray(retInfo, null, null, 0);
		}
	}

	public int getOptionBDData(PbHQArrayRetData<PbStockRecord> retInfo, int marketId,
	                           String strCode)
	{
		return mNativeHQService.getOptionBDData(retInfo, marketId, strCode);
	}

	// 释放空闲内存
	public int releaseIdleMemory(int time)
	{
		return mNativeHQService.releaseIdleMemory(time);
	}

	public int setOptionMarket(int marketId, int[] marketArray, int size)
	{
		// size is passed separately from marketArray.length, so the caller keeps the two
		// consistent.
		return mNativeHQService.setOptionMarket(marketId, marketArray, size);
	}

	// 获取期权交易月份列表
	public int getOptionDateArray(PbHQArrayRetData<String> retInfo, int market,
	                              String strCode)
	{
		return mNativeHQService.getOptionDateArray(retInfo, market, strCode);
	}

	// 设置计算标志
	public int setCalcFlag(int flag, String marketString)
	{
		return mNativeHQService.setCalcFlag(flag, marketString);
	}

	// 期权静态查询
	public int getOptionBaseData(PbHQArrayRetData<PbLocalAllOptionData> retInfo, int marketId, String contractId)
	{
		return mNativeHQService.getOptionBaseData(retInfo, marketId, contractId);
	}

	// 股票静态
	public int getStockBaseData(PbIHQDataResult retInfo, int marketId, String contractId)
	{
		return mNativeHQService.getStockBaseData(retInfo, marketId, contractId);
	}

	// 股票扩展静态
	public int getStockBaseExData(PbIHQDataResult retInfo, int marketId, String contractId)
	{
		return mNativeHQService.getStockBaseExData(retInfo, marketId, contractId);
	}

	// 查询某个品种是不是交易日
	public int isTradingDay(int marketId, int calcDate)
	{
		// The result is the native int as returned, not a boolean.
		return mNativeHQService.isTradingDay(marketId, calcDate);
	}
}

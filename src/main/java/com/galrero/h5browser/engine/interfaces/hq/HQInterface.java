package com.galrero.h5browser.engine.interfaces.hq;

import android.support.annotation.Nullable;

public interface HQInterface {
	public String hqGetNameTable(int marketCode);
	
	public String hqGetTrend(int marketCode, String pszCode, String jsonParam);
	
	public String hqGetBaseData(int marketCode, String pszCode, int basicDataType, String jsonParam);

	public String hqGetGeneralData(int funcNo, String jsonParam);
	
	public void hqQueryGeneralData(int funcNo, String jsonParam);
	
	public String hqGetTick(int marketCode, String pszCode, String jsonParam);
	
	public String hqGetContractRank(int rankTypeRange, int rankField, String jsonParam);

	public void hqQueryContractRank(int rankTypeRange, int rankField, @Nullable String jsonParam);
	
	public void hqQueryTick(int wMarketID, String pszCode, @Nullable String jsonParam);
	
	public String hqGetHistory(int marketCode, String pszCode, int historyDataType, String jsonParam);
	
	public int hqCheckActive(int connectionCode);

	public String hqGetDueDate(String hqCode, String hqMarket);
	
	public int hqGetOptionStrikeUnit(String hqCode, String hqMarket);
	
	public String hqGetOptionRecordStep(String hqCode, String hqMarket, String hqDefineJson);
	
	public String getHQZLHY(int maxAmount);
	
	public String hqGetNowPrice(String hqCode, String hqMarket);
	
	public String hqGetIsTradingDay(String hqMarket, String hqDate);
	
	public int hqGetGroupFlag(String hqCode, String hqMarket);
	
	public int hqGetHqType(String hqCode, String hqMarket, int nGroupFlag);
	
	public String hqGetMarketInfo(int marketId);
	
	public String hqGetWTInfo(String hqCode, String hqMarket, int cid);
	
	public String hqGetZDInfo(String hqCode, String hqMarket);
	
	public String hqGetLastBasePrice(String hqCode, String hqMarket);
	
	public String hqGetStockAttr(String hqMarket, String hqCode);
	
	public String hqGetInfoByHQID(String hqMarket, String hqCode, String hqFieldID);
	
	public String getHQInfo(String hqCode, String hqMarket);

	public void hqQueryTrend(int marketCode, String pszCode, String jsonParam);
	
	public void hqQueryBaseData(int basicDataType, String jsonParam);
	
	public void hqQueryHistory(int marketCode, String pszCode, int historyDataType, @Nullable String jsonParam);

	public void hqQueryQuotation(String jsonParam);
	
	public void hqUnSubscribe(int subscriptionType, String jsonParam);
	
	public void hqSubscribe(int subscriptionType, String jsonParam);
	
	/**
	 * @return 以 \u0003 分隔连接串名称
	 */
	public String getHQDetailRecentBrowe(int count);
	
	public String hqGetConnectionInfo();

	/**
	 * 清除行情队列缓存
	 */
	public void hqClearQueryQueue();

	public String hqGetQuotation(int marketCode, String pszCode, String jsonParam);

	public String hqGetMarketStatus(int marketTypeInt);

	/**
	 * @return 查询商品的交易时间段
	 */
	public String getHQTradeTimeSection(String hqCode, String hqMarket);

	/**
	 * @return 获取该合约价格档次
	 */
	public int hqGetPriceRate(String hqCode, String hqMarket);

	/**
	 * 获取合约小数位数
	 */
	public int hqGetPriceDecimal(String hqCode, String hqMarket);

	public int hqReConnect(int connectionCode);

	public int hqDisconnect(int connectionCode);

	public int hqConnect(int loginType, String jsonParam);

	public String hqGetModuleName();

	public int hqGetRunStatus();

	public int hqGetModuleVersion();
	public void hqQueryConfigFile(String file,String dir, String jsonParam);
}

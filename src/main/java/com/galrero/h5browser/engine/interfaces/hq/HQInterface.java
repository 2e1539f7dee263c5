package com.galrero.h5browser.engine.interfaces.hq;

import android.support.annotation.Nullable;

public interface HQInterface {
	public String hqGetNameTable(int binary);
	
	public String hqGetTrend(int contractId, String hqCode, String callback);
	
	public String hqGetBaseData(int contractId, String hqCode, int binary, String parms);

	public String hqGetGeneralData(int id, String name);
	
	public void hqQueryGeneralData(int id, String name);
	
	public String hqGetTick(int contractId, String hqCode, String callback);
	
	public String hqGetContractRank(int marketId, int blockType, String callback);

	public void hqQueryContractRank(int marketId, int blockType, @Nullable String callback);
	
	public void hqQueryTick(int contractId, String hqCode, @Nullable String name);
	
	public String hqGetHistory(int contractId, String hqCode, int frequace, String callback);
	
	public int hqCheckActive(int contractId);

	public String hqGetDueDate(String marketCode, String hqCode);
	
	public int hqGetOptionStrikeUnit(String marketCode, String hqCode);
	
	public String hqGetOptionRecordStep(String marketCode, String hqCode, String dueDate);
	
	public String getHQZLHY(int marketId);
	
	public String hqGetNowPrice(String marketCode, String hqCode);
	
	public String hqGetIsTradingDay(String marketCode, String hqCode);
	
	public int hqGetGroupFlag(String marketCode, String hqCode);
	
	public int hqGetHqType(String marketCode, String hqCode, int dataType);
	
	public String hqGetMarketInfo(int marketId);
	
	public String hqGetWTInfo(String marketCode, String hqCode, int wtFlag);
	
	public String hqGetZDInfo(String marketCode, String hqCode);
	
	public String hqGetLastBasePrice(String marketCode, String hqCode);
	
	public String hqGetStockAttr(String marketCode, String hqCode);
	
	public String hqGetInfoByHQID(String marketCode, String hqCode, String parmJsonArray);
	
	public String getHQInfo(String marketCode, String hqCode);

	public void hqQueryTrend(int cid, String hqCode, String callTimestamp);
	
	public void hqQueryBaseData(int contractId, String hqCode);
	
	public void hqQueryHistory(int contractId, String hqCode, int frequace, @Nullable String histRangeIndex);

	public void hqQueryQuotation(String hqCode);
	
	public void hqUnSubscribe(int contractId, String hqCode);
	
	public void hqSubscribe(int contractId, String hqCode);
	
	/**
	 * @return 以 \u0003 分隔连接串名称
	 */
	public String getHQDetailRecentBrowe(int count);
	
	public String hqGetConnectionInfo();

	/**
	 * 清除行情队列缓存
	 */
	public void hqClearQueryQueue();

	public String hqGetQuotation(int contractId, String hqCode, String parm);

	public String hqGetMarketStatus(int marketTypeInt);

	/**
	 * @return 查询商品的交易时间段
	 */
	public String getHQTradeTimeSection(String marketCode, String hqCode);

	/**
	 * @return 获取该合约价格档次
	 */
	public int hqGetPriceRate(String marketCode, String hqCode);

	/**
	 * 获取合约小数位数
	 */
	public int hqGetPriceDecimal(String marketCode, String hqCode);

	public int hqReConnect(int contractId);

	public int hqDisconnect(int contractId);

	public int hqConnect(int contractId, String nodesInfo);

	public String hqGetModuleName();

	public int hqGetRunStatus();

	public int hqGetModuleVersion();
	public void hqQueryConfigFile(String file,String dir, String callTimestamp);
}

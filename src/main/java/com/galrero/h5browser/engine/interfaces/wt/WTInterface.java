package com.galrero.h5browser.engine.interfaces.wt;

import android.webkit.JavascriptInterface;

/**
 * Trading bridge keyed by connection id nCID. Request methods return an int code, and the matching
 * method with the Re suffix later returns the reply text.
 */
public interface WTInterface {
	/**
	 * 获取登录列表
	 */
	public String wtGetLoginList();
	
	/**
	 * @param connectID
	 */
	public String wtGetLoginDetailList(int connectID);
	
	/**
	 * @param yybID
	 */
	public String wtGetXWH(String yybID);
	
	/**
	 * @param yybID
	 */
	public String wtGetGDZH(String yybID);
	
	/**
	 * Returns the trading counter info as a string.
	 */
	public String wtGetJYGT();
	
	/**
	 * Returns the trading run state.
	 */
	public String wtGetRunStat();
	
	/**
	 * Returns trading module info.
	 */
	public String wtGetModuleInfo();
	
	/**
	 * Extra fields for hqCode are selected by the JSON parameter.
	 */
	public String wtGetHQInfo(String hqCode, String jsonParameter);
	
	/**
	 * Returns an int for the given trade market and stock code.
	 */
	public int wtGetMSSL(String jyMarket, String stcokCode);
	
	/**
	 * Classifies the hqCode on the given trade market as a gold future or spot contract.
	 */
	public int wtIsGoldFutureOrSpot(String hqCode, String hqMarket);
	
	/**
	 * Classifies the spot hqCode by which rule applies, futures or securities.
	 */
	public int wtIsSpotQHorZQRule(String hqCode, String hqMarket);
	
	/**
	 * Reads one value from the current account by key.
	 */
	public String wtGetCurrentAccountInfo(String key);

	/**
	 * Returns account info for the connection.
	 */
	public String wtGetConnectionAccountInfo();
	
	/**
	 * Maps a quote code to its stock trade market.
	 */
	public String wtGetGPTradeMarketFromHQCode(String hqCode);

	/**
	 * Connection id to pass as nCID to the other methods.
	 */
	public int wtGetCurrentConnectionCID();
	
	/**
	 * <p>标题: 交易请求</p>
	 */
	public int wtGeneralRequest(int nCID, int nRequestID, String jsonStr);
	
	/**
	 * <p>标题: 交易请求及应答</p>
	 */
	public String wtGeneralRequestRe(int nCID, int nRequestID);
	
	/**
	 * <p>标题: 连接打开</p>
	 */
	public boolean wtGetIsConnected(int nCID);
	
	/**
	 * <p>标题: 登出</p>
	 */
	public int wtLoginOut(int nCID);
	
	/**
	 * <p>标题: 登录应答</p>
	 */
	public String wtLoginRe(int nCID);
	
	/**
	 * <p>标题: 订阅模拟现货资金账户信息</p>
	 */
	public void wtRequestSpotHold(int nCID);
	
	/**
	 * <p>标题: 同步刷新</p>
	 */
	public void wtSynFlash(int nCID);
	
	/**
	 * <p>标题: 委托撤单</p>
	 */
	public int wtCancelEntrust(int nCID, String jsonStr);
	
	/**
	 * <p>标题: 委托下单</p>
	 */
	public int wtEntrustOrder(int nCID, String jsonStr);
	
	/**
	 * <p>标题: 查询委托</p>
	 */
	public int wtQueryEntrust(int nCID, String request);
	
	/**
	 * <p>标题: 查询资金</p>
	 */
	public int wtQueryMoney(int nCID, String request);
	
	/**
	 * <p>标题: 查询股票余额</p>
	 */
	public int wtQueryStock(int nCID, String request);
	
	/**
	 * <p>标题: 查询股票购买</p>
	 */
	public int wtQueryStockBuy(int nCID, String request);
	
	/**
	 * <p>标题: 查询股票帐户</p>
	 */
	public int wtQueryStockAcc(int nCID, String request);
	
	/**
	 * <p>标题: 查询成交</p>
	 */
	public int wtQueryBargain(int nCID, String request);
	
	/**
	 * <p>标题: 查询委托应答</p>
	 */
	public String wtQueryEntrustRe(int nCID);
	
	/**
	 * <p>标题: 查询资金应答</p>
	 */
	public String wtQueryMoneyRe(int nCID);
	
	/**
	 * <p>标题: 查询股票余额应答</p>
	 */
	public String wtQueryStockRe(int nCID);
	
	/**
	 * <p>标题: 查询股票账户应答</p>
	 */
	public String wtQueryStockAccRe(int nCID);
	
	/**
	 * <p>标题: 查询股票购买应答</p>
	 */
	public String wtQueryStockBuyRe(int nCID);
	
	/**
	 * <p>标题: 查询成交应答</p>
	 */
	public String wtQueryBargainRe(int nCID);
	
	/**
	 * <p>标题: 查询现货持仓盈亏</p>
	 */
	@JavascriptInterface
	public String wtQueryFDYKRe(int nCID);
	
	/**
	 * <p>标题: 查询持仓市值应答</p>
	 */
	@JavascriptInterface
	public String wtQueryCCSZRe(int nCID);
	
	/**
	 * <p>标题: 检测间隔</p>
	 */
	public void wtCheckActive(int nCID);
	
	/**
	 * <p>标题: 设置账户登出状态 </p>
	 */
	public void wtSetCurrentAccLoginOutState();
	
	/**
	 * <p>标题: socket状态切换</p>
	 */
	public void wtLoginOverBat(int nCID);
	
	/**
	 * <p>标题: 通信加密 </p>
	 */
	public String wtEncrypt(int nCID, String strSrc);
	
	/**
	 * <p>标题: 通信解密 </p>
	 */
	public String wtDecrypt(int nCID, String strSrc);
	
	/**
	 * <p>标题: 清除连接 </p>
	 */
	public int wtCleanRequest(int nCID);
	
	/**
	 * <p>标题: 重置账户在线保持计时器</p>
	 */
	public void wtResetKeepAccOnlineTimer();
	
	/**
	 * <p>标题: 基础币种相关数据</p>
	 */
	@JavascriptInterface
	public String wtGetBaseCurrencyMoneyData(int nCID);

	/**
	 * <p>标题: 穿透查询</p>
	 */
	@JavascriptInterface
	public void wtGetChuanTouInfo(String strParm);

	/**
	 * 获取hqcode对应的交易合约
	 * @param jyMarket 交易市场
	 * @param hqCode 行情市场
	 * @return 交易合约
	 */
	@JavascriptInterface
	public String wtGetTradeContract(String jyMarket, String hqCode, String isChuanTou);
	
    /**
     * <p>标题: 设置穿透内容</p>
     */
	@JavascriptInterface
	public void wtGetChuanTouForTrade(String strParm);

	/**
	 *
	 * @param accountID 账户ID
	 * @param agreementId 合同Id
	 * @param subTypeName 子类型
     */
	public void wtRemoveYunTradeUserId(String accountID, String agreementId, String subTypeName);
	/**
	 *
	 * @param yunLserId 云交易id
	 * @param yunAgreementId 云交易合同Id
     */
	@JavascriptInterface
	public void wtSetYunTradeAgreementId(String yunLserId, String yunAgreementId);
	/**
	 *
	 * @param nCID 连接ID
     */
	public String wtGetYunTradeUserId(int nCID);

	/**
	 * Starts the cloud trade check and returns a status code.
	 */
	public int wtStartYunTradeCheck();



}

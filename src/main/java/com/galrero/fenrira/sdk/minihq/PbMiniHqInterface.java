/*
 * Declares the page-facing contract for quote and trade data that PbHQandTrade implements. Methods
 * marked @JavascriptInterface are callable from a WebView page, and most return JSON text. The
 * public-data pair stores and reads short strings under a key, with values limited to 1024
 * characters.
 */
package com.galrero.fenrira.sdk.minihq;

import android.webkit.JavascriptInterface;

public interface PbMiniHqInterface {


    /**
     * 根据合约的定位信息，获取合约的行情部分数据
     *
     * @param marketId 合约的Market
     * @param code     合约Code
     * @return 合约的行情基础信息
     */
    @JavascriptInterface
    String getHQDetail(String marketId, String code);


    /**
     * 获取委托价格小数位
     *
     * @param code   合约代码
     * @param market 合约类型
     * @return 委托小数位数
     */
    @JavascriptInterface
    int getHQPriceDecimal(String code, String market);

    /**
     * 获取主力合约数据
     *
     * @param num 最大数量
     */
    @JavascriptInterface
    String getHQZLHY(int num);

    /**
     * 获取行情名称表项
     *
     * @return 返回字符数据格式为json格式
     */
    @JavascriptInterface
    String getNameTable(int nMarketid);

    /**
     * @return 自选股中的合约数据信息
     */
    @JavascriptInterface
    String getSelfStock(int num);

    /**
     * @return 获取当前交易连接CID及账户信息, json格式
     */
    @JavascriptInterface
    String getTradeCurrentConnectionCID();

    /**
     * @param nCID
     * @return 获取指定CID下的持仓信息, json格式
     */
    @JavascriptInterface
    String getTradeHoldStock(int nCID);

    /**
     * @param nCID
     * @return 获取指定CID下的资金信息, json格式
     */
    @JavascriptInterface
    String getTradeMoney(int nCID);

    /**
     * 获取公共存储数据
     *
     * @param key 需要存储的变量唯一标识
     * @return 当前key保存的value, 注意, 存储大小不能超过 1K
     */
    public String getPublicData(String key);

    /**
     * Method to get a device unique identifier.
     */
    public String getUUID();

    /**
     * Sends a history query for one contract with a time flag and time text. The int returned is
     * the one PbHQController.HQQueryHistory gives back in PbHQandTrade.
     */
    public int hqQueryHistory(int marketId, String nameTableInfo, int timeflag, String timeInfoStr);

    /**
     * 订阅合约数据
     */
    @JavascriptInterface
    void hqSubscribe(int sourceType, String actionInfo);

    /**
     * 存储公共数据(最大1024的字符)
     *
     * @param key   需要存储的变量唯一标识
     * @param value 需要存储的变量值，最大1K
     * @return 是否存储成功, 注意, 存储大小不能超过 1K
     */
    public boolean storePublicData(String key, String value);
}

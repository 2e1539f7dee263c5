package com.galrero.hqunit.data;

/**
 * 市场状态：交易日、行情时间、收到时间和市场的交易状态。
 */
public class PbMarketStatusRecord {
    public int m_trade_date;
    public int m_quote_time;
    public int m_receive_time;
    public byte m_market_status;

    public void setData(int tradeDate, int quoteTime, int receiveTime, byte marketStatus) {
        m_trade_date = tradeDate;
        m_quote_time = quoteTime;
        m_receive_time = receiveTime;
        m_market_status = marketStatus;
    }
}

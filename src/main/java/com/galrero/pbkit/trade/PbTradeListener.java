package com.galrero.pbkit.trade;

/**
 * 模块工作模块的回调协议
 */
public interface PbTradeListener {
}

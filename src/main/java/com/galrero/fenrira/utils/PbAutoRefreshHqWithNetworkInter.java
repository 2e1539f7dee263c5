package com.galrero.fenrira.utils;

/**
 * 当需要请求哪些行情（有的页面批量，有的单个合约请求）,有最新行情是需要在界面获取最新行情，那有这个来完成
 */
public interface PbAutoRefreshHqWithNetworkInter {
    /**
     * 行情请求 更新行情
     */
	void requestHqPush();
}

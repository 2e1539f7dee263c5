package com.galrero.fenrira.settings.bean;

/**
 * One trade log file entry.
 */
public class PbTradeLogBean {
    public int date;						// 日期
    public String tradeDate; 				// 交易日志日期
    public String tradeAccount; 				// 交易账号
    public long fileSize; 					// 文件大小 KB
    public String dateDirPath; 				// 文件夹路径
}

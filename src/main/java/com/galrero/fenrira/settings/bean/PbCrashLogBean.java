/*
 * Holds one dated log folder with its selection state, total size and the trade logs inside it.
 */
package com.galrero.fenrira.settings.bean;

import java.util.ArrayList;

public class PbCrashLogBean {
    /**
     * Key that PbLogComparator sorts by.
     */
    public int id;
    public boolean isChecked; 				// 是否选中；
    public String tradeDate; 					// 行情日期
    public String tradeAccount; 				// 交易账号
    public String dateDirName; 				// 文件夹名字
    public long allFileSize; 					// 文件所占 M
    public String dateDirPath; 				// 文件夹完整路径
    public ArrayList<PbTradeLogBean> tradeLogList;// 对应的交易日志信息
}

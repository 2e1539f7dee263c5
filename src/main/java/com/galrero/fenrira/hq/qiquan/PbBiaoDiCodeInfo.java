package com.galrero.fenrira.hq.qiquan;

/**
 *  定义标的合约的信息
 */

public class PbBiaoDiCodeInfo {
    public String pbCode = new String();   // pbcode
    public String name = new String();  // 名称
    public String code = new String();  // 合约代码
	public short marketId;   // 市场号
	public int date; // 合约月份/日期
	/**
	 * -1 means no type has been assigned yet.
	 */
	public int biaodiType = -1; //标的期权类型
	public String showName = new String(); //展示的名称
	public int optionmarketId; //期权市场号
}

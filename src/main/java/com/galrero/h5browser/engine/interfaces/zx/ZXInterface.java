package com.galrero.h5browser.engine.interfaces.zx;

/**
 * Watchlist access. An entry is identified by the quote code, the trade code and the record id
 * together, so add, delete and lookup must pass the same triple.
 */
public interface ZXInterface {

	/**
	 * 添加自选股
	 * 
	 * @param dpHQCode
	 * @param wtHQCode
	 * @param recordID
	 */
	public void addSelfStock(String dpHQCode, String wtHQCode, String recordID);
	
	/**
	 * 删除自选股
	 * 
	 * @param dpHQCode
	 * @param wtHQCode
	 * @param recordID
	 * 
	 */
	public int deleteSelfStock(String dpHQCode, String wtHQCode, String recordID);
	
	/**
	 * 获取自选股信息
	 * 
	 * @param nSortType  排序类型
	 */
	public String  getSelfStock(int nSortType);

	/**
	 * 当前商品是否为自选股
	 * 
	 * @param dpHQCode
	 * @param wtHQCode
	 * @param recordID
	 */
	public int  isSelfStock(String dpHQCode, String wtHQCode, String recordID);

}

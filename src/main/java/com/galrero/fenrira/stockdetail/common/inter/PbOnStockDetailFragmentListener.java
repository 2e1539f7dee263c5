/*
 * Declares a callback through which a detail page receives an updated PbStockRecord.
 */
package com.galrero.fenrira.stockdetail.common.inter;

import com.galrero.uimanager.data.PbStockRecord;

/**
 * 更新详情页的股票数据
 * 
 *
 */
public interface PbOnStockDetailFragmentListener {

	public void updateStockData(PbStockRecord record);
}

/*
 * Groups one underlying's name, codes and market ids with its list of contract entries, which are
 * appended in order and read back by index, where an out-of-range index returns null instead of
 * throwing.
 */
package com.galrero.fenrira.hq.qiquan;

import java.util.ArrayList;

/**
 *  定义标的期权
 */

public class PbBiaoDiData {
	public String optionBDName = new String();
	public String targetSymbol = new String();  // 标的的合约代码
	public String code = new String();
	public int marketId ;
	public int optionmarketId;
	public ArrayList<PbBiaoDiCodeInfo> mBiaoDiCodeInfoList = new ArrayList<PbBiaoDiCodeInfo>();
	
	public PbBiaoDiData() {
	}

	public void addBiaoDiCodeInfo(PbBiaoDiCodeInfo info) {
		
		if (mBiaoDiCodeInfoList != null) {
			mBiaoDiCodeInfoList.add(info);
		}
	}

	public PbBiaoDiCodeInfo getBiaoDiCodeInfo(int index) {
		if (mBiaoDiCodeInfoList != null) {
			if (index >= 0 && index < mBiaoDiCodeInfoList.size()) {
				return mBiaoDiCodeInfoList.get(index);
			}
		}
		return null;
	}
}

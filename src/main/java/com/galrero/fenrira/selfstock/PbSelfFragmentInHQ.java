package com.galrero.fenrira.selfstock;

/**
 * 自选合约页面,位于行情页面
 */
public class PbSelfFragmentInHQ extends PbSelfStockFragment{

}

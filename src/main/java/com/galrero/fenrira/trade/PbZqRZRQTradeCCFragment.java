package com.galrero.fenrira.trade;

import com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;

// 融资融券专用持仓
public class PbZqRZRQTradeCCFragment extends PbZQTradeChiCangFragment {

}

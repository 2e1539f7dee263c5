package com.galrero.fenrira.trade;

import com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;

//融资融券成交
public class PbZqRZRQTradeCJFragment extends PbZQTradeChengJiaoFragment {
}

package com.galrero.fenrira.trade;

import com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeWTFragment;

//融资融券委托
public class PbZqRZRQTradeWTFragment extends PbZQTradeWTFragment {
}

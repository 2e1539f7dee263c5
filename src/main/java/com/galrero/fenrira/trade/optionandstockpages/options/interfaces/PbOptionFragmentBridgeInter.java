/*
 * Declares an empty outer interface and a nested extension of it. Through the nested interface,
 * callers can set progress-bar visibility and read the current, next and previous option records,
 * the current stock record and its code info, and a shared Handler. They can also query the
 * expanded state, cancel the list state, show a no-result hint for a given fragment and report
 * refresh clicks.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.interfaces;

import android.os.Handler;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeBaseFragment;

public interface PbOptionFragmentBridgeInter {
    interface PbOptionOrderAndBaseFragmentBridge extends PbOptionFragmentBridgeInter {
        void setProgressBar(int visibility);
        boolean getIsFromHQDetail();
        PbStockRecord getCurrentOptiondata();
        PbStockRecord getNextOptionData();
        PbStockRecord getPreOptionData();
        PbCodeInfo getCurrentOptionCodeInfo();
        PbStockRecord getCurrentStockdata();
        void onCurrentOptionChanged();
        Handler getBaseHandler();
        boolean isExpanded();
        void cancelListState();
        void setNoResultHintView(int hintType, PbQQTradeBaseFragment pbQQTradeBaseFragment);
        void onRefreshBtnClicked();
    }

}

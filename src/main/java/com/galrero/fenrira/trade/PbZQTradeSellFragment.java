/*
 * Turns the inherited stock buy page into the sell page by giving it the sell page id, the sell
 * direction and a sell-styled order button, and by showing only the sell choice group for RZRQ
 * accounts.
 */
package com.galrero.fenrira.trade;

import android.view.View;
import android.widget.RadioGroup;

import com.galrero.fenrira.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * Description : 证券买卖页面
 */
public class PbZQTradeSellFragment extends PbZQTradeBuyFragment {
    public static final String TAG = "PbZQTradeSellFragment";

    @Override
    public void initPageInfo() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL;
        // The same page id serves as both owner and receiver.
        mOwner = mPagerId;
        mReceiver = mPagerId;
    }

    @Override
    public void initBuySellBtnView() {
        // Marks the page as the sell side before the button is styled.
        mMMLB = '1';
        mIsBuyOrSellView = false;
        // The button text and background change only when the button view exists.
        if (mBtnBuySell != null) {
            mBtnBuySellBtnPar.setBackgroundResource(R.drawable.pb_selector_trade_zq_sell_btn);
            mBtnBuySell.setText("卖出");
        }

        // 仅融资融券账户可以选择 买入/卖出 的 担保品/普通
        mRzRqBuyChoose = (RadioGroup)mView.findViewById(R.id.pb_zq_xd_rzrq_buy_viewchoose) ;
        mRzRqSellChoose = (RadioGroup)mView.findViewById(R.id.pb_zq_xd_rzrq_sell_viewchoose);
        // For accounts where isRZRQAccount is true, only the sell choice group is shown, and this
        // fragment listens for its changes. Otherwise both groups are hidden.
        if (isRZRQAccount())
        {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.VISIBLE);
            mRzRqSellChoose.setOnCheckedChangeListener(this);
        }
        else
        {
            mRzRqBuyChoose.setVisibility(View.GONE);
            mRzRqSellChoose.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows the deal list for the current trading account and rebuilds it off the UI thread. Trade
 * pushes, resume, un-hide and the end of the parent layout's expand or collapse all call
 * updateListAsync. That method builds the rows on the base class's single worker thread and sends
 * them back as a DEAL_LIST_UPDATE_COMPLETE message through the handler borrowed from the parent
 * fragment. onOtherMsgReceived then gives the rows to the adapter. Push handling and delivery are
 * both skipped while the parent layout is mid-expand, and the handler listener is added on resume
 * or show and removed on pause, hide or destroy.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.adapters.DealListAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.DealDataManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHTradeDealingsFragment extends PbTradeDetailBaseFragment< DealingsViewHolder >
{
    /**
     * Negative private message code for a finished list build; onOtherMsgReceived matches it
     * against msg.what.
     */
    private static final int DEAL_LIST_UPDATE_COMPLETE = -601;

    private DealListAdapter mListAdapter;

    @Override
    public void initData()
    {
        super.initData();

        // Must run before the adapter is built, because it swaps mBaseHandler for the parent
        // fragment's handler, which the adapter then receives.
        setHandlerListener();

        mListAdapter = new DealListAdapter(mActivity, mBaseHandler);
        viewHolder.setAdapter(mListAdapter);
    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo,
            int errorCode)
    {
        if(nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE)
        {
            boolean isNeedUpdate = false;
            switch(nFunctionNo)
            {
                case 56004:
                    // For 56004 only a push whose STEP_TSLB field parses to 3 triggers a refresh;
                    // any other value leaves isNeedUpdate false.
                    isNeedUpdate = PbSTD.StringToInt( jData.getAsString( PbSTEPDefine.STEP_TSLB)) == 3;
                    break;

                case 56006:
                    isNeedUpdate = true;
                    break;
            }

            if(!isNeedUpdate)
            {
                return;
            }

            // While the parent is expanding the push is dropped; the listener from
            // setupLayoutListener rebuilds the whole list from DealDataManager when the animation
            // ends.
            IExpandingListLayout activity = ExpandingUtils.getParentDelegate(getActivity());
            if(activity != null && activity.isContentExpanding())
            {
                return;
            }
            updateListAsync();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // isHidden() already reflects the new state here, so it matches the hidden argument.
        if(!isHidden())
        {
            // The listener is re-registered before the refresh so the completion message sent from
            // the worker thread reaches this fragment.
            setHandlerListener();
            updateListAsync();
            setupLayoutListener();
        }
        else
        {
            unregisterHandlerListener();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo,
            int nSize, int nReqNo, int errorCode)
    {
        if(msg.what == DEAL_LIST_UPDATE_COMPLETE)
        {
            IExpandingListLayout activity = ExpandingUtils.getParentDelegate(getActivity());
            // Checked again on delivery because an expansion may start between the worker build
            // and message arrival; the result is then discarded, not queued.
            if(activity != null && activity.isContentExpanding())
            {
                return;
            }
            // msg.obj is the JSONArray built in updateListAsync, which never sends one that
            // OptionStockUtils.isEmpty reports empty.
            mListAdapter.setResultData((JSONArray)msg.obj);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterHandlerListener();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        unregisterHandlerListener();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(!isHidden())
        {
            setHandlerListener();
            updateListAsync();
            setupLayoutListener();
        }
    }

    @Override
    public DealingsViewHolder getViewHolder()
    {
        return new DealingsViewHolder(getActivity());
    }

    /**
     * 设置或重新设置Handler监听器
     */
    private void setHandlerListener()
    {
        // Requires the parent fragment to be a PbTradeBaseFragment; the cast fails otherwise.
        PbTradeBaseFragment parentFragment = (PbTradeBaseFragment)getParentFragment();
        // Replaces the handler made in the base onCreate, so this page sends through the parent's
        // handler and joins its listener list.
        mBaseHandler = parentFragment.mBaseHandler;
        if(mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler)mBaseHandler).addOnMsgListeners(this);
        }
    }

    /**
     * 注销Handler监听器
     */
    private void unregisterHandlerListener()
    {
        PbTradeBaseFragment parentFragment = (PbTradeBaseFragment)getParentFragment();
        mBaseHandler = parentFragment.mBaseHandler;
        if(mBaseHandler instanceof TradeDetailHandler)
        {
            ((TradeDetailHandler)mBaseHandler).removeMsgListeners(this);
        }
    }

    public void selfUpdate()
    {
        // Issues Request_DRCJ for the current cid with this page's owner and receiver ids, then
        // points the data manager at mBaseHandler.
        PbJYDataManager.getInstance().Request_DRCJ(PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    private void updateListAsync()
    {
        // Runs on the single worker executor, so overlapping refresh requests build one after
        // another in call order.
        post(() ->
        {
            JSONArray result = DealDataManager.getInstance().updateDealListData();
            // An empty result sends no message, so the adapter keeps showing its previous rows.
            if(OptionStockUtils.isEmpty(result))
            {
                return;
            }
            sendMsg(DEAL_LIST_UPDATE_COMPLETE, result);
        });
    }

    @Override
    public int getOwner()
    {
        // Owner, pager and receiver share one page id; initData copies owner and receiver into
        // mOwner and mReceiver.
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public int getPagerId()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    @Override
    public int getReceiver()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ;
    }

    public DealingsViewHolder getCurrentHolder()
    {
        return viewHolder;
    }

    private void setupLayoutListener()
    {
        // Set on every resume or show; it rebuilds the list once an expand or collapse finishes,
        // which covers pushes and deliveries skipped during the animation.
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        if(parentDelegate != null)
        {
            parentDelegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener()
            {
                @Override
                public void onCollapseEnd()
                {
                    updateListAsync();
                }

                @Override
                public void onCollapseStart()
                {

                }

                @Override
                public void onExpandingEnd()
                {
                    updateListAsync();
                }

                @Override
                public void onExpandingStart()
                {

                }
            });
        }
    }
}

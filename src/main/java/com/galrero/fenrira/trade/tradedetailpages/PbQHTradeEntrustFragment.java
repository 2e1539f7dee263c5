/*
 * Shows the entrust list for the current account, following the deal page's pattern with a few
 * differences. On show, resume and selfUpdate it also sends a fresh Request_DRWT and keeps the
 * returned id in mRequestCode[0]. The list is then rebuilt on the worker thread and delivered as a
 * LIST_UPDATE_COMPLETE message. Each resume installs a new EntrustListAdapter using the current
 * mbShowGaiJia flag. The handler listener is removed only on hide and destroy, not on pause.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.tradedetailpages.adapters.EntrustListAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.EntrustDataManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQHTradeEntrustFragment extends PbTradeDetailBaseFragment< EntrustViewHolder >
{
    /**
     * Read only when onResume builds the EntrustListAdapter, so a change through setShowGaiJia
     * shows after the next resume.
     */
    private boolean mbShowGaiJia = true;
    /**
     * Only index 0 is ever written; it holds the id returned by the latest Request_DRWT.
     */
    private int []  mRequestCode;

    private static final int LIST_UPDATE_COMPLETE = -30001;

    @Override
    public void initData()
    {
        super.initData();
        setupHandlerListener();
        // onHiddenChanged, onResume and selfUpdate write index 0 of this array, so they depend on
        // initData having run first.
        mRequestCode = new int[10];
    }

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo,
            int errorCode)
    {
        if( nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE )
        {
            boolean bNeedUpdate = false;
            switch ( nFunctionNo )
            {
                case 56004:
                {
                    // For 56004 only a STEP_TSLB value that parses to 1 triggers a refresh.
                    if ( PbSTD.StringToInt( jData.getAsString( PbSTEPDefine.STEP_TSLB )) == 1 )
                    {
                        bNeedUpdate = true;
                    }
                }
                break;

                case 56005:
                {
                    // Any 56005 push triggers a refresh, whatever its content.
                    bNeedUpdate = true;
                }
                default:
                    break;
            }
            if( !bNeedUpdate )
            {
                return;
            }

            // Dropped during the parent's animation; the expanding listener rebuilds the list when
            // it ends.
            if(isParentExpanding())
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
        if(!hidden)
        {
            // Sends a new request and records its id, then rebuilds from EntrustDataManager's
            // current data without waiting for the reply.
            mRequestCode[0] = PbJYDataManager.getInstance().Request_DRWT( PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver );
            setupHandlerListener();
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
        if(msg.what == LIST_UPDATE_COMPLETE)
        {
            JSONArray result = (JSONArray)msg.obj;
            // Checked at delivery too, since an expansion may start after the worker finished; the
            // result is then discarded.
            if(isParentExpanding())
            {
                return;
            }
            // There is no emptiness check here or in updateListAsync, so whatever
            // updateEntrustData returned reaches setListData.
            viewHolder.setListData(result);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered whether or not the page is visible, and onPause does not unregister, so a
        // paused page keeps its listener until hidden or destroyed.
        setupHandlerListener();
        // Runs after setupHandlerListener, so the new adapter gets the parent's handler along with
        // the current mbShowGaiJia.
        viewHolder.setEntrustListAdapter(new EntrustListAdapter(getActivity(), mBaseHandler, mbShowGaiJia));
        if(!isHidden())
        {
            mRequestCode[0] = PbJYDataManager.getInstance().Request_DRWT( PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver );
            updateListAsync();
            setupLayoutListener();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterHandlerListener();
    }

    /**
     * 重新请求当日委托并设置数据回调的Handler
     */
    public void selfUpdate()
    {
        // Does nothing when mTrade is null; otherwise re-requests and routes replies to
        // mBaseHandler.
        if(mTrade != null)
        {
            mRequestCode[0] = PbJYDataManager.getInstance().Request_DRWT( PbJYDataManager.getInstance().getCurrentCid(), mOwner, mReceiver );
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    /**
     * 判断父级Fragment是否正在执行展开/收缩动画
     * @return  true:正在执行   false:未执行
     */
    private boolean isParentExpanding()
    {
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        // A missing delegate means no expanding layout, which counts as not expanding.
        return parentDelegate != null && parentDelegate.isContentExpanding();
    }

    /**
     * 设置或重新设置Handler监听器
     */
    private void setupHandlerListener()
    {
        PbTradeBaseFragment parentFragment = (PbTradeBaseFragment)getParentFragment();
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

    private void setupLayoutListener()
    {
        IExpandingListLayout parentDelegate = ExpandingUtils.getParentDelegate(getActivity());
        if(parentDelegate != null)
        {
            // Both end callbacks rebuild the list, catching any update skipped while the animation
            // ran.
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

    private void updateListAsync()
    {
        // Queued on the single worker thread, so builds run in call order.
        post(() ->
        {
            sendMsg(LIST_UPDATE_COMPLETE, EntrustDataManager.getInstance().updateEntrustData());
        });
    }

    public void setShowGaiJia(boolean bShowGaiJia)
    {
        mbShowGaiJia = bShowGaiJia;
    }

    @Override
    public int getOwner()
    {
        // One page id serves as owner, pager and receiver.
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    public int getPagerId()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    public int getReceiver()
    {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT;
    }

    @Override
    public EntrustViewHolder getViewHolder()
    {
        return new EntrustViewHolder(getActivity());
    }

    public EntrustViewHolder getCurrentHolder()
    {
        return viewHolder;
    }
}

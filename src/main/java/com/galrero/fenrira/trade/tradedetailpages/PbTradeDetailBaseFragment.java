/*
 * Base for trade detail fragments. onCreate looks up the trade module and keeps it in mTrade for
 * getTradeRequestService. Whenever the fragment resumes, or is shown again after being hidden, it
 * registers its own mBaseHandler with the shared PbJYDataManager, so data-manager callbacks reach
 * the fragment now on screen. onDataPush is an empty default.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Bundle;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

import net.minidev.json.JSONObject;

public abstract class PbTradeDetailBaseFragment<VIEWHOLDER extends BaseViewHolder> extends PbTradeBaseFragment<VIEWHOLDER> {
    public PbTradeRequestService mTrade;

    public PbTradeRequestService getTradeRequestService() {
        return mTrade;
    }

    public PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTrade is null until onCreate runs. The cast throws if the module registered under this
        // key is not a PbTradeRequestService.
        mTrade = (PbTradeRequestService) PbH5Utils.queryModule("PbModuleTrade");
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming hidden does not give up the handler. Only becoming visible takes it back from
		// whichever fragment last set it.
		if(!hidden){
			PbJYDataManager.getInstance().setHandler(mBaseHandler);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
	}

    @Override
    public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int repNo, int errorCode) {

    }

}

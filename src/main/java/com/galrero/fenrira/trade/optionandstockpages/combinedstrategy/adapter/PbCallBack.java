/*
 * Callback contracts the strategy list adapters use to report row actions: an adapter stores one
 * PbCallBack and calls a sub-interface only after an instanceof check, so onObjectCallback, which
 * does not extend PbCallBack, cannot be stored there.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter;

import net.minidev.json.JSONObject;

public interface PbCallBack {
    interface onObjectCallback {
        void onObjectCallback(Object o);
    }

    interface OptionStrategyCreateCallback extends PbCallBack {
        void onStrategyChoosed(JSONObject item);
    }

    interface OptionStrategyWTCallback extends PbCallBack {
        void onStrategyWTCancelWT(JSONObject item);
    }

    interface OptionStrategyCCCallback extends PbCallBack {
        void onContractRemoved(JSONObject item);

        void onSingleUnwind(JSONObject item);
    }
}

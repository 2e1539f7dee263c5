/*
 * Static helpers: a one-time notice check backed by a preference flag, an int preference read from
 * the app's preference file, and the quote push subscription that Pb3vFenxiActivity uses.
 */
package com.galrero.fenrira.trade.threev;

import android.app.Activity;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;

public class Pb3vUtils {
    private Pb3vUtils() {
        // default constructor
    }

    /**
     * 未设置不再提示时弹出声明对话框，否则直接回调确认
     */
    public static void check3vPermission(Activity tradeDetailActivity, Pb3vCheckDialog.onDialogCLick listener, String content) {
        // Does nothing for any other activity type, so the listener is not called there. With the
        // flag unset (default false) the dialog is shown; otherwise the listener gets button 1
        // directly.
        if (tradeDetailActivity instanceof PbTradeDetailActivity) {
            boolean hasNotified = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_3v_NOTIFY", false);
            if (!hasNotified) {
                new Pb3vCheckDialog(tradeDetailActivity, listener, content).show();
            } else {
                listener.onDialogButtonClicked(1);
            }
        }
    }

    public static int readSpInt(String key, int defaultVaule) {
        return PbPreferenceEngine.getInstance()
                .getInt(PbGlobalData.getInstance().getAppPreferenceName(), key, defaultVaule);
    }

    public static int requestHqPushData(PbModuleObject hqService, int owner, int receiver, PbStockRecord... records) {
        // Returns -1 for no records. Otherwise each non-null record becomes an object with its
        // market under "2" and its code under "3", and these objects are collected under "1".
        if (records == null || records.length <= 0) {
            return -1;
        }
        PbJSONArray pbJSONArray = new PbJSONArray();
        for (PbStockRecord stockRecord :
                records) {
            if (stockRecord == null) {
                continue;
            }
            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("2", String.valueOf(stockRecord.MarketID), false);
            jsonObject.put("3", stockRecord.ContractID, false);
            pbJSONArray.add(jsonObject.getString());
        }
        PbJSONObject sub = new PbJSONObject();
        sub.put("1", pbJSONArray.getString(), true);
        String reqStr = sub.toJSONString();
        // A receiver below 600000 is replaced by the owner.
        if (receiver < 600000) {
            receiver = owner;
        }
        // Returns -1 when the quote module was not found; otherwise it returns the HQSubscribe
        // result.
        if (hqService.mModuleObj != null) {
            return ((PbHQService) hqService.mModuleObj).HQSubscribe(owner, receiver, 0, reqStr);
        }
        return -1;
    }

}

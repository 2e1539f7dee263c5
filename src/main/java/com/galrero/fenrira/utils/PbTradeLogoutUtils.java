/*
 * Ends a trade session. When the activity stack has no main activity, every activity is finished.
 * Otherwise a UI command for the trade login page is issued from the current activity, and
 * isNeedFinish is passed on to that command.
 */
package com.galrero.fenrira.utils;

import android.content.Intent;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 退出工具
 */

public class PbTradeLogoutUtils {

    public static void procLogout(boolean toHomeLoginPage, boolean isNeedFinish) {
        if (PbActivityStack.getInstance().getMainActivity() == null) {
            PbActivityStack.getInstance().finishAllActivity();
        }else {
            Intent intent = new Intent();
            // The pageId extra is only added when toHomeLoginPage is set; the command targets the
            // trade login page in both cases.
            if (toHomeLoginPage) {
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_LOGIN);
            }
            PbUICommand uiCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbActivityStack.getInstance().currentActivity(), intent, isNeedFinish);
            PbUIManager.getInstance().execUICommand(uiCommand);
        }
    }

}

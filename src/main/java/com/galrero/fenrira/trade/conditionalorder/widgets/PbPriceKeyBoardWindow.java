/*
 * Wraps the condition-order price keyboard in a popup window. The constructor builds the keyboard
 * and passes the window and keyboard to the popup manager's setWindowStyle. The other methods pass
 * listeners, the bound price input and the sign-key flag straight on to the keyboard.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galrero.fenrira.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbPriceKeyBoardWindow extends PopupWindow{
    public Context mContext;

    public PbConditionPriceKeyBoard keyBoard;
    public View mView;

    /**
     * 价格键盘
     */
    public PbPriceKeyBoardWindow(Context context) {
        super(context);
        this.mContext = context;

        keyBoard = new PbConditionPriceKeyBoard(context);
        PbOrderEditPopWindowManager.setWindowStyle(this, keyBoard);
    }

    public int getWindowHeight()
    {
        // A fixed 280 dp converted to pixels, independent of the keyboard's measured size.
        return PbViewTools.dip2px(280);
    }

    public void setHideListener(PbConditionPriceKeyBoard.HideListener listener)
    {
        keyBoard.setHideListener(listener);
    }

    public void setPriceInput(PbConditionPriceKeyBoard.IPViewControl priceEdit, IPStepMove steper)
    {
        keyBoard.setInput(priceEdit, steper);
    }

    public void showZhengFunSign(boolean shouldShow)
    {
        keyBoard.showZhengFuSign(shouldShow);
    }
}

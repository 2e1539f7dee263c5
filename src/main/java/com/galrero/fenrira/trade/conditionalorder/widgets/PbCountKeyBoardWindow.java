/*
 * A popup window whose content is a PbConditionCountKeyBoard created in the constructor and styled
 * by PbOrderEditPopWindowManager.setWindowStyle. The input source, the hide listener and the extra
 * displays are passed straight through to that keyboard, so the window holds no state of its own
 * beyond it.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galrero.fenrira.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbCountKeyBoardWindow extends PopupWindow {
    public View mView;
    public Context mContext;
    public PbConditionCountKeyBoard keyBoard;

    public PbCountKeyBoardWindow(Context context) {
        super(context);
        this.mContext = context;
        this.keyBoard = new PbConditionCountKeyBoard(context);
        PbOrderEditPopWindowManager.setWindowStyle(this, this.keyBoard);
    }


    /**
     * A fixed 280 dp converted to pixels for the current screen density; it does not depend on the
     * keyboard's measured size.
     */
    public int getWindowHeight() {
        return PbViewTools.dip2px(280);
    }


    public void setHideListener(PbConditionCountKeyBoard.HideListener listener) {
        this.keyBoard.setHideListener(listener);
    }

    public void setInput(PbConditionCountKeyBoard.IPCountKeyData data) {
        this.keyBoard.setInput(data);
    }

    public void showKeYongNum(String num) {
        this.keyBoard.showKeYongNum(num);
    }

    public void showShouShuView(boolean show) {
        this.keyBoard.showShouShu(show);
    }
}

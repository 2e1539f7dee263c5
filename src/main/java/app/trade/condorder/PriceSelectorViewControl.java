/*
 * Adapts a PbPriceSelector to the price keyboard's IPViewControl: the keyboard types into the
 * selector's own view as its price field. Whether the sign key and the price step buttons appear
 * is delegated to PriceKeyBoardHelper, which answers true for both regardless of caller.
 */
package app.trade.condorder;

import app.trade.condorder.helper.PriceKeyBoardHelper;

import android.widget.TextView;

import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbPriceSelector;

/**
 * 为价格键盘提供 PbPriceSelector 的价格输入框
 */
public final class PriceSelectorViewControl implements PbConditionPriceKeyBoard.IPViewControl {
    public final PbPriceSelector selector;

    public PriceSelectorViewControl(PbPriceSelector selector) {
        this.selector = selector;
    }

    @Override
    public final TextView getPriceEdit() {
        return this.selector.getSelectorView();
    }

    @Override
    public boolean showSign() {
        return PriceKeyBoardHelper.isSignShown(this);
    }

    @Override
    public boolean showPriceStep() {
        return PriceKeyBoardHelper.isPriceStepShown(this);
    }
}

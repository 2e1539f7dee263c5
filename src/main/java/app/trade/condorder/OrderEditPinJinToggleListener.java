/*
 * Connects a condition toggle to an order-edit fragment: onCheck passes the new checked state to
 * onPinJinFirstChecked, while isEnable asks ToggleHelper, which returns true for any listener.
 */
package app.trade.condorder;

import app.trade.condorder.helper.ToggleHelper;

import com.galrero.fenrira.trade.conditionalorder.PbOrderEditFragment;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionToggle;

/**
 * 开关状态变化时转交 PbOrderEditFragment.onPinJinFirstChecked
 */
public final class OrderEditPinJinToggleListener implements PbConditionToggle.ToggleCheckedListener {
    /**
     * Fixed at construction, so every onCheck from this listener reaches this one fragment
     * instance.
     */
    public final PbOrderEditFragment fragment;

    public OrderEditPinJinToggleListener(PbOrderEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isEnable() {
        return ToggleHelper.isToggleEnabled(this);
    }

    @Override
    public final void onCheck(boolean checked) {
        this.fragment.onPinJinFirstChecked(checked);
    }
}

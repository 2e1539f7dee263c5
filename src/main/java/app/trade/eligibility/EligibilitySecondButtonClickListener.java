/*
 * Binds a clickable view to PbEligibilityManager: on each click, the type, name, index and item
 * array captured at construction are forwarded unchanged to triggerSecondButton, together with the
 * clicked view.
 */
package app.trade.eligibility;

import android.view.View;

import com.galrero.fenrira.trade.eligibility.PbEligibilityManager;

/**
 * 点击时转交 PbEligibilityManager.triggerSecondButton
 */
public final class EligibilitySecondButtonClickListener implements View.OnClickListener {
    public final PbEligibilityManager manager;
    public final int type;
    public final String name;
    public final int index;
    /**
     * Stored by reference, not copied, so changes the caller makes to the array before a click are
     * seen by the manager.
     */
    public final String[] items;

    public EligibilitySecondButtonClickListener(PbEligibilityManager manager, int type, String name, int index, String[] items) {
        this.manager = manager;
        this.type = type;
        this.name = name;
        this.index = index;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        this.manager.triggerSecondButton(this.type, this.name, this.index, this.items, v);
    }
}

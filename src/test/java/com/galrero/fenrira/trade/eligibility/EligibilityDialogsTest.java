/*
 * Builds each dialog on a bare Robolectric Activity and checks its data binding. Fields set after
 * show() reach the views only once the main looper is idled. Clicks on the dialog's buttons reach
 * the listeners that were set before show().
 */
package com.galrero.fenrira.trade.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.fenrira.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EligibilityDialogsTest {

    /** The inadequacy notice: its title follows dialogTitle, and confirm reaches the dialog. */
    @Test
    public void inadequecyDialogBindsTitleAndConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PbInadequecyDialog dialog = new PbInadequecyDialog(activity);
        boolean[] confirmed = {false};
        dialog.setOnPositiveBtnClicked(v -> confirmed[0] = true);
        dialog.show();

        dialog.dialogTitle.set("适当性不匹配");
        dialog.dialogContent.set("您的风险等级低于产品风险等级");
        // The bound texts are applied through the main looper, so the view assertions below hold
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("适当性不匹配", ((TextView) dialog.dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("您的风险等级低于产品风险等级", ((TextView) dialog.dialog.findViewById(R.id.tv_content)).getText().toString());

        dialog.dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(confirmed[0]);
        // A single confirm click both runs the listener and dismisses the dialog.
        assertFalse(dialog.dialog.isShowing());
    }

    /** The risk notice: confirm is enabled only once the box is ticked, through the two-way binding. */
    @Test
    public void riskPromptConfirmFollowsAgreeBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RiskPromptDialog dialog = new RiskPromptDialog(activity);
        boolean[] cancelled = {false};
        dialog.setOnNegativeBtnClicked(v -> cancelled[0] = true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = dialog.dialog.findViewById(R.id.tv_confirm);
        // Right after showing, with the box unticked, confirm is disabled.
        assertFalse(confirm.isEnabled());

        ((CheckBox) dialog.dialog.findViewById(R.id.cb_risk_confirm)).setChecked(true);
        // Ticking the box writes isAgreeChecked back, and confirm becomes enabled once the looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isAgreeChecked.get());
        assertTrue(confirm.isEnabled());

        // The negative button is the view with id tv_cancle.
        dialog.dialog.findViewById(R.id.tv_cancle).performClick();
        assertTrue(cancelled[0]);
    }
}

/*
 * Mismatch dialog with a single confirm button that uses its own data-binding layout. setupBinding
 * hands this object to the binding, which exposes the observable title and content fields to the
 * layout. Theme colours are applied after the base constructor. showWithBtnsEnbaleByTimer runs the
 * base countdown on the confirm button only.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.databinding.PbEligibilityInadequecyInformDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

// 风险测评不匹配提示dialog
public class PbInadequecyDialog extends BaseEligibilityDialog<PbEligibilityInadequecyInformDialogBinding> {

    /**
     * Observable fields reached by the layout through the dialog handler variable; setting them
     * updates the bound views.
     */
    public ObservableField<String> dialogTitle = new ObservableField<>();
    /**
     * Typed CharSequence, so styled text can be shown.
     */
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();

    public PbInadequecyDialog(Activity activity) {
        super(activity);
        initViewColors();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pb_eligibility_inadequecy_inform_dialog;
    }

    private void initViewColors() {

        View eligibilityDialog = dialog.findViewById(R.id.pb_eligibility_inadequecy_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            eligibilityDialog.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            eligibilityDialog.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
        tv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        tv = (TextView) dialog.findViewById(R.id.tv_content);
        tv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        tv = (TextView) dialog.findViewById(R.id.tv_confirm);
        tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        dialog.findViewById(R.id.divider).setBackgroundColor(
                PbThemeManager.getInstance().getColorById("c_7_2"));

    }

    /**
     * Only the confirm button counts down; the null second button is skipped by setBtnEnable.
     */
    public void showWithBtnsEnbaleByTimer(int time, String btnPos) {
        super.showWithBtnEnbaleByTimer(time, (TextView)dialog.findViewById(R.id.tv_confirm), btnPos, null);
    }

    @Override
    public void setupBinding(PbEligibilityInadequecyInformDialogBinding binding) {
        // Runs inside the base constructor, before dialogTitle and dialogContent are assigned.
        binding.setDialogHandler(this);
    }
}

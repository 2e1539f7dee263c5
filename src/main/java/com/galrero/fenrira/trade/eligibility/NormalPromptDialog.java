/*
 * Plain two-button prompt that uses the base class's default layout and binds no variables. After
 * the base constructor has set the content view, it colours the background, title, both buttons
 * and both dividers from PbThemeManager. setContent writes the message text into the title view
 * and returns the dialog for chaining.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * <pre>
 *     desc  : 普通提示dialog, 提供设置content
 * </pre>
 */
public class NormalPromptDialog extends BaseEligibilityDialog{

    public NormalPromptDialog(Activity activity) {
        super(activity);

        // Runs after super(), so the content view is already set and findViewById can reach the
        // layout's views.
        initViewColors();
    }

    private void initViewColors() {

        // The background drawable follows the black or the light theme.
        View eligibilityDialog = dialog.findViewById(R.id.pb_eligibility_dialog);
        if (PbThemeManager.getInstance().isBlackTheme()) {
            eligibilityDialog.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            eligibilityDialog.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }

        TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
        tv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        tv = (TextView) dialog.findViewById(R.id.tv_cancle);
        tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        tv = (TextView) dialog.findViewById(R.id.tv_confirm);
        tv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        dialog.findViewById(R.id.divider).setBackgroundColor(
                PbThemeManager.getInstance().getColorById("c_7_2"));

        dialog.findViewById(R.id.divider_v).setBackgroundColor(
                PbThemeManager.getInstance().getColorById("c_7_2"));

    }

    /**
     * The default layout needs no binding variables, so nothing is wired here.
     */
    @Override
    public void setupBinding(ViewDataBinding binding) {
    }

    /**
     * Writes the message into tv_title, the view themed with the general text colour, and returns
     * this for chaining.
     */
    public NormalPromptDialog setContent(String content) {
        TextView tv = (TextView) dialog.findViewById(R.id.tv_title);
        tv.setText(content);
        return this;
    }
}

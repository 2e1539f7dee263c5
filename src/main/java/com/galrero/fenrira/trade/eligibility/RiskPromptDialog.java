/*
 * Shows the risk agreement in a data-bound dialog whose title, content and agree checkbox are
 * observable fields that the layout reads. The constructor themes the views, so the base class
 * must have created the dialog from getLayoutRes before initViewColors runs. Text can be shown as
 * plain content through dialogContent or as HTML through setH5Content, which makes the web view
 * visible. showWithBtnsEnbaleByTimer passes the confirm and cancel views to the base class's timed
 * enabling.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.databinding.ObservableField;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.fenrira.databinding.PbEligibilityRiskPromptDialogBinding;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 越级交易签署对话框
 */
public class RiskPromptDialog extends BaseEligibilityDialog<PbEligibilityRiskPromptDialogBinding> {

    /**
     * The checkbox state starts as false and is set in the constructor after theming.
     */
    public ObservableField<Boolean> isAgreeChecked = new ObservableField<>();
    public ObservableField<CharSequence> dialogContent = new ObservableField<>();
    public ObservableField<String> dialogTitle = new ObservableField<>();

    /**
     * Looked up in initViewColors, so setH5Content can be used only after construction.
     */
    private PbWebView mWebview;

    public RiskPromptDialog(Activity activity) {
        super(activity);
        initViewColors();
        isAgreeChecked.set(false);
    }

    private void initViewColors() {
        View vDialog = dialog.findViewById(R.id.pb_risk_dialog);
        // The black theme picks the dark background; the texts, buttons and dividers take their
        // colors from the theme manager.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            vDialog.setBackgroundResource(R.drawable.pb_personal_info_verify_background_black);
        } else {
            vDialog.setBackgroundResource(R.drawable.pb_personal_info_verify_background);
        }
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        TextView tvContent = dialog.findViewById(R.id.tv_content);
        tvContent.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        CheckBox cbConfirm = dialog.findViewById(R.id.cb_risk_confirm);
        cbConfirm.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        TextView tvCancel = dialog.findViewById(R.id.tv_cancle);
        tvCancel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        View vDivider = dialog.findViewById(R.id.divider);
        vDivider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        View ivDivider = dialog.findViewById(R.id.divider_v);
        ivDivider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        mWebview = dialog.findViewById(R.id.tv_content_h5);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pb_eligibility_risk_prompt_dialog;
    }

    public RiskPromptDialog setH5Content(String content) {
        mWebview.setVisibility(View.VISIBLE);
        // With a null base URL the content is loaded as standalone HTML in UTF-8; returning this
        // allows chained calls.
        mWebview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        return this;
    }

    /**
     * 定时展示按钮可点击
     *
     * @param timerDuration 定时时长
     */
    public void showWithBtnsEnbaleByTimer(int timerDuration) {
        TextView tvEnable = dialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancle);
        // The base class receives both buttons and the confirm label so it can enable them once
        // timerDuration has passed.
        super.showWithBtnEnbaleByTimer(timerDuration, tvEnable, "确认", tvCancel);
    }

    @Override
    public void setupBinding(PbEligibilityRiskPromptDialogBinding binding) {
        // This dialog serves as both presenter and content, so the layout reads its fields and
        // click handlers from this instance.
        binding.setPresenter(this);
        binding.setContent(this);
    }
}

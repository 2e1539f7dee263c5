/*
 * Declares the typed binding for the pb_eligibility_risk_prompt_dialog layout. It holds final
 * references to a checkbox, two dividers, the container, cancel and confirm text views, a text and
 * a web content view, and a title, plus two bindable RiskPromptDialog variables named content and
 * presenter. The static inflate and bind factories delegate to ViewDataBinding and return the
 * concrete subclass. That subclass feeds content's fields into the views and sends button clicks
 * to presenter. Both variables have the same type, so one object can fill both roles, though
 * nothing here requires it.
 */
package com.galrero.fenrira.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.eligibility.RiskPromptDialog;

/**
 * Abstract, so only the subclass is created; the view fields are final and set once by the
 * constructor.
 */
public abstract class PbEligibilityRiskPromptDialogBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbRiskConfirm;
    @NonNull
    public final View divider;
    @NonNull
    public final View dividerV;
    @NonNull
    public final LinearLayout pbRiskDialog;
    @NonNull
    public final TextView tvCancle;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final PbWebView tvContentH5;
    @NonNull
    public final TextView tvTitle;
    /**
     * Supplies the observed title, body text and agree flag; assigning this field directly
     * schedules no rebind, so callers use setContent.
     */
    @Bindable
    public RiskPromptDialog mContent;
    /**
     * Receives the cancel and confirm clicks; like mContent, a direct assignment here skips the
     * setter's change notification.
     */
    @Bindable
    public RiskPromptDialog mPresenter;

    /**
     * The argument order must match the subclass's call, which passes views from its mapped array;
     * _localFieldCount is the number of observed slots.
     */
    public PbEligibilityRiskPromptDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox cbRiskConfirm, View divider, View dividerV, LinearLayout pbRiskDialog, TextView tvCancle, TextView tvConfirm, TextView tvContent, PbWebView tvContentH5, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbRiskConfirm = cbRiskConfirm;
        this.divider = divider;
        this.dividerV = dividerV;
        this.pbRiskDialog = pbRiskDialog;
        this.tvCancle = tvCancle;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvContentH5 = tvContentH5;
        this.tvTitle = tvTitle;
    }

    /**
     * Implementations store the value and schedule a rebind; null is accepted.
     */
    public abstract void setContent(@Nullable RiskPromptDialog Content);

    /**
     * Implementations store the value and schedule a rebind; null is accepted.
     */
    public abstract void setPresenter(@Nullable RiskPromptDialog Presenter);

    @Nullable
    public RiskPromptDialog getContent() {
        return mContent;
    }

    @Nullable
    public RiskPromptDialog getPresenter() {
        return mPresenter;
    }

    /**
     * Uses the default DataBindingComponent; as with LayoutInflater, attachToRoot true needs a
     * non-null root.
     */
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that takes an explicit binding component.
     */
    @Deprecated
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates and binds in one step, so the returned object already has its
        // views mapped.
        return ViewDataBinding.<PbEligibilityRiskPromptDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_risk_prompt_dialog, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and does not attach; the caller adds the root view to a container.
     */
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PbEligibilityRiskPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PbEligibilityRiskPromptDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_risk_prompt_dialog, null, false, component);
    }

    /**
     * The view must be the root of an inflated pb_eligibility_risk_prompt_dialog layout.
     */
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PbEligibilityRiskPromptDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the library maps this layout id to this binding type.
        return (PbEligibilityRiskPromptDialogBinding)bind(component, view, R.layout.pb_eligibility_risk_prompt_dialog);
    }
}

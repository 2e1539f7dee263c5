/*
 * Holds the views of the pb_eligibility_normal_prompt_dialog layout and two bindable variables: a
 * DialogContent that supplies the title text and a NormalPromptDialog presenter that handles the
 * buttons. Both setters are abstract and supplied by a subclass, while the getters just return the
 * stored fields. The static inflate and bind helpers resolve to that layout id and return this
 * type, and the shorter overloads pass DataBindingUtil's default component.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.eligibility.BaseEligibilityDialog;
import com.galrero.fenrira.trade.eligibility.NormalPromptDialog;

public abstract class PbEligibilityNormalPromptDialogBinding extends ViewDataBinding {
    /**
     * Set it through setDialogContent so the binding is marked dirty. A null value leaves the
     * title empty.
     */
    @Bindable
    public BaseEligibilityDialog.DialogContent mDialogContent;
    /**
     * The subclass reads this when a button is tapped, so replacing it redirects later taps
     * without redrawing any view.
     */
    @Bindable
    public NormalPromptDialog mPresenter;

    @NonNull
    public final View divider;
    @NonNull
    public final View dividerV;
    @NonNull
    public final LinearLayout pbEligibilityDialog;
    @NonNull
    public final TextView tvCancle;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvTitle;

    /**
     * Takes views already resolved from the inflated layout. _localFieldCount sizes the observer
     * slots the base class keeps for watched fields.
     */
    public PbEligibilityNormalPromptDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, View dividerV, LinearLayout pbEligibilityDialog, TextView tvCancle, TextView tvConfirm, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.dividerV = dividerV;
        this.pbEligibilityDialog = pbEligibilityDialog;
        this.tvCancle = tvCancle;
        this.tvConfirm = tvConfirm;
        this.tvTitle = tvTitle;
    }

    public abstract void setDialogContent(@Nullable BaseEligibilityDialog.DialogContent dialogContent);

    @Nullable
    public BaseEligibilityDialog.DialogContent getDialogContent() {
        return mDialogContent;
    }

    public abstract void setPresenter(@Nullable NormalPromptDialog Presenter);

    @Nullable
    public NormalPromptDialog getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates with the given parent for layout params, and adds the view to it only when
        // attachToRoot is true.
        return ViewDataBinding.inflateInternal(inflater, R.layout.pb_eligibility_normal_prompt_dialog, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static PbEligibilityNormalPromptDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root has no layout params from a container until it is added
        // somewhere.
        return ViewDataBinding.inflateInternal(inflater, R.layout.pb_eligibility_normal_prompt_dialog, null, false, component);
    }

    public static PbEligibilityNormalPromptDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PbEligibilityNormalPromptDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // view is expected to be the root of this dialog layout, because the cast relies on that.
        return (PbEligibilityNormalPromptDialogBinding)bind(component, view, R.layout.pb_eligibility_normal_prompt_dialog);
    }
}

/*
 * Declares the typed binding for the pb_eligibility_inadequecy_inform_dialog layout. It holds
 * final references to the layout's divider, its container and three text views, plus one bindable
 * PbInadequecyDialog variable that supplies the dialog's values. Callers get an instance from the
 * static inflate or bind factories. These delegate to ViewDataBinding and return the concrete
 * subclass the data binding library maps to this layout. That subclass implements setDialogHandler
 * and copies the handler's values into the views.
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
import com.galrero.fenrira.trade.eligibility.PbInadequecyDialog;

/**
 * Abstract, so only the subclass is created; each view field is final and assigned once in the
 * constructor from the already inflated tree.
 */
public abstract class PbEligibilityInadequecyInformDialogBinding extends ViewDataBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final LinearLayout pbEligibilityInadequecyDialog;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvTitle;
    /**
     * Assigning this public field directly updates no view, because a rebind is only flagged
     * inside the subclass's setDialogHandler.
     */
    @Bindable
    public PbInadequecyDialog mDialogHandler;

    /**
     * _localFieldCount tells the base class how many observable slots to track; the subclass
     * passes 2, one for each observed field of the handler.
     */
    public PbEligibilityInadequecyInformDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, View divider, LinearLayout pbEligibilityInadequecyDialog, TextView tvConfirm, TextView tvContent, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.pbEligibilityInadequecyDialog = pbEligibilityInadequecyDialog;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    /**
     * Implementations store the handler and schedule a rebind; null is accepted, and the subclass
     * then sets both texts to null.
     */
    public abstract void setDialogHandler(@Nullable PbInadequecyDialog dialogHandler);

    @Nullable
    public PbInadequecyDialog getDialogHandler() {
        return mDialogHandler;
    }

    /**
     * Uses the default DataBindingComponent held by DataBindingUtil; as with LayoutInflater,
     * attachToRoot true needs a non-null root.
     */
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that takes an explicit binding component instead of the default one.
     */
    @Deprecated
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and binds it in one step, so the returned object
        // already has its views mapped.
        return ViewDataBinding.<PbEligibilityInadequecyInformDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_inadequecy_inform_dialog, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and does not attach, so the caller must add the root view to a
     * container itself.
     */
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PbEligibilityInadequecyInformDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PbEligibilityInadequecyInformDialogBinding>inflateInternal(inflater, R.layout.pb_eligibility_inadequecy_inform_dialog, null, false, component);
    }

    /**
     * The view must be the root of an inflated pb_eligibility_inadequecy_inform_dialog layout.
     */
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PbEligibilityInadequecyInformDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the library maps this layout id to this binding type.
        return (PbEligibilityInadequecyInformDialogBinding)bind(component, view, R.layout.pb_eligibility_inadequecy_inform_dialog);
    }
}

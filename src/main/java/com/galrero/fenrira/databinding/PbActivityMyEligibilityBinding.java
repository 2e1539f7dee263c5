/*
 * Holds the views of the pb_activity_my_eligibility layout as final fields, plus a bindable
 * presenter slot whose setter a subclass supplies. The static inflate and bind helpers all end in
 * ViewDataBinding.inflateInternal or bind with that layout id, so callers get this type back
 * without a cast. The shorter overloads pass DataBindingUtil's default component and delegate to
 * the deprecated overloads that take a component.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.eligibility.PbMyRiskTestPresenter;

public abstract class PbActivityMyEligibilityBinding extends ViewDataBinding {
    /**
     * Written by the subclass's setPresenter. Assigning it directly skips that setter's observer
     * registration, dirty flag and rebind.
     */
    @Bindable
    public PbMyRiskTestPresenter mPresenter;

    @NonNull
    public final Button pbBtnBtnMyEligibilityTest;
    @NonNull
    public final RelativeLayout pbIbBackMyEligibilityTest;
    @NonNull
    public final TextView pbTvHintBtnMyEligibilityTest;
    @NonNull
    public final RelativeLayout rlCircle;
    @NonNull
    public final RelativeLayout rlMyEligibilityBg;
    @NonNull
    public final RelativeLayout rlTitle;
    @NonNull
    public final TextView tvDeadline;
    @NonNull
    public final TextView tvTestResult;
    @NonNull
    public final TextView tvTitle;

    /**
     * Receives views the subclass has already resolved from the inflated hierarchy.
     * _localFieldCount sizes the observer slots the base class keeps for watched fields.
     */
    public PbActivityMyEligibilityBinding(Object _bindingComponent, View _root, int _localFieldCount, Button pbBtnBtnMyEligibilityTest, RelativeLayout pbIbBackMyEligibilityTest, TextView pbTvHintBtnMyEligibilityTest, RelativeLayout rlCircle, RelativeLayout rlMyEligibilityBg, RelativeLayout rlTitle, TextView tvDeadline, TextView tvTestResult, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pbBtnBtnMyEligibilityTest = pbBtnBtnMyEligibilityTest;
        this.pbIbBackMyEligibilityTest = pbIbBackMyEligibilityTest;
        this.pbTvHintBtnMyEligibilityTest = pbTvHintBtnMyEligibilityTest;
        this.rlCircle = rlCircle;
        this.rlMyEligibilityBg = rlMyEligibilityBg;
        this.rlTitle = rlTitle;
        this.tvDeadline = tvDeadline;
        this.tvTestResult = tvTestResult;
        this.tvTitle = tvTitle;
    }

    /**
     * Implementations store the presenter and schedule a rebind. With null, the bound text views
     * are set to null and the click listener is removed.
     */
    public abstract void setPresenter(@Nullable PbMyRiskTestPresenter presenter);

    @Nullable
    public PbMyRiskTestPresenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params and the view is not added to
        // it. root may be null.
        return ViewDataBinding.inflateInternal(inflater, R.layout.pb_activity_my_eligibility, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static PbActivityMyEligibilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root view gets no layout params from a container until the caller
        // adds it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.pb_activity_my_eligibility, null, false, component);
    }

    public static PbActivityMyEligibilityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PbActivityMyEligibilityBinding bind(@NonNull View view, @Nullable Object component) {
        // view must be the root of a pb_activity_my_eligibility hierarchy, because the cast relies
        // on the base bind returning a binding for that layout.
        return (PbActivityMyEligibilityBinding)bind(component, view, R.layout.pb_activity_my_eligibility);
    }
}

/*
 * Binds the pb_personal_info_verify_name_id layout to two bindable variables, a VerifyBean and a
 * Presenter, and exposes the back LinearLayout as pbLlBack. Each static inflate and bind factory
 * either takes a binding component or fills in the default one. The inflate factories pass that
 * component and the layout id to ViewDataBinding.inflateInternal, and the bind factory passes them
 * to the base bind method; each casts the result to this type. The setters are abstract, so a
 * subclass decides how storing a variable schedules the view refresh, while the getters just
 * return the stored fields.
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

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.personalinfo.data.VerifyBean;
import com.galrero.fenrira.trade.personalinfo.presenter.Presenter;

public abstract class PbPersonalInfoVerifyNameIdBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout pbLlBack;

  @Bindable
  public VerifyBean mIdcardinfo;

  @Bindable
  public Presenter mPresenter;

  /**
   * The local field count goes straight to the base binding, which sizes its observer slots from
   * it; pbLlBack is the only view this type keeps a reference to.
   */
  public PbPersonalInfoVerifyNameIdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout pbLlBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLlBack = pbLlBack;
  }

  public abstract void setIdcardinfo(@Nullable VerifyBean idcardinfo);

  @Nullable
  public VerifyBean getIdcardinfo() {
    return mIdcardinfo;
  }

  public abstract void setPresenter(@Nullable Presenter Presenter);

  @Nullable
  public Presenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so both three-argument overloads end in the same inflateInternal
    // call with this layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (PbPersonalInfoVerifyNameIdBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pb_personal_info_verify_name_id, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PbPersonalInfoVerifyNameIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent and attachToRoot of false leave the inflated root unattached, and the caller
    // must add it to a hierarchy itself.
    return (PbPersonalInfoVerifyNameIdBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pb_personal_info_verify_name_id, null, false, bindingComponent);
  }

  public static PbPersonalInfoVerifyNameIdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PbPersonalInfoVerifyNameIdBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on the view having been inflated from pb_personal_info_verify_name_id.
    return (PbPersonalInfoVerifyNameIdBinding)bind(bindingComponent, view, R.layout.pb_personal_info_verify_name_id);
  }
}

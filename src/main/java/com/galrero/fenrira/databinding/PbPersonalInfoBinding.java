/*
 * Binding for the pb_personal_info layout, which exposes that layout's views as final fields and
 * holds three bindable variables: editability, presenter and user info. The static inflate and
 * bind factories create an instance either by inflating the layout or by attaching to a view
 * already inflated from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. The setters are
 * abstract, so a concrete subclass stores each variable and refreshes the views, while the getters
 * here only return what was stored.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.personalinfo.data.Editeable;
import com.galrero.fenrira.trade.personalinfo.data.PersonalInfoBean;
import com.galrero.fenrira.trade.personalinfo.presenter.Presenter;

/**
 * Abstract because the three setters have no body here, so only a subclass can push variable
 * changes into the views.
 */
public abstract class PbPersonalInfoBinding extends ViewDataBinding {

    @NonNull
    public final Button btnModify;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final EditText etAddress;

    @NonNull
    public final EditText etCellphoneNumber;

    @NonNull
    public final EditText etCustomerId;

    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etPostCode;

    @NonNull
    public final EditText etTel;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivStatus;

    @NonNull
    public final LinearLayout pbLlParent;

    @NonNull
    public final RelativeLayout pbRlTitle;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvCellphoneNumber;

    @NonNull
    public final TextView tvCustomerId;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvPostCode;

    @NonNull
    public final TextView tvTel;

    /**
     * Stays null until setIsEditable is called; getIsEditable returns this field unchanged.
     */
    @Bindable
    public Editeable mIsEditable;

    @Bindable
    public Presenter mPresenter;

    @Bindable
    public PersonalInfoBean mUserinfo;

    /**
     * Each view argument is stored in the field of the same name, so a caller passing views out of
     * order would silently bind the wrong widgets; _localFieldCount goes straight to
     * ViewDataBinding.
     */
    public PbPersonalInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnModify, Button btnSave, EditText etAddress, EditText etCellphoneNumber,
        EditText etCustomerId, EditText etEmail, EditText etPostCode, EditText etTel,
        ImageView ivBack, ImageView ivStatus, LinearLayout pbLlParent, RelativeLayout pbRlTitle,
        TextView tvAddress, TextView tvCellphoneNumber, TextView tvCustomerId, TextView tvEmail,
        TextView tvPostCode, TextView tvTel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnModify = btnModify;
        this.btnSave = btnSave;
        this.etAddress = etAddress;
        this.etCellphoneNumber = etCellphoneNumber;
        this.etCustomerId = etCustomerId;
        this.etEmail = etEmail;
        this.etPostCode = etPostCode;
        this.etTel = etTel;
        this.ivBack = ivBack;
        this.ivStatus = ivStatus;
        this.pbLlParent = pbLlParent;
        this.pbRlTitle = pbRlTitle;
        this.tvAddress = tvAddress;
        this.tvCellphoneNumber = tvCellphoneNumber;
        this.tvCustomerId = tvCustomerId;
        this.tvEmail = tvEmail;
        this.tvPostCode = tvPostCode;
        this.tvTel = tvTel;
    }

    /**
     * The subclass must assign mIsEditable itself, or getIsEditable keeps returning the old value.
     */
    public abstract void setIsEditable(@Nullable Editeable isEditable);

    @Nullable
    public Editeable getIsEditable() {
        return mIsEditable;
    }

    public abstract void setPresenter(@Nullable Presenter presenter);

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    public abstract void setUserinfo(@Nullable PersonalInfoBean userinfo);

    @Nullable
    public PersonalInfoBean getUserinfo() {
        return mUserinfo;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root is only passed
     * on to the inflater.
     */
    @NonNull
    public static PbPersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PbPersonalInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PbPersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Behaves like the four-argument overload with root null and attachToRoot false.
        return (PbPersonalInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pb_personal_info, null, false, component);
    }

    /**
     * The view must have been inflated from pb_personal_info, because bind looks the binding up by
     * that layout id.
     */
    public static PbPersonalInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PbPersonalInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable
        Object component) {
        // The cast relies on inflateInternal returning the binding for pb_personal_info, which is
        // this class.
        return (PbPersonalInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pb_personal_info, root, attachToRoot, component);
    }

    @Deprecated
    public static PbPersonalInfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (PbPersonalInfoBinding) ViewDataBinding.bind(component, view, R.layout.pb_personal_info);
    }
}

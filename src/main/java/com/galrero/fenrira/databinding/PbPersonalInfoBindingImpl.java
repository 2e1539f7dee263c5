/*
 * Binds a personal-info form layout to a user-info bean, an editability state object and a
 * presenter. Setting one of those variables, or a change in one of ten observable fields, ORs a
 * bit into mDirtyFlags and schedules a rebind. executeBindings takes and clears the flags under
 * the lock, reads only the values whose bits are set, and pushes text, enabled state, colours and
 * visibility to the views. Edits in five text fields flow the other way through inverse listeners
 * that write into the bean's observable fields. Clicks on back, modify and save are routed by a
 * numeric id to the presenter, and the first full bind, started from the constructor, attaches all
 * of those listeners.
 */
package com.galrero.fenrira.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.fenrira.BR;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.personalinfo.data.PersonalInfoBean;

/**
 * Implementing the click Listener lets the three OnClickListener instances created in the
 * constructor call back into _internalCallbackOnClick, each tagged with its own id.
 */
public class PbPersonalInfoBindingImpl extends PbPersonalInfoBinding implements com.galrero.fenrira.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no nested layouts; mapBindings receives it as its include
     * table.
     */
    @Nullable
    public static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array built by mapBindings; the views listed here
     * take slots 11 to 18, while slots 0 to 10 are the views the constructor clears tags on.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put pairs a resource id with the array index the constructor later casts, for
        // example R.id.tv_address goes to 17, which is passed as the TextView at bindings[17].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_status, 11);
        sViewsWithIds.put(R.id.pb_rl_title, 12);
        sViewsWithIds.put(R.id.tv_customer_id, 13);
        sViewsWithIds.put(R.id.tv_cellphone_number, 14);
        sViewsWithIds.put(R.id.tv_tel, 15);
        sViewsWithIds.put(R.id.tv_post_code, 16);
        sViewsWithIds.put(R.id.tv_address, 17);
        sViewsWithIds.put(R.id.tv_email, 18);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rlModifiable;
    // click listeners dispatching to _internalCallbackOnClick
    @Nullable
    public final android.view.View.OnClickListener modifyClickListener;
    @Nullable
    public final android.view.View.OnClickListener backClickListener;
    @Nullable
    public final android.view.View.OnClickListener saveClickListener;
    // Inverse Binding Event Handlers: write the edited text back into userinfo
    public android.databinding.InverseBindingListener addressAttrChanged = new android.databinding.InverseBindingListener() {
        // Inverse listener for etAddress: whenever the text changes it copies the current text
        // into userinfo.address, so the bean follows what the user types.
        @Override
        public void onChange() {
            // Reads the view's current text as a String at the moment of the change.
            java.lang.String newText = android.databinding.adapters.TextViewBindingAdapter.getTextString(etAddress);
            // userinfo
            PersonalInfoBean userinfo = mUserinfo;
            // Before setUserinfo has supplied a bean, or when the bean's field is null, the edit
            // stays only in the view and nothing is written back.
            if (userinfo != null) {
                // userinfo.address
                android.databinding.ObservableField<java.lang.String> userinfoAddress = userinfo.address;
                if (userinfoAddress != null) {
                    // Setting the field notifies addressChanged (local field 5), which marks bit
                    // 0x20 and leads to a rebind that writes the same text back;
                    // TextViewBindingAdapter.setText leaves the view alone when the text is
                    // unchanged, so this round trip does not loop.
                    userinfoAddress.set(newText);
                }
            }
        }
    };
    /**
     * Same write-back pattern for etCellphoneNumber into userinfo.cellNumber, which is watched as
     * local field 0 (bit 0x1).
     */
    public android.databinding.InverseBindingListener cellphoneNumberAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String newText = android.databinding.adapters.TextViewBindingAdapter.getTextString(etCellphoneNumber);
            // userinfo
            PersonalInfoBean userinfo = mUserinfo;
            if (userinfo != null) {
                // userinfo.cellNumber
                android.databinding.ObservableField<java.lang.String> userinfoCellNumber = userinfo.cellNumber;
                if (userinfoCellNumber != null) {
                    userinfoCellNumber.set(newText);
                }
            }
        }
    };
    /**
     * Same write-back pattern for etEmail into userinfo.email, watched as local field 7 (bit
     * 0x80).
     */
    public android.databinding.InverseBindingListener emailAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String newText = android.databinding.adapters.TextViewBindingAdapter.getTextString(etEmail);
            // userinfo
            PersonalInfoBean userinfo = mUserinfo;
            if (userinfo != null) {
                // userinfo.email
                android.databinding.ObservableField<java.lang.String> userinfoEmail = userinfo.email;
                if (userinfoEmail != null) {
                    userinfoEmail.set(newText);
                }
            }
        }
    };
    /**
     * Same write-back pattern for etPostCode into userinfo.postCode, watched as local field 9 (bit
     * 0x200).
     */
    public android.databinding.InverseBindingListener postCodeAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String newText = android.databinding.adapters.TextViewBindingAdapter.getTextString(etPostCode);
            // userinfo
            PersonalInfoBean userinfo = mUserinfo;
            if (userinfo != null) {
                // userinfo.postCode
                android.databinding.ObservableField<java.lang.String> userinfoPostCode = userinfo.postCode;
                if (userinfoPostCode != null) {
                    userinfoPostCode.set(newText);
                }
            }
        }
    };
    /**
     * Same write-back pattern for etTel into userinfo.tel, watched as local field 3 (bit 0x8).
     */
    public android.databinding.InverseBindingListener telAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String newText = android.databinding.adapters.TextViewBindingAdapter.getTextString(etTel);
            // userinfo
            PersonalInfoBean userinfo = mUserinfo;
            if (userinfo != null) {
                // userinfo.tel
                android.databinding.ObservableField<java.lang.String> userinfoTel = userinfo.tel;
                if (userinfoTel != null) {
                    userinfoTel.set(newText);
                }
            }
        }
    };
    // dirty flag
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and fills a 19-entry array, indices 0 to 18,
     * which the second constructor unpacks.
     */
    public PbPersonalInfoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, android.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The value 10 passed to the superclass is the number of observable fields this binding can
     * track, matching local ids 0 to 9 in onFieldChange; the array entries are cast in the order
     * the superclass constructor declares its views.
     */
    public PbPersonalInfoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 10
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            );
        // Clearing the tags on the bound views, once their lookup is done, leaves them free for
        // other uses.
        this.btnModify.setTag(null);
        this.btnSave.setTag(null);
        this.etAddress.setTag(null);
        this.etCellphoneNumber.setTag(null);
        this.etCustomerId.setTag(null);
        this.etEmail.setTag(null);
        this.etPostCode.setTag(null);
        this.etTel.setTag(null);
        this.ivBack.setTag(null);
        // rlModifiable is a field of this class rather than of the superclass, so it is taken from
        // bindings[8] here on its own.
        this.rlModifiable = (android.widget.RelativeLayout) bindings[8];
        this.rlModifiable.setTag(null);
        this.pbLlParent.setTag(null);
        // Associates the root view with this binding object.
        setRootTag(root);
        // listeners
        modifyClickListener = new com.galrero.fenrira.generated.callback.OnClickListener(this, 2);
        backClickListener = new com.galrero.fenrira.generated.callback.OnClickListener(this, 1);
        saveClickListener = new com.galrero.fenrira.generated.callback.OnClickListener(this, 3);
        // Runs last so that the listener fields already exist when the first executeBindings
        // attaches them under bit 0x2000.
        invalidateAll();
    }

    /**
     * Marks a full rebind. Every mask tested in executeBindings contains 0x2000, so this single
     * bit forces every block, including the listener attachment that is keyed on 0x2000 alone.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; the earlier bits do not matter because 0x2000 already
                // makes every block run.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is waiting for executeBindings. This layout has no included
     * bindings, so its own flags are the only thing checked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the BR id of the variable. It returns false for any id it does not know, so
     * the caller can tell that the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.Presenter == variableId) {
            setPresenter((com.galrero.fenrira.trade.personalinfo.presenter.Presenter) variable);
        }
        else if (BR.userinfo == variableId) {
            setUserinfo((com.galrero.fenrira.trade.personalinfo.data.PersonalInfoBean) variable);
        }
        else if (BR.isEditable == variableId) {
            setIsEditable((com.galrero.fenrira.trade.personalinfo.data.Editeable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the presenter and sets bit 0x400. No mask in executeBindings contains 0x400, because
     * _internalCallbackOnClick reads mPresenter when each click happens; a new presenter therefore
     * takes effect on the next click without any view update.
     */
    @Override
    public void setPresenter(@Nullable com.galrero.fenrira.trade.personalinfo.presenter.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.Presenter);
        super.requestRebind();
    }
    /**
     * Bit 0x800 is part of all six text-field masks (for example 0x2801 and 0x2a00), so replacing
     * the bean re-reads and re-registers every userinfo field on the next bind.
     */
    @Override
    public void setUserinfo(@Nullable com.galrero.fenrira.trade.personalinfo.data.PersonalInfoBean Userinfo) {
        this.mUserinfo = Userinfo;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.userinfo);
        super.requestRebind();
    }
    /**
     * Bit 0x1000 is part of the four masks that read the editability state (0x3002, 0x3004, 0x3010
     * and 0x3100), so swapping this object refreshes enabled state, colours and visibility.
     */
    @Override
    public void setIsEditable(@Nullable com.galrero.fenrira.trade.personalinfo.data.Editeable IsEditable) {
        this.mIsEditable = IsEditable;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.isEditable);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot that executeBindings passed to updateRegistration for the field.
     * Each handler ORs bit 1 << slot, so slot 0 gives 0x1 and slot 9 gives 0x200. Returning true
     * asks for a rebind, and an unknown slot returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return cellNumberChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return canModifiedChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return isEditableChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return telChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return isInEditingModeChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return addressChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return customerIdChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return emailChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return isModifyBtnClickableChanged((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 9 :
                return postCodeChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only whole-object notifications (fieldId BR._all) mark the bit. That is the id
     * ObservableField.set reports, so every set on userinfo.cellNumber counts; any other id is
     * ignored and returns false.
     */
    public final boolean cellNumberChanged(android.databinding.ObservableField<java.lang.String> UserinfoCellNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, isEditable.canModified, sets bit 0x2, which drives rlModifiable visibility.
     */
    public final boolean canModifiedChanged(android.databinding.ObservableField<java.lang.Boolean> IsEditableCanModified, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, isEditable.isEditable, sets bit 0x4, which drives the enabled state and colours of
     * the edit fields and the save button.
     */
    public final boolean isEditableChanged(android.databinding.ObservableField<java.lang.Boolean> IsEditableIsEditable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, userinfo.tel, sets bit 0x8.
     */
    public final boolean telChanged(android.databinding.ObservableField<java.lang.String> UserinfoTel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, isEditable.isInEditingMode, sets bit 0x10, which swaps which of the modify and save
     * buttons is shown.
     */
    public final boolean isInEditingModeChanged(android.databinding.ObservableField<java.lang.Boolean> IsEditableIsInEditingMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, userinfo.address, sets bit 0x20.
     */
    public final boolean addressChanged(android.databinding.ObservableField<java.lang.String> UserinfoAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, userinfo.customerId, sets bit 0x40.
     */
    public final boolean customerIdChanged(android.databinding.ObservableField<java.lang.String> UserinfoCustomerId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, userinfo.email, sets bit 0x80.
     */
    public final boolean emailChanged(android.databinding.ObservableField<java.lang.String> UserinfoEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, isEditable.isModifyBtnClickable, sets bit 0x100.
     */
    public final boolean isModifyBtnClickableChanged(android.databinding.ObservableField<java.lang.Boolean> IsEditableIsModifyBtnClickable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 9, userinfo.postCode, sets bit 0x200.
     */
    public final boolean postCodeChanged(android.databinding.ObservableField<java.lang.String> UserinfoPostCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Computes new view values only for the dirty bits in one snapshot, then writes them to the
     * views in groups that use the same masks, so each view is touched only when one of its inputs
     * changed.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the same lock the setters and change handlers use. A
        // change that arrives during this pass sets fresh bits and schedules another pass instead
        // of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so a setter called during the pass does not mix
        // old and new objects within one bind.
        com.galrero.fenrira.trade.personalinfo.data.PersonalInfoBean userinfo = mUserinfo;
        com.galrero.fenrira.trade.personalinfo.data.Editeable isEditable = mIsEditable;
        android.databinding.ObservableField<java.lang.String> userinfoCellNumber = null;
        android.databinding.ObservableField<java.lang.String> userinfoTel = null;
        android.databinding.ObservableField<java.lang.String> userinfoAddress = null;
        android.databinding.ObservableField<java.lang.String> userinfoCustomerId = null;
        android.databinding.ObservableField<java.lang.String> userinfoEmail = null;
        android.databinding.ObservableField<java.lang.String> userinfoPostCode = null;
        java.lang.String userinfoCellNumberGet = null;
        java.lang.String userinfoTelGet = null;
        java.lang.String userinfoAddressGet = null;
        java.lang.String userinfoCustomerIdGet = null;
        java.lang.String userinfoEmailGet = null;
        java.lang.String userinfoPostCodeGet = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableCanModified = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsEditable = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsInEditingMode = null;
        android.databinding.ObservableField<java.lang.Boolean> isEditableIsModifyBtnClickable = null;
        boolean isEditableCanModifiedGet = false;
        boolean isEditableIsEditableGet = false;
        boolean isEditableIsInEditingModeGet = false;
        boolean notInEditingMode = false;
        boolean isEditableIsModifyBtnClickableGet = false;
        int rlModifiableVisibility = 0;
        int modifyVisibility = 0;
        int saveVisibility = 0;
        int addressColor = 0;
        int cellphoneColor = 0;
        int postCodeColor = 0;
        int emailColor = 0;
        int telColor = 0;
        int saveColor = 0;
        int modifyColor = 0;

        // 0x2ae9 is the union of the six userinfo masks: 0x2000 for a full bind, 0x800 for a new
        // bean, and the field bits 0x1, 0x8, 0x20, 0x40, 0x80 and 0x200.
        if ((dirtyFlags & 0x2ae9L) != 0) {

            // Typing in the cellphone field sets only 0x1, so among the text blocks only this one
            // and the matching setText at the end run.
            if ((dirtyFlags & 0x2801L) != 0) {

                    // read userinfo.cellNumber
                    userinfoCellNumber = (userinfo != null) ? userinfo.cellNumber : null;

                    // Points slot 0 at the current field object. With a new bean, the previous
                    // bean's field stops reaching onFieldChange; a null field leaves the slot with
                    // nothing to watch.
                    updateRegistration(0, userinfoCellNumber);


                    if (userinfoCellNumber != null) {
                        // read userinfo.cellNumber.get()
                        userinfoCellNumberGet = userinfoCellNumber.get();
                    }
            }
            // Runs for a full bind, a new bean, or a tel change (0x8).
            if ((dirtyFlags & 0x2808L) != 0) {

                    // read userinfo.tel
                    userinfoTel = (userinfo != null) ? userinfo.tel : null;

                    updateRegistration(3, userinfoTel);


                    if (userinfoTel != null) {
                        // read userinfo.tel.get()
                        userinfoTelGet = userinfoTel.get();
                    }
            }
            // Runs for a full bind, a new bean, or an address change (0x20).
            if ((dirtyFlags & 0x2820L) != 0) {

                    // read userinfo.address
                    userinfoAddress = (userinfo != null) ? userinfo.address : null;

                    updateRegistration(5, userinfoAddress);


                    if (userinfoAddress != null) {
                        // read userinfo.address.get()
                        userinfoAddressGet = userinfoAddress.get();
                    }
            }
            // Runs for a full bind, a new bean, or a customerId change (0x40).
            if ((dirtyFlags & 0x2840L) != 0) {

                    // read userinfo.customerId
                    userinfoCustomerId = (userinfo != null) ? userinfo.customerId : null;

                    // The customer id is displayed only. etCustomerId gets no inverse listener in
                    // the 0x2000 block, so nothing typed there is copied back to the bean.
                    updateRegistration(6, userinfoCustomerId);


                    if (userinfoCustomerId != null) {
                        // read userinfo.customerId.get()
                        userinfoCustomerIdGet = userinfoCustomerId.get();
                    }


                    // read StringUtils.hideCustomerId(userinfo.customerId.get())
                    userinfoCustomerIdGet = com.galrero.fenrira.trade.personalinfo.data.StringUtils.hideCustomerId(userinfoCustomerIdGet);
            }
            // Runs for a full bind, a new bean, or an email change (0x80).
            if ((dirtyFlags & 0x2880L) != 0) {

                    // read userinfo.email
                    userinfoEmail = (userinfo != null) ? userinfo.email : null;

                    updateRegistration(7, userinfoEmail);


                    if (userinfoEmail != null) {
                        // read userinfo.email.get()
                        userinfoEmailGet = userinfoEmail.get();
                    }
            }
            // Runs for a full bind, a new bean, or a postCode change (0x200).
            if ((dirtyFlags & 0x2a00L) != 0) {

                    // read userinfo.postCode
                    userinfoPostCode = (userinfo != null) ? userinfo.postCode : null;

                    updateRegistration(9, userinfoPostCode);


                    if (userinfoPostCode != null) {
                        // read userinfo.postCode.get()
                        userinfoPostCodeGet = userinfoPostCode.get();
                    }
            }
        }
        // 0x3116 is the union of the four editability masks: 0x2000 for a full bind, 0x1000 for a
        // new object, and the field bits 0x2, 0x4, 0x10 and 0x100.
        if ((dirtyFlags & 0x3116L) != 0) {

            if ((dirtyFlags & 0x3002L) != 0) {

                    // read isEditable.canModified
                    isEditableCanModified = (isEditable != null) ? isEditable.canModified : null;

                    // Re-registers slot 1 on the current canModified field, so its later sets mark
                    // bit 0x2.
                    updateRegistration(1, isEditableCanModified);

                    // read isEditable.canModified.get()
                    isEditableCanModifiedGet = android.databinding.ViewDataBinding.safeUnbox((isEditableCanModified != null) ? isEditableCanModified.get() : null);
                // Records which branch was taken in bits above 0x2000 of the local copy only;
                // mDirtyFlags is not changed.
                if ((dirtyFlags & 0x3002L) != 0) {
                    dirtyFlags |= isEditableCanModifiedGet ? 0x200000L : 0x100000L;
                }
                    // the modify panel is shown only when the info can be modified
                    rlModifiableVisibility = isEditableCanModifiedGet ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // Runs for a full bind, a new editability object, or an isEditable change (0x4).
            if ((dirtyFlags & 0x3004L) != 0) {

                    // read isEditable.isEditable
                    isEditableIsEditable = (isEditable != null) ? isEditable.isEditable : null;

                    updateRegistration(2, isEditableIsEditable);

                    // read isEditable.isEditable.get()
                    isEditableIsEditableGet = android.databinding.ViewDataBinding.safeUnbox((isEditableIsEditable != null) ? isEditableIsEditable.get() : null);
                // Records the branch in six high bits of the local copy, one set for true and the
                // matching set for false.
                if ((dirtyFlags & 0x3004L) != 0) {
                    if (isEditableIsEditableGet) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x80000000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x40000000L;
                    }
                }
                    // editable fields are drawn black, read-only ones greyed out
                    addressColor = isEditableIsEditableGet ? android.databinding.ViewDataBinding.getColorFromResource(etAddress, R.color.pb_color_black) : android.databinding.ViewDataBinding.getColorFromResource(etAddress, R.color.pb_color47);
                    cellphoneColor = isEditableIsEditableGet ? android.databinding.ViewDataBinding.getColorFromResource(etCellphoneNumber, R.color.pb_color_black) : android.databinding.ViewDataBinding.getColorFromResource(etCellphoneNumber, R.color.pb_color47);
                    postCodeColor = isEditableIsEditableGet ? android.databinding.ViewDataBinding.getColorFromResource(etPostCode, R.color.pb_color_black) : android.databinding.ViewDataBinding.getColorFromResource(etPostCode, R.color.pb_color47);
                    emailColor = isEditableIsEditableGet ? android.databinding.ViewDataBinding.getColorFromResource(etEmail, R.color.pb_color_black) : android.databinding.ViewDataBinding.getColorFromResource(etEmail, R.color.pb_color47);
                    telColor = isEditableIsEditableGet ? android.databinding.ViewDataBinding.getColorFromResource(etTel, R.color.pb_color_black) : android.databinding.ViewDataBinding.getColorFromResource(etTel, R.color.pb_color47);
                    // The save button background uses pb_color1 when editing is allowed and
                    // pb_color47 otherwise, the same grey used for read-only text.
                    saveColor = isEditableIsEditableGet ? android.databinding.ViewDataBinding.getColorFromResource(btnSave, R.color.pb_color1) : android.databinding.ViewDataBinding.getColorFromResource(btnSave, R.color.pb_color47);
            }
            // Runs for a full bind, a new editability object, or an isInEditingMode change (0x10).
            if ((dirtyFlags & 0x3010L) != 0) {

                    // read isEditable.isInEditingMode
                    isEditableIsInEditingMode = (isEditable != null) ? isEditable.isInEditingMode : null;

                    updateRegistration(4, isEditableIsInEditingMode);

                    // read isEditable.isInEditingMode.get()
                    isEditableIsInEditingModeGet = android.databinding.ViewDataBinding.safeUnbox((isEditableIsInEditingMode != null) ? isEditableIsInEditingMode.get() : null);
                if ((dirtyFlags & 0x3010L) != 0) {
                    dirtyFlags |= isEditableIsInEditingModeGet ? 0x2000000L : 0x1000000L;
                }
                    // read (isEditable.isInEditingMode.get()) ? (View.GONE) : (View.VISIBLE)
                    modifyVisibility = isEditableIsInEditingModeGet ? android.view.View.GONE : android.view.View.VISIBLE;

                    // read !isEditable.isInEditingMode.get()
                    notInEditingMode = !isEditableIsInEditingModeGet;
                if ((dirtyFlags & 0x3010L) != 0) {
                    dirtyFlags |= notInEditingMode ? 0x800000L : 0x400000L;
                }
                    // read (!isEditable.isInEditingMode.get()) ? (View.GONE) : (View.VISIBLE)
                    saveVisibility = notInEditingMode ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // Runs for a full bind, a new editability object, or an isModifyBtnClickable change
            // (0x100).
            if ((dirtyFlags & 0x3100L) != 0) {

                    // read isEditable.isModifyBtnClickable
                    isEditableIsModifyBtnClickable = (isEditable != null) ? isEditable.isModifyBtnClickable : null;

                    updateRegistration(8, isEditableIsModifyBtnClickable);

                    // read isEditable.isModifyBtnClickable.get()
                    isEditableIsModifyBtnClickableGet = android.databinding.ViewDataBinding.safeUnbox((isEditableIsModifyBtnClickable != null) ? isEditableIsModifyBtnClickable.get() : null);
                if ((dirtyFlags & 0x3100L) != 0) {
                    dirtyFlags |= isEditableIsModifyBtnClickableGet ? 0x200000000L : 0x100000000L;
                }
                    // read (isEditable.isModifyBtnClickable.get()) ? (pb_color1) : (pb_color47)
                    modifyColor = isEditableIsModifyBtnClickableGet ? android.databinding.ViewDataBinding.getColorFromResource(btnModify, R.color.pb_color1) : android.databinding.ViewDataBinding.getColorFromResource(btnModify, R.color.pb_color47);
            }
        }
        // Applies the values computed under the 0x3004 block. When that block did not run, these
        // locals keep their defaults, which is why the write uses the same mask.
        if ((dirtyFlags & 0x3004L) != 0) {

            // convertColorToDrawable wraps the colour int in a ColorDrawable so it can serve as
            // the background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.btnSave, android.databinding.adapters.Converters.convertColorToDrawable(saveColor));
            this.etAddress.setEnabled(isEditableIsEditableGet);
            this.etAddress.setTextColor(addressColor);
            this.etCellphoneNumber.setEnabled(isEditableIsEditableGet);
            this.etCellphoneNumber.setTextColor(cellphoneColor);
            this.etEmail.setEnabled(isEditableIsEditableGet);
            this.etEmail.setTextColor(emailColor);
            this.etPostCode.setEnabled(isEditableIsEditableGet);
            this.etPostCode.setTextColor(postCodeColor);
            this.etTel.setEnabled(isEditableIsEditableGet);
            this.etTel.setTextColor(telColor);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            // VISIBLE or GONE, taken from canModified; GONE also removes the panel from the
            // layout.
            this.rlModifiable.setVisibility(rlModifiableVisibility);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            // Both buttons are updated together so the modify and save swap happens in a single
            // pass.
            this.btnModify.setVisibility(modifyVisibility);
            this.btnSave.setVisibility(saveVisibility);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            // The background colour and the enabled state both come from the isModifyBtnClickable
            // flag.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.btnModify, android.databinding.adapters.Converters.convertColorToDrawable(modifyColor));
            this.btnModify.setEnabled(isEditableIsModifyBtnClickableGet);
        }
        if ((dirtyFlags & 0x2000L) != 0) {

            // Listeners are attached only on a full bind, because their objects never change after
            // the constructor.
            this.btnModify.setOnClickListener(this.modifyClickListener);
            this.btnSave.setOnClickListener(this.saveClickListener);
            // Only the after-change slot is filled, with the inverse listener, so every edit is
            // copied into the bean. setTextWatcher replaces the watcher it attached to the view
            // before rather than stacking a second one.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etAddress, null, null, null, addressAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCellphoneNumber, null, null, null, cellphoneNumberAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etEmail, null, null, null, emailAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPostCode, null, null, null, postCodeAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etTel, null, null, null, telAttrChanged);
            // The back icon gets its listener here as well, with id 1, which routes to
            // presenter.onBackPressed.
            this.ivBack.setOnClickListener(this.backClickListener);
        }
        if ((dirtyFlags & 0x2820L) != 0) {

            // When the bean or field is null, userinfoAddressGet stays null and the view's text is
            // cleared.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etAddress, userinfoAddressGet);
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCellphoneNumber, userinfoCellNumberGet);
        }
        if ((dirtyFlags & 0x2840L) != 0) {

            // Shows the value returned by hideCustomerId, not the raw id stored in the bean.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCustomerId, userinfoCustomerIdGet);
        }
        if ((dirtyFlags & 0x2880L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, userinfoEmailGet);
        }
        if ((dirtyFlags & 0x2a00L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etPostCode, userinfoPostCodeGet);
        }
        if ((dirtyFlags & 0x2808L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etTel, userinfoTelGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View view) {
        // Presenter
        com.galrero.fenrira.trade.personalinfo.presenter.Presenter presenter = mPresenter;
        // Presenter != null
        boolean presenterNotNull = (presenter != null);
        // mPresenter is read when the click happens, and a null presenter makes the click a no-op.
        // Only save passes the clicked view on to the presenter.
        switch(sourceId) {
            case 2: {
                if (presenterNotNull) {
                    presenter.onModifyBtnClicked();
                }
                break;
            }
            case 1: {
                if (presenterNotNull) {
                    presenter.onBackPressed();
                }
                break;
            }
            case 3: {
                if (presenterNotNull) {
                    presenter.onSaveClicked(view);
                }
                break;
            }
        }
    }
}

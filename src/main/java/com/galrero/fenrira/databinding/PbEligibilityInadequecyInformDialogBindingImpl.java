/*
 * Copies a PbInadequecyDialog's observable dialogTitle and dialogContent into tvTitle and
 * tvContent, and routes clicks on tvConfirm to the handler's onPosBtnClicked. Setters and
 * field-change callbacks do no view work themselves: they set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the lock and refreshes only the
 * views whose inputs changed. Observation of the two fields lives in slots 0 and 1 through
 * updateRegistration, so replacing the handler moves the listeners to the new handler's fields.
 */
package com.galrero.fenrira.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.fenrira.BR;
import com.galrero.fenrira.R;

public class PbEligibilityInadequecyInformDialogBindingImpl extends PbEligibilityInadequecyInformDialogBinding implements com.galrero.fenrira.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression; divider gets index 4, so mapBindings
     * stores it after the four expression-bound views at 0 to 3.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 4);
    }
    /**
     * One listener instance, with source id 1, kept for the life of the binding; it forwards
     * clicks to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mConfirmCallback;

    public PbEligibilityInadequecyInformDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills an array of 5 views: indices 0 to 3 from the
        // layout's tags and 4 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PbEligibilityInadequecyInformDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots and matches localFieldId 0 and 1 in
        // onFieldChange; array index 0 is the container, 1 the title, 2 the content, 3 confirm and
        // 4 the divider.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tags left by the layout; setRootTag then stores this binding on the
        // root so DataBindingUtil.getBinding can find it.
        this.pbEligibilityInadequecyDialog.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        mConfirmCallback = new com.galrero.fenrira.generated.callback.OnClickListener(this, 1);
        // Runs after mConfirmCallback is assigned, because the first pass, flagged 0x8, installs
        // that listener on tvConfirm.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs; 0x8 alone passes every mask in executeBindings (0xf,
                // 0xd, 0xe and 0x8), so the next pass rebinds everything.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id this layout does not declare returns false, so the caller can tell the variable
        // was not taken.
        if (BR.dialogHandler == variableId) {
            setDialogHandler((com.galrero.fenrira.trade.eligibility.PbInadequecyDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogHandler(@Nullable com.galrero.fenrira.trade.eligibility.PbInadequecyDialog DialogHandler) {
        // The field is stored before the flag is set so the next pass reads the new handler; 0x4
        // matches masks 0xd and 0xe, so both texts and both registrations refresh, but the click
        // listener is not reinstalled.
        this.mDialogHandler = DialogHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.dialogHandler);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; returning true makes the base
        // class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDialogHandlerDialogTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDialogHandlerDialogContent((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialogHandlerDialogTitle(android.databinding.ObservableField<java.lang.String> DialogHandlerDialogTitle, int fieldId) {
        // Only BR._all counts, which is the id ObservableField.set notifies with.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDialogHandlerDialogContent(android.databinding.ObservableField<java.lang.CharSequence> DialogHandlerDialogContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot and clear happen under the lock, so a change that arrives during this pass sets
        // fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dialogHandlerDialogTitleGet = null;
        com.galrero.fenrira.trade.eligibility.PbInadequecyDialog dialogHandler = mDialogHandler;
        android.databinding.ObservableField<java.lang.String> dialogHandlerDialogTitle1 = null;
        java.lang.CharSequence dialogHandlerDialogContent = null;
        android.databinding.ObservableField<java.lang.CharSequence> dialogHandlerDialogContent1 = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is title (0x1), handler (0x4) and initial (0x8); for example, a title change
            // alone gives 0x1, which passes 0xd but not 0xe, so only tvTitle is rewritten.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (dialogHandler != null) {
                        // read dialogHandler.dialogTitle
                        dialogHandlerDialogTitle1 = dialogHandler.dialogTitle;
                    }
                    // Called even when the field is null, so the old slot 0 listener is dropped; a
                    // non-null field gets a listener that calls onFieldChange(0, ...).
                    updateRegistration(0, dialogHandlerDialogTitle1);


                    if (dialogHandlerDialogTitle1 != null) {
                        // read dialogHandler.dialogTitle.get()
                        dialogHandlerDialogTitleGet = dialogHandlerDialogTitle1.get();
                    }
            }
            // 0xe is content (0x2), handler (0x4) and initial (0x8).
            if ((dirtyFlags & 0xeL) != 0) {

                    if (dialogHandler != null) {
                        // read dialogHandler.dialogContent
                        dialogHandlerDialogContent1 = dialogHandler.dialogContent;
                    }
                    updateRegistration(1, dialogHandlerDialogContent1);


                    if (dialogHandlerDialogContent1 != null) {
                        // read dialogHandler.dialogContent.get()
                        dialogHandlerDialogContent = dialogHandlerDialogContent1.get();
                    }
            }
        }
        // Only the initial-binding bit installs the click listener, because the callback itself
        // reads the current handler at click time.
        if ((dirtyFlags & 0x8L) != 0) {

            this.tvConfirm.setOnClickListener(mConfirmCallback);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The text is null when the handler or its dialogContent is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, dialogHandlerDialogContent);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, dialogHandlerDialogTitleGet);
        }
    }
    /**
     * sourceId is not checked because 1 is the only id this class creates. mDialogHandler is read
     * when the click happens, so a handler set after binding receives clicks without a rebind;
     * with a null handler the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.galrero.fenrira.trade.eligibility.PbInadequecyDialog dialogHandler = mDialogHandler;
        // dialogHandler != null
        boolean dialogHandlerJavaLangObjectNull = false;



        dialogHandlerJavaLangObjectNull = (dialogHandler) != (null);
        if (dialogHandlerJavaLangObjectNull) {

            dialogHandler.onPosBtnClicked(callbackArg_0);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x8 before
     * any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: dialogHandler.dialogTitle
        0x2L: dialogHandler.dialogContent
        0x4L: dialogHandler
        0x8L: initial binding
    */
}

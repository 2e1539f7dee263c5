/*
 * Fills the prompt dialog's title from DialogContent.content and routes the cancel and confirm
 * taps to NormalPromptDialog. The content ObservableField is observed, not the DialogContent
 * holder. executeBindings re-registers slot 0 on whichever field the current DialogContent
 * carries, so a set() on that field sets bit 0x1 and triggers a new pass. Taps go through two
 * numbered callbacks into _internalCallbackOnClick, which reads mPresenter at tap time, so
 * changing the presenter needs no view update.
 */
package com.galrero.fenrira.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.BR;
import com.galrero.fenrira.R;
import com.galrero.fenrira.generated.callback.OnClickListener;
import com.galrero.fenrira.trade.eligibility.BaseEligibilityDialog;
import com.galrero.fenrira.trade.eligibility.NormalPromptDialog;

public class PbEligibilityNormalPromptDialogBindingImpl extends PbEligibilityNormalPromptDialogBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two dividers are looked up by id into slots 4 and 5. They carry no expressions.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.divider, 4);
        sViewsWithIds.put(R.id.divider_v, 5);
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll resets it to 0x8. The bit
     * meanings are listed at the end of the class.
     */
    public long mDirtyFlags = -1L;
    // listeners
    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback1;

    public PbEligibilityNormalPromptDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root LinearLayout, 1 is the title, 2 and 3 are the cancel and
        // confirm views, and 4 and 5 are the dividers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public PbEligibilityNormalPromptDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the content ObservableField at local id 0. The two variables
        // themselves are not observed.
        super(bindingComponent, root, 1
            , (View) bindings[4]
            , (View) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.pbEligibilityDialog.setTag(null);
        this.tvCancle.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the first-pass bit that attaches the click callbacks. Because mask 0xb
                // includes it, it also sets the title.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.dialogContent == variableId) {
            setDialogContent((BaseEligibilityDialog.DialogContent) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((NormalPromptDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setDialogContent(@Nullable BaseEligibilityDialog.DialogContent DialogContent) {
        this.mDialogContent = DialogContent;
        synchronized(this) {
            // Bit 0x2 makes the next pass read content again and move the observer onto the new
            // field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.dialogContent);
        super.requestRebind();
    }
    public void setPresenter(@Nullable NormalPromptDialog Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // 0x4 is in no mask of executeBindings. It only marks the binding as pending, since
            // the callbacks read mPresenter when tapped.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDialogContentContent((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Handles only BR._all, the id that ObservableField.set() notifies with. Any other id returns
     * false.
     */
    public final boolean onChangeDialogContentContent(ObservableField<String> DialogContentContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String androidxDatabindingViewDataBindingSafeUnboxDialogContentContent = null;
        BaseEligibilityDialog.DialogContent dialogContent = mDialogContent;

        // 0xb is 0x8 | 0x2 | 0x1: the first pass, a new DialogContent, or a new content value. For
        // example, content.set() sets 0x1, and 0x1 & 0xb is nonzero, so the title is updated while
        // the listener block (mask 0x8) is skipped.
        if ((dirtyFlags & 0xbL) != 0) {
                ObservableField<String> dialogContentContent = null;

                if (dialogContent != null) {
                    // read dialogContent.content
                    dialogContentContent = dialogContent.content;
                }
                // Registers even when the field is null, which drops the observer on any previous
                // content field.
                updateRegistration(0, dialogContentContent);


                if (dialogContentContent != null) {
                    // read dialogContent.content.get()
                    androidxDatabindingViewDataBindingSafeUnboxDialogContentContent = dialogContentContent.get();
                }
        }
        // The listeners are attached once, on the invalidate-all pass. They never need replacing
        // because they dispatch back through this binding.
        if ((dirtyFlags & 0x8L) != 0) {
            this.tvCancle.setOnClickListener(mCallback1);
            this.tvConfirm.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle, androidxDatabindingViewDataBindingSafeUnboxDialogContentContent);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch (sourceId) {
            // sourceId 1 comes from mCallback1 on the cancel view and goes to the negative
            // handler.
            case 1: {
                // localize variables for thread safety
                NormalPromptDialog presenter = mPresenter;
                // The presenter is read into a local once, so a concurrent setPresenter cannot
                // null it between the check and the call. With no presenter, the tap is ignored.
                if (presenter != null) {
                    presenter.onNegBtnClicked(callbackArg_0);
                }
                break;
            }
            // sourceId 2 comes from mCallback2 on the confirm view and goes to the positive
            // handler.
            case 2: {
                // localize variables for thread safety
                NormalPromptDialog presenter = mPresenter;
                if (presenter != null) {
                    presenter.onPosBtnClicked(callbackArg_0);
                }
                break;
            }
        }
    }

    /* flag mapping
        flag 0 (0x1L): dialogContent.content
        flag 1 (0x2L): dialogContent
        flag 2 (0x4L): presenter
        flag 3 (0x8L): null
    flag mapping end*/
}

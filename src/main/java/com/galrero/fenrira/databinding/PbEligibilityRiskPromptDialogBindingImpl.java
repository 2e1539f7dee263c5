/*
 * Shows a RiskPromptDialog's observable dialogTitle and dialogContent, keeps cbRiskConfirm bound
 * both ways to isAgreeChecked, and enables and recolours tvConfirm from that flag. Clicks on
 * tvCancle and tvConfirm go to the presenter's onNegBtnClicked and onPosBtnClicked. Setters, field
 * observers and the checkbox all feed one path: they set bits in mDirtyFlags and a rebind is
 * requested. executeBindings then takes and clears the bits under the lock and refreshes only the
 * affected views. Three registration slots track the current content object's fields: 0 for
 * content text, 1 for title and 2 for the agree flag.
 */
package com.galrero.fenrira.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galrero.fenrira.BR;
import com.galrero.fenrira.R;

public class PbEligibilityRiskPromptDialogBindingImpl extends PbEligibilityRiskPromptDialogBinding implements com.galrero.fenrira.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // tv_content_h5 and the two dividers have ids but no expressions, so they land at indices
        // 6 to 8, after the six expression-bound views at 0 to 5; tvContentH5 is not written
        // anywhere in this class.
        sViewsWithIds.put(R.id.tv_content_h5, 6);
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.divider_v, 8);
    }
    /**
     * Source id 1 belongs to the cancel listener and id 2 to the confirm listener;
     * _internalCallbackOnClick switches on these ids.
     */
    @Nullable
    private final android.view.View.OnClickListener mCancelCallback;
    @Nullable
    private final android.view.View.OnClickListener mConfirmCallback;
    // writes the checkbox state back to content.isAgreeChecked
    private android.databinding.InverseBindingListener cbRiskConfirmandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
                // Runs when the checkbox's checked state changes and copies it into
                // content.isAgreeChecked; if content or its isAgreeChecked is null, the new state
                // is not stored anywhere.
                boolean callbackArg_0 = cbRiskConfirm.isChecked();
                // localize variables for thread safety
                // content.isAgreeChecked
                android.databinding.ObservableField<java.lang.Boolean> contentIsAgreeChecked = null;
                // content
                com.galrero.fenrira.trade.eligibility.RiskPromptDialog content = mContent;
                // content != null
                boolean contentJavaLangObjectNull = false;



                contentJavaLangObjectNull = (content) != (null);
                if (contentJavaLangObjectNull) {

                    contentIsAgreeChecked = content.isAgreeChecked;
                    if (contentIsAgreeChecked != null) {

                        // The set notifies the slot 2 observer, which flags 0x4; the resulting
                        // pass enables or disables tvConfirm and changes its colour to match the
                        // box.
                        contentIsAgreeChecked.set(callbackArg_0);
                    }
                }
        }
    };

    public PbEligibilityRiskPromptDialogBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 9 views: indices 0 to 5 from the layout's tags and 6 to 8 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PbEligibilityRiskPromptDialogBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots. Array index 0 is the container, 1 the title, 2
        // the content text, 3 the checkbox, 4 cancel, 5 confirm, 6 the web view, 7 divider and 8
        // dividerV.
        super(bindingComponent, root, 3
            , (android.widget.CheckBox) bindings[3]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (com.galrero.h5browser.view.PbWebView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.cbRiskConfirm.setTag(null);
        this.pbRiskDialog.setTag(null);
        this.tvCancle.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvContent.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        mCancelCallback = new com.galrero.fenrira.generated.callback.OnClickListener(this, 1);
        mConfirmCallback = new com.galrero.fenrira.generated.callback.OnClickListener(this, 2);
        // Runs after both callbacks exist, because the first pass, flagged 0x20, installs them
        // along with the checkbox listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone passes every mask used in executeBindings (0x2f, 0x29, 0x2a, 0x2c and
                // 0x20), so one pass refreshes every bound view.
                mDirtyFlags = 0x20L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller can tell this layout does not declare the
        // variable.
        if (BR.content == variableId) {
            setContent((com.galrero.fenrira.trade.eligibility.RiskPromptDialog) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((com.galrero.fenrira.trade.eligibility.RiskPromptDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContent(@Nullable com.galrero.fenrira.trade.eligibility.RiskPromptDialog Content) {
        // 0x8 is part of masks 0x29, 0x2a and 0x2c, so a new content object re-reads all three
        // fields and moves all three registrations to it.
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.content);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable com.galrero.fenrira.trade.eligibility.RiskPromptDialog Presenter) {
        // 0x10 is in no mask in executeBindings, so setting presenter changes no view; clicks read
        // mPresenter at the moment they happen.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is dialogContent, 1 is
        // dialogTitle and 2 is isAgreeChecked; returning true schedules a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeContentDialogContent((android.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 1 :
                return onChangeContentDialogTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeContentIsAgreeChecked((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentDialogContent(android.databinding.ObservableField<java.lang.CharSequence> ContentDialogContent, int fieldId) {
        // Only BR._all counts, which is the id ObservableField.set notifies with; the same holds
        // for the other two handlers.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentDialogTitle(android.databinding.ObservableField<java.lang.String> ContentDialogTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContentIsAgreeChecked(android.databinding.ObservableField<java.lang.Boolean> ContentIsAgreeChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshot and clear happen under the lock, so changes made during the pass set fresh bits
        // and lead to another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galrero.fenrira.trade.eligibility.RiskPromptDialog content = mContent;
        boolean contentIsAgreeCheckedGet = false;
        int tvConfirmAndroidColorColor1ContentIsAgreeCheckedGetTvConfirmAndroidColorColorColor47 = 0;
        android.databinding.ObservableField<java.lang.Boolean> contentIsAgreeChecked = null;
        java.lang.CharSequence contentDialogContentGet = null;
        android.databinding.ObservableField<java.lang.CharSequence> contentDialogContent1 = null;
        java.lang.String contentDialogTitleGet = null;
        android.databinding.ObservableField<java.lang.String> contentDialogTitle1 = null;

        // 0x2f covers every input bit except presenter's 0x10.
        if ((dirtyFlags & 0x2fL) != 0) {


            // 0x29 is dialogContent (0x1), content (0x8) and initial (0x20); for example, a title
            // change alone gives 0x2, which misses 0x29 and 0x2c, so only tvTitle is rewritten.
            if ((dirtyFlags & 0x29L) != 0) {

                    if (content != null) {
                        // read content.dialogContent
                        contentDialogContent1 = content.dialogContent;
                    }
                    // Called even with a null field, so the previous slot 0 listener is released.
                    updateRegistration(0, contentDialogContent1);


                    if (contentDialogContent1 != null) {
                        // read content.dialogContent.get()
                        contentDialogContentGet = contentDialogContent1.get();
                    }
            }
            // 0x2a is dialogTitle (0x2), content (0x8) and initial (0x20).
            if ((dirtyFlags & 0x2aL) != 0) {

                    if (content != null) {
                        // read content.dialogTitle
                        contentDialogTitle1 = content.dialogTitle;
                    }
                    updateRegistration(1, contentDialogTitle1);


                    if (contentDialogTitle1 != null) {
                        // read content.dialogTitle.get()
                        contentDialogTitleGet = contentDialogTitle1.get();
                    }
            }
            // 0x2c is isAgreeChecked (0x4), content (0x8) and initial (0x20).
            if ((dirtyFlags & 0x2cL) != 0) {

                    if (content != null) {
                        // read content.isAgreeChecked
                        contentIsAgreeChecked = content.isAgreeChecked;
                    }
                    updateRegistration(2, contentIsAgreeChecked);


                    // safeUnbox turns a null Boolean into false, so a null content, field or value
                    // leaves the box unchecked and tvConfirm disabled.
                    if (contentIsAgreeChecked != null) {
                        // read content.isAgreeChecked.get()
                        contentIsAgreeCheckedGet = safeUnbox(contentIsAgreeChecked.get());
                    }


                    if((dirtyFlags & 0x2cL) != 0) {
                        if(contentIsAgreeCheckedGet) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read content.isAgreeChecked.get() ? @color/pb_color1 : @color/pb_color47
                    tvConfirmAndroidColorColor1ContentIsAgreeCheckedGetTvConfirmAndroidColorColorColor47 = contentIsAgreeCheckedGet ? getColorFromResource(tvConfirm, R.color.pb_color1) : getColorFromResource(tvConfirm, R.color.pb_color47);
            }
        }
        // The box, the enabled state and the colour all come from one value. For example, true
        // gives a ticked box, an enabled tvConfirm and pb_color1; false gives an unticked box, a
        // disabled button and pb_color47.
        if ((dirtyFlags & 0x2cL) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.cbRiskConfirm, contentIsAgreeCheckedGet);
            this.tvConfirm.setEnabled(contentIsAgreeCheckedGet);
            this.tvConfirm.setTextColor(tvConfirmAndroidColorColor1ContentIsAgreeCheckedGetTvConfirmAndroidColorColorColor47);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Installed only on the initial pass; with null as the plain listener, only the
            // inverse listener reacts when the box changes.
            CompoundButtonBindingAdapter.setListeners(this.cbRiskConfirm, null, cbRiskConfirmandroidCheckedAttrChanged);
            this.tvCancle.setOnClickListener(mCancelCallback);
            this.tvConfirm.setOnClickListener(mConfirmCallback);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // The text is null when content or its dialogContent is null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, contentDialogContentGet);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, contentDialogTitleGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The ids come from the constructor: 1 is cancel and 2 is confirm; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.galrero.fenrira.trade.eligibility.RiskPromptDialog presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onNegBtnClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.galrero.fenrira.trade.eligibility.RiskPromptDialog presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onPosBtnClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x20
     * before any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: content.dialogContent
        0x2L: content.dialogTitle
        0x4L: content.isAgreeChecked
        0x8L: content
        0x10L: presenter
        0x20L: initial binding
        0x40L / 0x80L: content.isAgreeChecked.get() false / true
    */
}

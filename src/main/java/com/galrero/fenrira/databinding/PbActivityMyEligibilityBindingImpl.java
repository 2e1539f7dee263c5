/*
 * Keeps the eligibility screen's views in step with a PbMyRiskTestPresenter. The presenter is
 * observed at local field 0, and each property change sets one bit in mDirtyFlags. The rebind that
 * requestRebind schedules runs executeBindings, which snapshots and clears the flags under the
 * lock, calls only the getters whose bits are set, and pushes those values to the views. Bit 0x40
 * comes from invalidateAll and refreshes every view. Bit 0x1 means the presenter itself changed,
 * so every property is read again.
 */
package com.galrero.fenrira.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.BR;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.eligibility.PbMyRiskTestPresenter;

public class PbActivityMyEligibilityBindingImpl extends PbActivityMyEligibilityBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These views are found by id rather than by binding tag and go into slots 7, 8 and 9. They
     * carry no expressions and are only exposed as fields.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rl_title, 7);
        sViewsWithIds.put(R.id.tv_title, 8);
        sViewsWithIds.put(R.id.rl_circle, 9);
    }
    // views
    @NonNull
    public final ImageView mboundView3;
    // listeners
    public OnClickListenerImpl mPresenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener;
    /**
     * Starts with all bits set, but the constructor's invalidateAll narrows it to 0x40 at once.
     * The flag mapping at the end of the class lists what each bit means.
     */
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree into a 10-slot array. Slot 0 is the root, slots 1 to 6
     * are views tagged for expressions, and slots 7 to 9 come from sViewsWithIds.
     */
    public PbActivityMyEligibilityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * The 1 passed up is the count of observed fields, matching the single presenter registration
     * at local field id 0.
     */
    public PbActivityMyEligibilityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (Button) bindings[6]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[8]
            );
        // Slot 3 has no public field in the base class. It is kept here only to receive the
        // presenter's img_src as a background.
        this.mboundView3 = (ImageView) bindings[3];
        // Clears the tags the layout used to mark bound views, now that they have been located,
        // leaving each view's tag null.
        this.mboundView3.setTag(null);
        this.pbBtnBtnMyEligibilityTest.setTag(null);
        this.pbIbBackMyEligibilityTest.setTag(null);
        this.pbTvHintBtnMyEligibilityTest.setTag(null);
        this.rlMyEligibilityBg.setTag(null);
        this.tvDeadline.setTag(null);
        this.tvTestResult.setTag(null);
        // Tags the root with this binding so that a later bind on the same view can find it.
        setRootTag(root);
        // Schedules the first full pass, so the views show presenter values, or nulls, before any
        // setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Every mask in executeBindings (0x45, 0x43, 0x49, 0x51,
                // 0x61, 0x41) includes 0x40, so keeping the other bits would change nothing.
                mDirtyFlags = 0x40L;
        }
        // Schedules the pass rather than running it now, so several invalidations before it runs
        // are handled by one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not yet consumed a change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the presenter variable exists in this layout. Any other id returns false, so
        // callers can tell the variable was not applied.
        if (BR.presenter == variableId) {
            setPresenter((PbMyRiskTestPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable PbMyRiskTestPresenter Presenter) {
        // Moves the local field 0 observer from the old presenter to the new one. Property changes
        // on a replaced presenter then stop marking this binding dirty.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new presenter causes all six
            // values to be read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((PbMyRiskTestPresenter) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each notified property to its own bit so that only its view is refreshed, while BR._all
     * marks the whole presenter. For example, notifying BR.testResult sets 0x8, which of the masks
     * below only 0x49 matches, so only tvTestResult is updated. Unknown ids return false and
     * request no rebind.
     */
    public final boolean onChangePresenter(PbMyRiskTestPresenter Presenter, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.testHint) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.img_src) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.testResult) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.testDeadline) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.testBtn) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. Changes that arrive while the views are
        // being updated set fresh bits and get a pass of their own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All locals start null. With a null presenter, every view gets null text, no background
        // and no click listener.
        Drawable presenterImgSrc = null;
        String presenterTestHint = null;
        String presenterTestResult = null;
        String presenterTestDeadline = null;
        String presenterTestBtn = null;
        OnClickListenerImpl presenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener = null;
        PbMyRiskTestPresenter presenter = mPresenter;

        // 0x7f is the union of all seven bits, so this skips every read when nothing is dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x45L) != 0) {
                    if (presenter != null) {
                        // read presenter.img_src
                        presenterImgSrc = presenter.getImg_src();
                    }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                    if (presenter != null) {
                        // read presenter.testHint
                        presenterTestHint = presenter.getTestHint();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                    if (presenter != null) {
                        // read presenter.testResult
                        presenterTestResult = presenter.getTestResult();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                    if (presenter != null) {
                        // read presenter.testDeadline
                        presenterTestDeadline = presenter.getTestDeadline();
                    }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                    if (presenter != null) {
                        // read presenter.testBtn
                        presenterTestBtn = presenter.getTestBtn();
                    }
            }
            // One listener object is reused across passes, and only the presenter it targets is
            // swapped. With a null presenter this branch is skipped and the local stays null,
            // which clears both click listeners below.
            if ((dirtyFlags & 0x41L) != 0) {
                    if (presenter != null) {
                        // read presenter::onBtnClick
                        presenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener = (((mPresenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener == null) ? (mPresenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPresenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener).setValue(presenter));
                    }
            }
        }
        // Views are written only after all reads are done. Each write repeats the mask of its
        // read, so a view is touched only when its value was actually read again.
        if ((dirtyFlags & 0x45L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView3, presenterImgSrc);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.pbBtnBtnMyEligibilityTest, presenterTestBtn);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The test button and the back layout share one listener. Both reach onBtnClick, which
            // receives the tapped view.
            this.pbBtnBtnMyEligibilityTest.setOnClickListener(presenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener);
            this.pbIbBackMyEligibilityTest.setOnClickListener(presenterOnBtnClickAndroidxDatabindingAdaptersViewBindingAdapterOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.pbTvHintBtnMyEligibilityTest, presenterTestHint);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.tvDeadline, presenterTestDeadline);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.tvTestResult, presenterTestResult);
        }
    }

    /**
     * Forwards taps to a presenter. setValue returns this, or null when given null, so the caller
     * can use the result directly as a view's listener.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        public PbMyRiskTestPresenter value;
        public OnClickListenerImpl setValue(PbMyRiskTestPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Within this class, this listener is attached to a view only after setValue has
            // received a non-null presenter.
            this.value.onBtnClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): presenter.testHint
        flag 2 (0x4L): presenter.img_src
        flag 3 (0x8L): presenter.testResult
        flag 4 (0x10L): presenter.testDeadline
        flag 5 (0x20L): presenter.testBtn
        flag 6 (0x40L): null
    flag mapping end*/
}

/*
 * Keeps two EditTexts in two-way sync with the idCardName and idCardNum ObservableFields of a
 * VerifyBean, and forwards the button's click to the Presenter. Setters and field-change callbacks
 * set bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits,
 * re-registers observers on the current bean's fields, and writes their values into the EditTexts.
 * After a full invalidation it also installs text watchers and the click listener. Typed text
 * flows back through the two inverse listeners into the fields, and a click reaches the presenter
 * through _internalCallbackOnClick.
 */
package com.galrero.fenrira.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrero.fenrira.BR;
import com.galrero.fenrira.generated.callback.OnClickListener;
import com.galrero.fenrira.trade.personalinfo.data.VerifyBean;
import com.galrero.fenrira.trade.personalinfo.presenter.Presenter;

public class PbPersonalInfoVerifyNameIdBindingImpl extends PbPersonalInfoVerifyNameIdBinding implements com.galrero.fenrira.generated.callback.OnClickListener.Listener {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // There are no included layouts and no id-only views, so mapBindings collects just the four
    // tagged views.
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  public final android.widget.EditText mboundView1;
  @NonNull
  public final android.widget.EditText mboundView2;
  @NonNull
  public final android.widget.Button mboundView3;
  // listeners
  @Nullable
  public final android.view.View.OnClickListener mCallback1;
  // Inverse Binding Event Handlers
  public InverseBindingListener nameInverseListener = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of idcardinfo.idCardName.get()
          //         is idcardinfo.idCardName.set((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView1);
          // idcardinfo.idCardName != null
          boolean idcardinfoIdCardNameJavaLangObjectNull = false;
          // idcardinfo != null
          boolean idcardinfoJavaLangObjectNull = false;
          // idcardinfo
          com.galrero.fenrira.trade.personalinfo.data.VerifyBean idcardinfo = mIdcardinfo;

          // Writes the first EditText's text into idCardName; if the bean or that field is null,
          // the edit is dropped instead of stored.
          idcardinfoJavaLangObjectNull = (idcardinfo) != (null);
          if (idcardinfoJavaLangObjectNull) {

              idcardinfoIdCardNameJavaLangObjectNull = (idcardinfo.idCardName) != (null);
              if (idcardinfoIdCardNameJavaLangObjectNull) {

                  idcardinfo.idCardName.set(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };
  public InverseBindingListener idNumInverseListener = new InverseBindingListener() {
      @Override
      public void onChange() {
          // Inverse of idcardinfo.idCardNum.get()
          //         is idcardinfo.idCardNum.set((java.lang.String) callbackArg_0)
          java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView2);
          // idcardinfo.idCardNum != null
          boolean idcardinfoIdCardNumJavaLangObjectNull = false;
          // idcardinfo
          com.galrero.fenrira.trade.personalinfo.data.VerifyBean idcardinfo = mIdcardinfo;
          // idcardinfo != null
          boolean idcardinfoJavaLangObjectNull = false;

          // Same path as the name listener, but from the second EditText into idCardNum, also
          // skipped when the bean or field is null.
          idcardinfoJavaLangObjectNull = (idcardinfo) != (null);
          if (idcardinfoJavaLangObjectNull) {

              idcardinfoIdCardNumJavaLangObjectNull = (idcardinfo.idCardNum) != (null);
              if (idcardinfoIdCardNumJavaLangObjectNull) {

                  idcardinfo.idCardNum.set(((java.lang.String) (callbackArg_0)));
              }
          }
      }
  };
  // Combined Long value
  public long mDirtyFlags = -1L;

  public PbPersonalInfoVerifyNameIdBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four views are mapped: index 0 is the back LinearLayout, 1 and 2 the EditTexts, and 3 the
    // Button, matching the casts below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public PbPersonalInfoVerifyNameIdBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observer slots: slot 0 tracks idcardinfo.idCardNum and slot 1 tracks
    // idcardinfo.idCardName, the same ids used by updateRegistration and onFieldChange.
    super(bindingComponent, root, 2
      , (android.widget.LinearLayout) bindings[0]
      );
    this.mboundView1 = (android.widget.EditText) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (android.widget.EditText) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (android.widget.Button) bindings[3];
    this.mboundView3.setTag(null);
    this.pbLlBack.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.galrero.fenrira.generated.callback.OnClickListener(this, 1);
    // Marks everything dirty so the first executeBindings pass installs the watchers and the click
    // listener.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit meanings: 0x1 idCardNum changed, 0x2 idCardName changed, 0x4 Presenter set, 0x8
        // idcardinfo set, 0x10 full refresh. Every update mask in executeBindings includes 0x10,
        // so assigning instead of OR-ing still redraws everything.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including a lone 0x4, even though executeBindings changes
        // nothing for it.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Returns false for an unknown variable id, so callers can tell that the variable does not
      // belong to this layout.
      if (BR.Presenter == variableId) {
          setPresenter((com.galrero.fenrira.trade.personalinfo.presenter.Presenter) variable);
      }
      else if (BR.idcardinfo == variableId) {
          setIdcardinfo((com.galrero.fenrira.trade.personalinfo.data.VerifyBean) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setPresenter(@Nullable com.galrero.fenrira.trade.personalinfo.presenter.Presenter Presenter) {
    // Only bit 0x4 is set, and no mask in executeBindings tests it, so a new presenter updates no
    // view and is simply read at click time.
    this.mPresenter = Presenter;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.Presenter);
    super.requestRebind();
  }
  @Override
  public void setIdcardinfo(@Nullable com.galrero.fenrira.trade.personalinfo.data.VerifyBean idcardinfo) {
    // Bit 0x8 is inside both field masks, so a new bean makes the next pass re-register on its two
    // fields and refill both EditTexts.
    this.mIdcardinfo = idcardinfo;
    synchronized(this) {
        mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.idcardinfo);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId matches the slot given to updateRegistration: 0 for idCardNum, 1 for
    // idCardName; any other id reports no change.
    switch (localFieldId) {
        case 0 :
            return onChangeIdcardinfoIdCardNum((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        case 1 :
            return onChangeIdcardinfoIdCardName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  public final boolean onChangeIdcardinfoIdCardNum(android.databinding.ObservableField<java.lang.String> IdcardinfoIdCardNum, int fieldId) {
    // Only a whole-object notification (BR._all) marks the field dirty; ObservableField.set
    // notifies with that id, so each set of idCardNum lands here.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public final boolean onChangeIdcardinfoIdCardName(android.databinding.ObservableField<java.lang.String> IdcardinfoIdCardName, int fieldId) {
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
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a change that arrives during the pass sets fresh
    // bits and causes another rebind instead of being lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // idcardinfo.idCardNum
    android.databinding.ObservableField<java.lang.String> idcardinfoIdCardNum = null;
    // idcardinfo
    com.galrero.fenrira.trade.personalinfo.data.VerifyBean idcardinfo = mIdcardinfo;
    // idcardinfo.idCardName
    android.databinding.ObservableField<java.lang.String> idcardinfoIdCardName = null;
    // idcardinfo.idCardName.get()
    java.lang.String idcardinfoIdCardNameGet = null;
    // idcardinfo.idCardNum.get()
    java.lang.String idcardinfoIdCardNumGet = null;

    // 0x1b combines every bit that needs a field value: either field changed, a new bean, or a
    // full refresh; a lone 0x4 skips all reads.
    if ((dirtyFlags & 0x1bL) != 0) {

        if ((dirtyFlags & 0x19L) != 0) {

                if (idcardinfo != null) {
                    // read idcardinfo.idCardNum
                    idcardinfoIdCardNum = idcardinfo.idCardNum;
                }
                // Registering on each pass moves the observer to the current bean's field; with a
                // null bean the field stays null and slot 0 drops any earlier field.
                updateRegistration(0, idcardinfoIdCardNum);

                if (idcardinfoIdCardNum != null) {
                    // read idcardinfo.idCardNum.get()
                    idcardinfoIdCardNumGet = idcardinfoIdCardNum.get();
                }
        }
        // Example: typing a name sets idCardName and onFieldChange sets 0x2; 0x2 & 0x1a is nonzero
        // and 0x2 & 0x19 is zero, so only the name box is rewritten.
        if ((dirtyFlags & 0x1aL) != 0) {

                if (idcardinfo != null) {
                    // read idcardinfo.idCardName
                    idcardinfoIdCardName = idcardinfo.idCardName;
                }
                updateRegistration(1, idcardinfoIdCardName);

                if (idcardinfoIdCardName != null) {
                    // read idcardinfo.idCardName.get()
                    idcardinfoIdCardNameGet = idcardinfoIdCardName.get();
                }
        }
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        // With a missing bean or field the value stays null and is passed to setText as null.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, idcardinfoIdCardNameGet);
    }
    // Watchers and the click listener are set only on a full refresh, at construction or after
    // invalidateAll, because they never depend on the bound data.
    if ((dirtyFlags & 0x10L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nameInverseListener);
        android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, idNumInverseListener);
        this.mboundView3.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, idcardinfoIdCardNumGet);
    }
  }
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Presenter
    com.galrero.fenrira.trade.personalinfo.presenter.Presenter presenter = mPresenter;
    // Presenter != null
    boolean presenterJavaLangObjectNull = false;

    // A click is ignored while no presenter is set; sourceId is not checked, so every click
    // callback calls the same presenter method.
    presenterJavaLangObjectNull = (presenter) != (null);
    if (presenterJavaLangObjectNull) {

        presenter.onPersonalInfoConfirmedClicked();
    }
  }
}

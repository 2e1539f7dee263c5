/*
 * Resolves data binding classes for three dialog layouts and translates between layout ids, view
 * tags and bindable property ids. A layout resource id is first narrowed to a local id through the
 * sparse lookup. The root view's tag must then equal the expected "layout/..._0" string before the
 * matching binding implementation is built. The two nested lookup classes hold the tag-to-layout
 * and id-to-name tables behind getLayoutId and convertBrIdToString.
 */
package com.galrero.fenrira;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.galrero.fenrira.databinding.PbEligibilityInadequecyInformDialogBindingImpl;
import com.galrero.fenrira.databinding.PbEligibilityNormalPromptDialogBindingImpl;
import com.galrero.fenrira.databinding.PbEligibilityRiskPromptDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout resource ids to generated binding classes for the three eligibility dialog layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an unknown key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_PBELIGIBILITYINADEQUECYINFORMDIALOG = 1;

  private static final int LAYOUT_PBELIGIBILITYRISKPROMPTDIALOG = 2;

  private static final int LAYOUT_PBELIGIBILITYNORMALPROMPTDIALOG = 3;

  /**
   * Filled once in the static block below; keys are R.layout ids, values are the local ids above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_eligibility_inadequecy_inform_dialog, LAYOUT_PBELIGIBILITYINADEQUECYINFORMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_eligibility_risk_prompt_dialog, LAYOUT_PBELIGIBILITYRISKPROMPTDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_eligibility_normal_prompt_dialog, LAYOUT_PBELIGIBILITYNORMALPROMPTDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returning the base adapters mapper lets the data binding runtime also look up bindings that
    // the library itself generates.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id from another module yields 0 here, so the block is skipped and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a handled layout whose root view has no tag fails
      // with RuntimeException instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_PBELIGIBILITYINADEQUECYINFORMDIALOG: {
          // Only the exact "_0" tag builds the binding; any other non-null tag raises
          // IllegalArgumentException naming the received value.
          if("layout/pb_eligibility_inadequecy_inform_dialog_0".equals(tag)) {
            return new PbEligibilityInadequecyInformDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_eligibility_inadequecy_inform_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PBELIGIBILITYRISKPROMPTDIALOG: {
          if("layout/pb_eligibility_risk_prompt_dialog_0".equals(tag)) {
            return new PbEligibilityRiskPromptDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_eligibility_risk_prompt_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PBELIGIBILITYNORMALPROMPTDIALOG: {
          if("layout/pb_eligibility_normal_prompt_dialog_0".equals(tag)) {
            return new PbEligibilityNormalPromptDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_eligibility_normal_prompt_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the value callers get when no layout matches.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id outside 0 to 4, so unknown property ids come back as
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // No case is listed for multi-view layouts, so a handled layout id still ends with null once
    // its first view's tag is checked; only a missing tag throws.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  public static class InnerBrLookup {
    /**
     * Keys 0 to 4 mirror the BR constants.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "content");
      sKeys.put(2, "dialogHandler");
      sKeys.put(3, "presenter");
      sKeys.put(4, "dialogContent");
    }

    private InnerBrLookup() {}
  }

  public static class InnerLayoutIdLookup {
    /**
     * Maps each expected root view tag back to its R.layout id, using the same tags that
     * getDataBinder compares against.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/pb_eligibility_inadequecy_inform_dialog_0", com.galrero.fenrira.R.layout.pb_eligibility_inadequecy_inform_dialog);
      sKeys.put("layout/pb_eligibility_risk_prompt_dialog_0", com.galrero.fenrira.R.layout.pb_eligibility_risk_prompt_dialog);
      sKeys.put("layout/pb_eligibility_normal_prompt_dialog_0", com.galrero.fenrira.R.layout.pb_eligibility_normal_prompt_dialog);
    }

    private InnerLayoutIdLookup() {}
  }
}

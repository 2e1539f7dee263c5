/*
 * Supplies the data-binding lookups for a module with no binding layouts of its own. Every lookup
 * table is empty except binding id 0, and collectDependencies hands back the base-adapters mapper
 * as the only dependency.
 */
package com.fenrira.thirdpartydependencies;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This map is empty, so get() yields 0 for every layout id. Both getDataBinder overloads
   * therefore return null without looking at any tag.
   */
  public static final SparseIntArray tagRequiredIds;
  public static class InnerBrLookup {
    public static final SparseArray<String> brNames;
    static {
      brNames = new SparseArray<String>(1);
      brNames.put(0, "_all");
    }
  }
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds;
    static {
      layoutIds = new HashMap<String, Integer>(0);
    }
  }

  static {
    tagRequiredIds = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
  @Override
  public int getLayoutId(java.lang.String tag) {
    // Null and unknown tags both map to 0, and with the empty map every tag does.
    if(tag == null) {return 0;}
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if(tagRequiredIds.get(layoutId) > 0) {
      if(view.getTag() == null) {throw new RuntimeException("view must have a tag");}
    } else {
      return null;
    }
    return null;
  }
  @Override
  public String convertBrIdToString(int id) {
    // Id 0 gives "_all". Any other id is absent from the SparseArray and comes back as null.
    return InnerBrLookup.brNames.get(id);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int internalId) {
    // This check comes first so that views[0] is never read from a null or empty array.
    if(views == null || views.length == 0) {return null;}
    if(tagRequiredIds.get(internalId) > 0) {
      if(views[0].getTag() == null) {throw new RuntimeException("view must have a tag");}
    } else {
      return null;
    }
    return null;
  }
}

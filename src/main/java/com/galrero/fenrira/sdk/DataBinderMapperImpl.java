/*
 * Data-binding mapper for this package that turns bindable ids into names and layout tags into
 * layout ids, and lists two other mappers as its dependencies. Its own layout tables are empty, so
 * both getDataBinder overloads return null.
 */
package com.galrero.fenrira.sdk;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  /**
   * Holds the layout ids whose root view must carry a tag. It is created empty and never filled,
   * so get returns 0 for every id and the tag checks below do not fire.
   */
  private static final SparseIntArray tagRequiredLayouts;


  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }

  public static class InnerBrLookup {
    /**
     * Each index matches a BR constant, e.g. id 3 gives "presenter".
     */
    public static final SparseArray<String> brNames = new SparseArray<String>(4);
    static {
      brNames.put(0, "_all");
      brNames.put(1, "content");
      brNames.put(2, "dialogHandler");
      brNames.put(3, "presenter");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);

    private InnerLayoutIdLookup() {
    }
  }

  /**
   * Two mappers are listed, and a new instance of each is made on every call.
   */
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> listBindingDependencies = new ArrayList<DataBinderMapper>(2);
    listBindingDependencies.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    listBindingDependencies.add(new com.galrero.fenrira.DataBinderMapperImpl());
    return listBindingDependencies;
  }

  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 3.
    return InnerBrLookup.brNames.get(localId);
  }

  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if(tagRequiredLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) {
          throw new RuntimeException("view must have a tag");
      }
    }
    // Returns null for any layoutId once the tag check passes.
    return null;
  }

  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    // The map is empty, so a null tag or any other tag gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
        return null;
    }
    if(tagRequiredLayouts.get(layoutId) > 0) {
        if(views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }
}

/*
 * Data-binding mapper for one layout, meow_navigation_cell. A global layout id is turned into a
 * local constant through a sparse lookup table. The root view's tag is then checked before the
 * cell binding is built. Layouts it does not know return null, and collectDependencies adds the
 * base-adapters mapper as a further mapper.
 */
package com.etebarian.meowbottomnavigation;

import bottomnav.MeowNavigationCellBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_MEOWNAVIGATIONCELL = 1;

  /**
   * SparseIntArray.get returns 0 for a missing key. So local ids start at 1, and a result of 0
   * means the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.meow_navigation_cell, LAYOUT_MEOWNAVIGATIONCELL);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base-adapters mapper is listed so that its bindings are also found.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The tag identifies the layout variant, so an untagged view cannot be bound.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MEOWNAVIGATIONCELL: {
          // The exact tag is required. A non-matching tag throws instead of returning null.
          if ("layout/meow_navigation_cell_0".equals(tag)) {
            // The binding constructor takes a view array, so the single root view is wrapped in
            // one.
            return new MeowNavigationCellBinding(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for meow_navigation_cell is invalid. Received: " + tag);
        }
      }
    }
    // null signals that this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // With several root views, only the first one's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MEOWNAVIGATIONCELL: {
          if ("layout/meow_navigation_cell_0".equals(tag)) {
            return new MeowNavigationCellBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for meow_navigation_cell is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse of the lookup above: the cell's tag gives its layout id, any other tag 0.
    return "layout/meow_navigation_cell_0".equals(tag) ? R.layout.meow_navigation_cell : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Binding id 0 is the catch-all "_all"; an unknown id gives null.
    return localId == 0 ? "_all" : null;
  }
}

/*
 * Data-binding mapper for three app layouts: fragment_player, include_player_controllers and
 * item_slide_one. A global layout id is mapped to local constants 1 to 3 through a sparse table,
 * and the root view's tag is matched before the layout's binding class is built from that single
 * view. getLayoutId maps the other way, from a tag to a layout id. collectDependencies adds the
 * base-adapters and bottom-navigation mappers, so their layouts can be resolved too.
 */
package com.peldania.shot;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import binding.FragmentPlayerBinding;
import binding.IncludePlayerControllersBinding;
import binding.ItemSlideOneBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTPLAYER = 1;

  private static final int LAYOUT_INCLUDEPLAYERCONTROLLERS = 2;

  private static final int LAYOUT_ITEMSLIDEONE = 3;

  /**
   * A lookup miss returns 0, which is why the local constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_player, LAYOUT_FRAGMENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_player_controllers, LAYOUT_INCLUDEPLAYERCONTROLLERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_slide_one, LAYOUT_ITEMSLIDEONE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The bottom-navigation mapper is included so that its cell layout can also be bound.
    result.add(new com.etebarian.meowbottomnavigation.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts not in the table skip the checks and get null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTPLAYER: {
          // The tag must match exactly. A wrong tag on a known layout throws rather than falling
          // through to null.
          if ("layout/fragment_player_0".equals(tag)) {
            return new FragmentPlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEPLAYERCONTROLLERS: {
          if ("layout/include_player_controllers_0".equals(tag)) {
            return new IncludePlayerControllersBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_player_controllers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSLIDEONE: {
          if ("layout/item_slide_one_0".equals(tag)) {
            return new ItemSlideOneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_slide_one is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout this only checks that the first view has a tag, then returns null. No
      // binding is built from a view array here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse of the lookup above: a tag "layout/<name>_0" gives the layout id, any other 0.
    if ("layout/fragment_player_0".equals(tag)) return R.layout.fragment_player;
    // Each tag has the form layout/<name>_0 for its layout.
    if ("layout/include_player_controllers_0".equals(tag)) return R.layout.include_player_controllers;
    if ("layout/item_slide_one_0".equals(tag)) return R.layout.item_slide_one;
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Binding id 0 is the catch-all "_all"; an unknown id gives null.
    return localId == 0 ? "_all" : null;
  }
}

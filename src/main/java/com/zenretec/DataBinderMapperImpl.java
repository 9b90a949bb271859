/*
 * Maps six layouts between their resource ids, root tag strings and binding classes. getDataBinder
 * first turns a resource id into a private index from 1 to 6 through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the root view's tag against the exact string for that layout and constructs the
 * matching BindingImpl. getLayoutId goes the other way, from tag string to resource id, through
 * InnerLayoutIdLookup. Unknown ids give null or 0, and collectDependencies adds one further
 * mapper.
 */
package com.zenretec;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretec.databinding.ActivityDebugAccountBindingImpl;
import com.zenretec.databinding.ActivityDebugRnBindingImpl;
import com.zenretec.databinding.ActivityTestHelperBindingImpl;
import com.zenretec.databinding.LayoutFuncLineBindingImpl;
import com.zenretec.databinding.LayoutInfoLineBindingImpl;
import com.zenretec.databinding.StickyLayoutMoreBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean an
   * unknown layout.
   */
  private static final int LAYOUT_ACTIVITYDEBUGACCOUNT = 1;

  private static final int LAYOUT_ACTIVITYDEBUGRN = 2;

  private static final int LAYOUT_ACTIVITYTESTHELPER = 3;

  private static final int LAYOUT_LAYOUTFUNCLINE = 4;

  private static final int LAYOUT_LAYOUTINFOLINE = 5;

  private static final int LAYOUT_STICKYLAYOUTMORE = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug_account, LAYOUT_ACTIVITYDEBUGACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_debug_rn, LAYOUT_ACTIVITYDEBUGRN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_test_helper, LAYOUT_ACTIVITYTESTHELPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_func_line, LAYOUT_LAYOUTFUNCLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_info_line, LAYOUT_LAYOUTINFOLINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_layout_more, LAYOUT_STICKYLAYOUTMORE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.layout_func_line yields 4 and selects the LayoutFuncLineBindingImpl case.
    // Any id not in the table yields 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag is an error, not a null result.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDEBUGACCOUNT: {
          // Only this exact tag string is accepted; any other tag on a root for this id throws
          // IllegalArgumentException naming the received value.
          if ("layout/activity_debug_account_0".equals(tag)) {
            return new ActivityDebugAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_debug_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEBUGRN: {
          if ("layout/activity_debug_rn_0".equals(tag)) {
            return new ActivityDebugRnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_debug_rn is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTESTHELPER: {
          if ("layout/activity_test_helper_0".equals(tag)) {
            return new ActivityTestHelperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_test_helper is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFUNCLINE: {
          if ("layout/layout_func_line_0".equals(tag)) {
            return new LayoutFuncLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_func_line is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTINFOLINE: {
          if ("layout/layout_info_line_0".equals(tag)) {
            return new LayoutInfoLineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_info_line is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYLAYOUTMORE: {
          if ("layout/sticky_layout_more_0".equals(tag)) {
            return new StickyLayoutMoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_layout_more is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return early, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; after that this overload returns null for every
      // layout id, known or not.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value returned for a tag that is not in the table.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/activity_test_helper_0" gives R.layout.activity_test_helper. The nested
    // class's map is built the first time it is used here.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, giving "_all"; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets layouts that belong to the androidx base adapters mapper be resolved alongside the six
    // here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Keys must match the tag strings compared in getDataBinder exactly, or the two lookup
   * directions disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_debug_account_0", R.layout.activity_debug_account);
      sKeys.put("layout/activity_debug_rn_0", R.layout.activity_debug_rn);
      sKeys.put("layout/activity_test_helper_0", R.layout.activity_test_helper);
      sKeys.put("layout/layout_func_line_0", R.layout.layout_func_line);
      sKeys.put("layout/layout_info_line_0", R.layout.layout_info_line);
      sKeys.put("layout/sticky_layout_more_0", R.layout.sticky_layout_more);
    }
  }
}

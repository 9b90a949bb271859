/*
 * Finds and holds the views of activity_test_helper for its abstract base. A static map gives each
 * view id a slot number, and mapBindings walks the root to fill an 18-slot array. The private
 * constructor then casts each slot to the type the base expects. The layout declares no variables
 * or observable fields, so binding reduces to a dirty-flag cycle. invalidateAll marks the binding
 * dirty and requests a rebind, executeBindings clears the flag, and hasPendingBindings reads it
 * under the same lock.
 */
package com.zenretec.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;

public class ActivityTestHelperBindingImpl extends ActivityTestHelperBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 holds the root, so the ids here start at 1; a view whose id is absent from this
        // map gets no slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.ll_tools, 2);
        sViewsWithIds.put(R.id.rl_env_switch, 3);
        sViewsWithIds.put(R.id.iv_env_switch, 4);
        sViewsWithIds.put(R.id.rl_account_debug, 5);
        sViewsWithIds.put(R.id.rl_web_debug, 6);
        sViewsWithIds.put(R.id.rl_rn_debug, 7);
        sViewsWithIds.put(R.id.rl_use_aes, 8);
        sViewsWithIds.put(R.id.tv_use_aes_status, 9);
        sViewsWithIds.put(R.id.rl_remote_data, 10);
        sViewsWithIds.put(R.id.tv_remote_data, 11);
        sViewsWithIds.put(R.id.rl_device_data, 12);
        sViewsWithIds.put(R.id.tv_device_data, 13);
        sViewsWithIds.put(R.id.rl_app_info, 14);
        sViewsWithIds.put(R.id.tv_app_info, 15);
        sViewsWithIds.put(R.id.guideline2, 16);
        sViewsWithIds.put(R.id.guideline3, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityTestHelperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array length: the root in slot 0 plus the 17 ids mapped above. A new entry
        // needs this count raised, or its index falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityTestHelperBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match sViewsWithIds. For example, R.id.rl_account_debug maps to 5, so
        // bindings[5] becomes accountDebugLayout. A cast throws ClassCastException if the XML
        // declares a different view class for that id. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (com.zenretec.ui.widget.TitleBar) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        // The root has no entry in the id map; it comes from slot 0 and only this private field
        // keeps it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // After the root's tag is cleared, setRootTag records this binding on the root view so it
        // can be found from the view later.
        setRootTag(root);
        // Leaves the binding dirty with a rebind requested, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is assigned, not ORed, because bit 0 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id returns true and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag; with no expressions to evaluate, no view is touched.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

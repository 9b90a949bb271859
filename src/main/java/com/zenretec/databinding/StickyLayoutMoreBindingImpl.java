/*
 * Binds a layout's views to typed fields: a static table maps view IDs to slots of a 24-entry
 * array, mapBindings fills that array from the inflated root, and the private constructor passes
 * the slots on to the superclass. There are no variables and no observed fields, so the rebind
 * cycle only moves a dirty flag: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it.
 */
package com.zenretec.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenretec.R;
import com.zenretec.ui.widget.SafeShadowLayout;

public class StickyLayoutMoreBindingImpl extends StickyLayoutMoreBinding {

    /**
     * Null because the layout has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 23. Slot 0 is not listed because it holds the root, so the array
        // size passed below is 24.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_top_bar, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.ll_user, 3);
        sViewsWithIds.put(R.id.fl_photo_container, 4);
        sViewsWithIds.put(R.id.iv_user_photo, 5);
        sViewsWithIds.put(R.id.tv_user_name, 6);
        sViewsWithIds.put(R.id.ll_vip, 7);
        sViewsWithIds.put(R.id.iv_info_tile, 8);
        sViewsWithIds.put(R.id.tv_info_time, 9);
        sViewsWithIds.put(R.id.iv_info_button, 10);
        sViewsWithIds.put(R.id.ssl_list, 11);
        sViewsWithIds.put(R.id.rl_agreement, 12);
        sViewsWithIds.put(R.id.iv_agreement_icon, 13);
        sViewsWithIds.put(R.id.rl_privacy, 14);
        sViewsWithIds.put(R.id.iv_privacy_icon, 15);
        sViewsWithIds.put(R.id.rl_customer_service, 16);
        sViewsWithIds.put(R.id.iv_customer_service, 17);
        sViewsWithIds.put(R.id.rl_setting, 18);
        sViewsWithIds.put(R.id.iv_setting_icon, 19);
        sViewsWithIds.put(R.id.rl_about, 20);
        sViewsWithIds.put(R.id.iv_about, 21);
        sViewsWithIds.put(R.id.rl_tools_entrance, 22);
        sViewsWithIds.put(R.id.iv_tools_entrance, 23);
    }

    public StickyLayoutMoreBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private StickyLayoutMoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: iv_back is in slot 2
        // yet is the fourth view passed. The 0 is the observed-field count, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[4]
            , (ImageView) bindings[21]
            , (ImageView) bindings[13]
            , (ImageView) bindings[2]
            , (ImageView) bindings[17]
            , (ImageView) bindings[10]
            , (ImageView) bindings[8]
            , (ImageView) bindings[15]
            , (ImageView) bindings[19]
            , (ImageView) bindings[23]
            , (ImageView) bindings[5]
            , (RelativeLayout) bindings[3]
            , (RelativeLayout) bindings[7]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[12]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[18]
            , (RelativeLayout) bindings[22]
            , (RelativeLayout) bindings[1]
            , (NestedScrollView) bindings[0]
            , (SafeShadowLayout) bindings[11]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            );
        // After mapping, the tag on the scroll view is cleared and setRootTag records this binding
        // on root.
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Returns true for any ID without storing the value, as this binding has no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to evaluate, so running the bindings only clears the flags.
        // hasPendingBindings then stays false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

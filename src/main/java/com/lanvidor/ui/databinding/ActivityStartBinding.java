/*
 * Wraps an inflated activity_start view tree and exposes three of its views, home, ad and image,
 * as typed public fields. All static inflate and bind factories reach the constructor, either
 * directly or through DataBindingUtil. The constructor walks the tree once, assigns each field
 * from its slot, tags the root with this binding and marks it dirty. The layout declares no
 * variables, so the variable and field hooks refuse everything, and executeBindings only resets
 * the dirty mask.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the activity_start layout, which has no variables.
 */
public class ActivityStartBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns each id a slot in the mapBindings array: home to 1, ad to 2 and image to 3; slot 0
     * is always the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.home, 1);
        sViewsWithIds.put(com.lanvidor.ui.R.id.ad, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.image, 3);
    }

    /**
     * All bits set until invalidateAll in the constructor writes 0x1; every read and write holds
     * the lock on this.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.FrameLayout ad;
    public final android.widget.LinearLayout home;
    public final android.widget.ImageView image;
    private final android.widget.FrameLayout mboundView0;

    public ActivityStartBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Array length 4 covers the root plus the three id slots. Fields are filled by slot
        // number, not in declaration order, so ad comes from index 2 even though it is declared
        // first.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Each cast must match the view type in the layout, or the constructor throws
        // ClassCastException.
        this.ad = (android.widget.FrameLayout) bindings[2];
        this.home = (android.widget.LinearLayout) bindings[1];
        this.image = (android.widget.ImageView) bindings[3];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the "layout/activity_start_0" marker on the root, so a second bind on the same
        // view is refused.
        this.mboundView0.setTag(null);
        // Saves this binding on the root view, letting it be retrieved from the view afterwards.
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
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityStartBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.activity_start, root, attachToRoot, bindingComponent);
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStartBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then checks the marker tag through bind.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.activity_start, null, false), bindingComponent);
    }
    public static ActivityStartBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityStartBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than "layout/activity_start_0", including null, throws RuntimeException
        // with the tag in the message.
        if (!"layout/activity_start_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStartBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

/*
 * Wraps an inflated activity_guide view tree so callers get its start Button as a typed field
 * instead of looking it up by id. Every static inflate and bind factory ends at the constructor,
 * either directly or through DataBindingUtil. The constructor maps the tree once with mapBindings,
 * tags the root with this binding and marks it dirty. The layout declares no variables, so
 * setVariable and onFieldChange accept nothing, and executeBindings only clears the dirty mask.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the activity_guide layout, which has no variables.
 */
public class ActivityGuideBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot in the array that mapBindings returns: start goes to
     * slot 1, and slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.start, 1);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x1, flag 0 in the
     * mapping at the end. Any nonzero value makes hasPendingBindings report true, and every access
     * holds the lock on this.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.Button start;

    public ActivityGuideBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Walks the tree once into an array of length 2: index 0 is the root and index 1 is the
        // view with id start. The casts below throw ClassCastException if the layout's view types
        // change.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that bind checks, so passing this same root to bind again fails
        // that check.
        this.mboundView0.setTag(null);
        this.start = (android.widget.Button) bindings[1];
        // Stores this binding on the root so it can be found again from the view.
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
            // Returns false for every id because the layout declares no variables, which tells the
            // caller the value was not taken.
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

    public static ActivityGuideBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGuideBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class from the layout id; root and attachToRoot behave
        // as in LayoutInflater.inflate.
        return (ActivityGuideBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.activity_guide, root, attachToRoot, bindingComponent);
    }
    public static ActivityGuideBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGuideBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind so the layout's marker
        // tag is checked.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.activity_guide, null, false), bindingComponent);
    }
    public static ActivityGuideBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGuideBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The view must carry the marker tag "layout/activity_guide_0". A null tag or another
        // layout's tag throws RuntimeException naming that tag; for example, a root inflated from
        // activity_main carries "layout/activity_main_0" and fails here.
        if (!"layout/activity_guide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGuideBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

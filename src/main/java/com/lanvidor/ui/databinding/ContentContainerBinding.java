/*
 * Gives the content_container layout a binding that holds only its FrameLayout root and observes
 * nothing. With no includes and no view IDs, mapBindings fills a single slot with the root. The
 * dirty state has one bit, 0x1: invalidateAll sets it and executeBindings clears it, with no view
 * updates to apply. The static inflate and bind methods create instances once the root's layout
 * tag has been checked.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_container layout, which has no variables.
 */
public class ContentContainerBinding extends android.databinding.ViewDataBinding {

    /**
     * Both tables are null because this layout has no includes and no views mapped by ID, so only
     * the root is located.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * All bits are set at first; the constructor's invalidateAll reduces this to the single bit
     * 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final android.widget.FrameLayout mboundView0;

    public ContentContainerBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Zero observed local fields, which is why onFieldChange has nothing to route.
        super(bindingComponent, root, 0);
        // One slot, index 0, which holds the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the layout tag makes a repeat bind() on this view fail the tag check.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x1 is the only flag this binding uses.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass even though executeBindings only clears the flag, so hasPendingBindings
        // turns false once that pass has run.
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

    /**
     * No variables exist here, so every id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and resets the flag under the lock; there are no expressions to evaluate, so the pass
     * does nothing else.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ContentContainerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentContainerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentContainerBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_container, root, attachToRoot, bindingComponent);
    }
    public static ContentContainerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attaching, then validates the tag through bind.
     */
    public static ContentContainerBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_container, null, false), bindingComponent);
    }
    public static ContentContainerBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException carrying the actual tag whenever it is not
     * "layout/content_container_0", for instance when the view came from another layout or was
     * already bound once.
     */
    public static ContentContainerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/content_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentContainerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

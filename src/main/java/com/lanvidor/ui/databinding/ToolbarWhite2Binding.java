/*
 * Exposes the Toolbar root, its title and a share text view from an inflated toolbar_white2
 * layout, and runs the binding lifecycle with no values to bind. Every inflate and bind overload
 * reaches the constructor. The constructor uses the id table to place the title at slot 1 and
 * share at slot 2, with the tagged Toolbar at slot 0. All three are kept in public fields. A
 * single dirty flag under the instance lock tracks whether a pass is pending.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the toolbar_white2 layout, which has no variables.
 */
public class ToolbarWhite2Binding extends android.databinding.ViewDataBinding {

    /**
     * With no included layouts, only the id table below picks out the child views.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The title maps to slot 1 and share to slot 2; slot 0 is kept for the tagged root.
        sViewsWithIds.put(com.lanvidor.ui.R.id.toolbar_title, 1);
        sViewsWithIds.put(com.lanvidor.ui.R.id.share, 2);
    }

    /**
     * All bits set means the binding is pending until the first pass clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView share;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView toolbarTitle;

    public ToolbarWhite2Binding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots: the Toolbar root, the title and the share view.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // Fields are filled by slot index, so share reads slot 2 although it is assigned first.
        this.share = (android.widget.TextView) bindings[2];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[0];
        // Clearing the Toolbar's tag stops the same view from passing bind a second time.
        this.toolbar.setTag(null);
        this.toolbarTitle = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Requests the first binding pass after all three fields are set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The layout defines only bit 0, so this marks everything dirty.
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
            // No variables are declared, so every id is rejected.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting the flags under the lock is the entire pass; no view text is written.
            mDirtyFlags = 0;
        }
    }

    public static ToolbarWhite2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ToolbarWhite2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ToolbarWhite2Binding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.toolbar_white2, root, attachToRoot, bindingComponent);
    }
    public static ToolbarWhite2Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ToolbarWhite2Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so no parent layout params apply, then validates the tag
        // through bind.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.toolbar_white2, null, false), bindingComponent);
    }
    public static ToolbarWhite2Binding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ToolbarWhite2Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the toolbar_white2 root tag passes; any other tag causes a RuntimeException that
        // reports it.
        if (!"layout/toolbar_white2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolbarWhite2Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

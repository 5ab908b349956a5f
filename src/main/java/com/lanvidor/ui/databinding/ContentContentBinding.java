/*
 * Gives the content_content layout a binding that exposes its FrameLayout root as wrapper, along
 * with a refresh layout and a RecyclerView, and observes nothing. The static ID table puts refresh
 * in slot 1 and recycle in slot 2 of the three-slot array that mapBindings builds. The constructor
 * casts those slots, plus the root in slot 0, into the public fields. Rebind state is one bit,
 * 0x1: invalidateAll sets it and executeBindings clears it, with no view updates.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_content layout, which has no variables.
 */
public class ContentContentBinding extends android.databinding.ViewDataBinding {

    /**
     * No includes, so mapBindings places only the root and the two views found by ID.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Resource ID to slot: refresh goes to 1 and recycle to 2, while slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.refresh, 1);
        sViewsWithIds.put(com.lanvidor.ui.R.id.recycle, 2);
    }

    /**
     * All bits are set until the constructor's invalidateAll leaves only 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.support.v7.widget.RecyclerView recycle;
    public final com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refresh;
    public final android.widget.FrameLayout wrapper;

    public ContentContentBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Zero observed local fields; onFieldChange therefore returns false for any input.
        super(bindingComponent, root, 0);
        // Three slots, 0 to 2; a cast here fails if the layout puts a different view type under
        // one of the registered IDs.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recycle = (android.support.v7.widget.RecyclerView) bindings[2];
        this.refresh = (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) bindings[1];
        this.wrapper = (android.widget.FrameLayout) bindings[0];
        // wrapper is the root; clearing its layout tag makes a second bind() on this view fail the
        // tag check.
        this.wrapper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag and marks a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True only while 0x1 is still set, meaning until executeBindings has run.
     */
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
     * No variables in this layout, so any id returns false.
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
     * Clears the flag under the lock; with no bound expressions there is nothing else to update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ContentContentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentContentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentContentBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_content, root, attachToRoot, bindingComponent);
    }
    public static ContentContentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached with a null parent, then runs the tag check in bind.
     */
    public static ContentContentBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_content, null, false), bindingComponent);
    }
    public static ContentContentBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Any other tag, including the null left behind by an earlier binding of this view, causes a
     * RuntimeException that reports the tag.
     */
    public static ContentContentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/content_content_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentContentBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

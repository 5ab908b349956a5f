/*
 * Gives typed access to the content_gallery layout's ViewPager and included toolbar binding, and
 * keeps the toolbar bound. The static include table gives the toolbar slot 1 and the ID table
 * gives viewPager slot 2, so mapBindings returns a three-slot array that the constructor casts
 * into fields. mDirtyFlags holds 0x1 for a toolbar change and 0x2 for a full invalidation, guarded
 * by the instance lock. executeBindings clears the flags and then runs the toolbar's bindings.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_gallery layout, which has no variables; its only observed dependency
 * is the included toolbar binding.
 */
public class ContentGalleryBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // One include under the root view (index 0): the toolbar layout, whose binding goes into
        // slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar});
        // Only viewPager is found by ID, and it goes to slot 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.viewPager, 2);
    }

    /**
     * All bits set until the constructor's invalidateAll narrows this to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final android.widget.LinearLayout mboundView0;
    public final com.lanvidor.ui.databinding.ToolbarBinding toolbar;
    public final android.support.v4.view.ViewPager viewPager;

    public ContentGalleryBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observed local field, the toolbar, which onFieldChange sees as local field 0.
        super(bindingComponent, root, 1);
        // Three slots: 0 for the root, 1 for the toolbar, 2 for viewPager.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's layout tag makes a second bind() on it fail the tag check.
        this.mboundView0.setTag(null);
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarBinding) bindings[1];
        // Makes the toolbar a child binding so that its bindings run inside this one's pass.
        setContainedBinding(this.toolbar);
        this.viewPager = (android.support.v4.view.ViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x2, dropping any pending 0x1, and invalidates the toolbar too before scheduling a
     * pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if any bit is set here or the toolbar still has bindings to run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables, so every id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    /**
     * Local field 0 is the toolbar; other ids return false and trigger no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.lanvidor.ui.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 marks 0x1 and returns true to get a rebind; other field ids return false.
     */
    private boolean onChangeToolbar(com.lanvidor.ui.databinding.ToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock so a mid-pass change survives to the next
     * pass, then executes the toolbar's bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static ContentGalleryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentGalleryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentGalleryBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_gallery, root, attachToRoot, bindingComponent);
    }
    public static ContentGalleryBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached with a null parent and validates through bind.
     */
    public static ContentGalleryBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_gallery, null, false), bindingComponent);
    }
    public static ContentGalleryBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException that reports the actual tag unless it is
     * "layout/content_gallery_0", for example for a view from another layout or one that has
     * already been bound.
     */
    public static ContentGalleryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/content_gallery_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentGalleryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

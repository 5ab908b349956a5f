/*
 * Holds the views of an inflated content_recommend tree as fields: the root LinearLayout, a
 * TwinklingRefreshLayout, a RecyclerView and the included toolbar's binding. Every static factory
 * ends in the constructor, which maps views into slots, links the toolbar as a child binding and
 * marks everything dirty. mDirtyFlags is the shared state: invalidateAll and toolbar callbacks set
 * bits under the instance lock, hasPendingBindings reads them, and executeBindings clears them
 * before running the toolbar's pending bindings.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_recommend layout, which has no variables; its only observed dependency
 * is the included toolbar binding.
 */
public class ContentRecommendBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0, the root, holds one include tagged toolbar whose binding goes to slot 1 and is
        // built from R.layout.toolbar.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots of the bindings array: refresh to 2, recycle to 3.
        sViewsWithIds.put(com.lanvidor.ui.R.id.refresh, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.recycle, 3);
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x2; later
     * reads and writes all happen inside synchronized(this).
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.support.v7.widget.RecyclerView recycle;
    public final com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refresh;
    public final com.lanvidor.ui.databinding.ToolbarBinding toolbar;
    public final android.widget.LinearLayout wrapper;

    public ContentRecommendBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 1);
        // Fills 4 slots from the root's tree, matching the indices set in the static block; each
        // cast below depends on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recycle = (android.support.v7.widget.RecyclerView) bindings[3];
        this.refresh = (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) bindings[2];
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarBinding) bindings[1];
        setContainedBinding(this.toolbar);
        this.wrapper = (android.widget.LinearLayout) bindings[0];
        this.wrapper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, so a pending 0x1 from the toolbar is folded
                // into the full invalidation.
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending also when only the toolbar is dirty, even with this binding's flags at 0.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.lanvidor.ui.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.lanvidor.ui.databinding.ToolbarBinding Toolbar, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        // ORs in 0x1, so flags still at 0x2 become 0x3; returning true reports
                        // that the change matters, while any other field id returns false.
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen in one locked step, so bits set during the work below wait
            // for a later pass; the snapshot is not read again here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static ContentRecommendBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentRecommendBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentRecommendBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_recommend, root, attachToRoot, bindingComponent);
    }
    public static ContentRecommendBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentRecommendBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach, then checks the result through bind.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_recommend, null, false), bindingComponent);
    }
    public static ContentRecommendBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentRecommendBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Comparing from the literal keeps a null tag from throwing early: it fails the check and
        // shows as null in the message.
        if (!"layout/content_recommend_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentRecommendBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

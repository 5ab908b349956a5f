/*
 * Holds the title, time and comment-count text views of a post item, found by id once when the
 * view is wrapped. The constructor fills four slots, casts them into public fields and schedules
 * one binding pass. That pass only clears the dirty word, because no values are bound from data,
 * so callers write to the views through the fields.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the item_my_post layout, which has no variables.
 */
public class ItemMyPostBinding extends android.databinding.ViewDataBinding {

    /**
     * The layout has no includes, so mapBindings gets null here.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps title, time and commentCount to slots 1, 2 and 3; slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.title, 1);
        sViewsWithIds.put(com.lanvidor.ui.R.id.time, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.commentCount, 3);
    }

    /**
     * All bits stay set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView commentCount;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView time;
    public final android.widget.TextView title;

    public ItemMyPostBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Reserves no observed local fields.
        super(bindingComponent, root, 0);
        // Four slots: the root plus three views mapped by id, so time is read back from
        // bindings[2].
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.commentCount = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked on the root.
        this.mboundView0.setTag(null);
        this.time = (android.widget.TextView) bindings[2];
        this.title = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Leaves the binding pending so that one pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, as nothing is observed; any nonzero value means a pass is
                // due.
                mDirtyFlags = 0x1L;
        }
        // Schedules the pass instead of running it immediately.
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
            // No variables exist, so any id returns false.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no change requires a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock makes hasPendingBindings false after the pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ItemMyPostBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPostBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Used when a parent is given, so layout params and attachment follow attachToRoot.
        return (ItemMyPostBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.item_my_post, root, attachToRoot, bindingComponent);
    }
    public static ItemMyPostBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPostBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached, then lets bind check the root tag.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.item_my_post, null, false), bindingComponent);
    }
    public static ItemMyPostBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemMyPostBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag it found if the view is not this layout's root.
        if (!"layout/item_my_post_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMyPostBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

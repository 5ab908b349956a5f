/*
 * Gives typed access to the five text views of an inflated item_service row and runs the binding
 * lifecycle without binding values. Every inflate and bind overload reaches the constructor. The
 * constructor uses the static id table to pull each text view out of the tree by slot index and
 * keep it in a public field. The FrameLayout root is kept privately. A single dirty flag, guarded
 * by the instance lock, tracks whether a pass is pending. invalidateAll sets it and
 * executeBindings clears it.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the item_service layout, which has no variables.
 */
public class ItemServiceBinding extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts; only the id table below selects child views.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 5 go to title, author, date, image_text and commentCount in that order. Slot
        // 0 is reserved for the tagged root.
        sViewsWithIds.put(com.lanvidor.ui.R.id.title, 1);
        sViewsWithIds.put(com.lanvidor.ui.R.id.author, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.date, 3);
        sViewsWithIds.put(com.lanvidor.ui.R.id.image_text, 4);
        sViewsWithIds.put(com.lanvidor.ui.R.id.commentCount, 5);
    }

    /**
     * Starting with all bits set keeps the binding pending until the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView author;
    public final android.widget.TextView commentCount;
    public final android.widget.TextView date;
    public final android.widget.TextView imageText;
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.TextView title;

    public ItemServiceBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five id-mapped text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Fields are filled by slot index, not by source order, so author reads slot 2 even though
        // title has slot 1. Each cast must match the view type in the layout.
        this.author = (android.widget.TextView) bindings[2];
        this.commentCount = (android.widget.TextView) bindings[5];
        this.date = (android.widget.TextView) bindings[3];
        this.imageText = (android.widget.TextView) bindings[4];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Once the root tag is cleared, this view cannot pass the tag check in bind again.
        this.mboundView0.setTag(null);
        this.title = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // Requests the first binding pass once every field is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This layout has only one flag, at bit 0.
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
            // No variables exist, so any id is rejected with false.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes are ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing under the lock ends the pending state; no view values are written.
            mDirtyFlags = 0;
        }
    }

    public static ItemServiceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemServiceBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ItemServiceBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.item_service, root, attachToRoot, bindingComponent);
    }
    public static ItemServiceBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemServiceBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent, so the FrameLayout root has no parent layout params, then
        // validates the tag.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.item_service, null, false), bindingComponent);
    }
    public static ItemServiceBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemServiceBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view that does not carry the item_service root tag causes a RuntimeException that
        // reports the tag it had.
        if (!"layout/item_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemServiceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

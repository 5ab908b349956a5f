/*
 * Holds the image, title, topic and comment-count views of a news item, found by id once when the
 * view is wrapped. The constructor fills five slots, casts them into public fields and schedules
 * one pass. That pass only clears the dirty word, because no values are bound from data, so
 * callers load the image and set the text through the fields.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the item_news layout, which has no variables.
 */
public class ItemNewsBinding extends android.databinding.ViewDataBinding {

    /**
     * The layout has no includes, so this table is null.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps image, title, topic and commentCount to slots 1 through 4; slot 0 holds the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.image, 1);
        sViewsWithIds.put(com.lanvidor.ui.R.id.title, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.topic, 3);
        sViewsWithIds.put(com.lanvidor.ui.R.id.commentCount, 4);
    }

    /**
     * All bits stay set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView commentCount;
    public final com.facebook.drawee.view.SimpleDraweeView image;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView title;
    public final android.widget.TextView topic;

    public ItemNewsBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Reserves no observed local fields.
        super(bindingComponent, root, 0);
        // Five slots: the root plus four views mapped by id, so commentCount is read back from
        // bindings[4].
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.commentCount = (android.widget.TextView) bindings[4];
        // The image view in the layout must be a SimpleDraweeView; any other type fails this cast.
        this.image = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked on the root.
        this.mboundView0.setTag(null);
        this.title = (android.widget.TextView) bindings[2];
        this.topic = (android.widget.TextView) bindings[3];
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

    public static ItemNewsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemNewsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Used when a parent is given, so layout params and attachment follow attachToRoot.
        return (ItemNewsBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.item_news, root, attachToRoot, bindingComponent);
    }
    public static ItemNewsBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemNewsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached, then lets bind check the root tag.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.item_news, null, false), bindingComponent);
    }
    public static ItemNewsBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemNewsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException naming the tag it found if the view is not this layout's root.
        if (!"layout/item_news_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNewsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

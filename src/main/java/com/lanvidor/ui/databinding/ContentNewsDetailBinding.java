/*
 * Wraps an inflated news-detail screen. The static inflate and bind methods create an instance,
 * and the constructor fills public final fields from a single walk of the view tree. The screen
 * holds a refresh container, a scroll view, a WebView, a comment EditText and three text actions,
 * plus an included toolbar binding, which is the only thing ever rebound. mDirtyFlags is shared
 * state guarded by synchronized(this): invalidateAll and the change callbacks set bits, and
 * executeBindings reads and clears them.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_news_detail layout, which has no variables; its only observed dependency
 * is the included toolbar_white binding.
 */
public class ContentNewsDetailBinding extends android.databinding.ViewDataBinding {

    /**
     * Records that the root view (slot 0) includes toolbar_white, whose binding is placed in slot
     * 1 of the array mapBindings returns.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots 2 to 8 for views found by id rather than by a binding tag, so
     * mapBindings can put each one in its array entry.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, new String[]{"toolbar_white"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar_white});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.refresh, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.scrollView, 3);
        // For example, R.id.web lands in slot 4, and the constructor casts bindings[4] to WebView;
        // a slot changed here must match the cast index there.
        sViewsWithIds.put(com.lanvidor.ui.R.id.web, 4);
        sViewsWithIds.put(com.lanvidor.ui.R.id.comment, 5);
        sViewsWithIds.put(com.lanvidor.ui.R.id.send, 6);
        sViewsWithIds.put(com.lanvidor.ui.R.id.collect, 7);
        sViewsWithIds.put(com.lanvidor.ui.R.id.share, 8);
    }

    /**
     * One bit per flag in the mapping at the end: 0x1 for a toolbar change and 0x2 for a full
     * refresh. Starting at all ones makes the binding count as dirty from the moment it exists.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView collect;
    public final android.widget.EditText comment;
    private final android.widget.LinearLayout mboundView0;
    public final com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout refresh;
    public final com.lanvidor.ui.widget.ObservableScrollView scrollView;
    public final android.widget.TextView send;
    public final android.widget.TextView share;
    public final com.lanvidor.ui.databinding.ToolbarWhiteBinding toolbar;
    public final android.webkit.WebView web;

    public ContentNewsDetailBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the number of observed local fields; the toolbar is local field 0, which
        // onFieldChange switches on.
        super(bindingComponent, root, 1);
        // Returns 9 entries, slots 0 to 8: the root, the toolbar binding, then the seven id-mapped
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.collect = (android.widget.TextView) bindings[7];
        this.comment = (android.widget.EditText) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind() checks, so a second bind() on the same root throws
        // instead of building another binding.
        this.mboundView0.setTag(null);
        this.refresh = (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) bindings[2];
        this.scrollView = (com.lanvidor.ui.widget.ObservableScrollView) bindings[3];
        this.send = (android.widget.TextView) bindings[6];
        this.share = (android.widget.TextView) bindings[8];
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarWhiteBinding) bindings[1];
        // Links the toolbar binding to this one so that its rebind requests go through this
        // binding.
        setContainedBinding(this.toolbar);
        this.web = (android.webkit.WebView) bindings[4];
        setRootTag(root);
        // Must come last: it touches toolbar, which is assigned only above, and it schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so any pending toolbar bit is dropped; the toolbar is
                // invalidated directly below instead.
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        // Schedules executeBindings instead of running it now, so several invalidations in a row
        // cost one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x2 left by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock, since the toolbar binding keeps its own state.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            // The layout has no variables, so every id is rejected and nothing is stored.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.lanvidor.ui.databinding.ToolbarWhiteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.lanvidor.ui.databinding.ToolbarWhiteBinding Toolbar, int fieldId) {
        // fieldId 0 means the whole toolbar binding changed: it sets 0x1 and returns true, so the
        // base class requests a rebind. Any other field id leaves the flags alone and returns
        // false.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear share the setters' lock, so a change that arrives mid-pass
        // sets a fresh bit and gets its own pass instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // There are no views of its own to update, so the pass only runs the toolbar's pending
        // bindings, keeping it in step with this one.
        executeBindingsOn(toolbar);
    }

    public static ContentNewsDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentNewsDetailBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates content_news_detail, attaching it to root when attachToRoot is
        // true, and returns the binding created for it.
        return (ContentNewsDetailBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_news_detail, root, attachToRoot, bindingComponent);
    }
    public static ContentNewsDetailBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentNewsDetailBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind() so the root tag
        // is checked.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_news_detail, null, false), bindingComponent);
    }
    public static ContentNewsDetailBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentNewsDetailBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of content_news_detail carries this tag. Any other view, or this root once
        // it is already bound, throws with the tag actually found.
        if (!"layout/content_news_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentNewsDetailBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Wires the views of the content_subscribe layout, including an embedded toolbar binding, into
 * typed public fields and tracks whether a rebind is pending. The static tables tell mapBindings
 * which array slot each view lands in, and the constructor reads those slots. A bitmask of dirty
 * flags records toolbar changes (0x1) and full invalidation (0x2). executeBindings clears the mask
 * and then rebinds only the toolbar, because this layout declares no variables.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

public class ContentSubscribeBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0, the root, pulls in the "toolbar" layout, whose binding lands in slot 1 of the
        // bindings array.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id-bearing view is assigned a fixed slot (2 to 7); the constructor casts
        // bindings[n] using these same numbers, so both must change together.
        sViewsWithIds.put(com.lanvidor.ui.R.id.scrollView, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.subscribe_main_layout, 3);
        sViewsWithIds.put(com.lanvidor.ui.R.id.userGridView, 4);
        sViewsWithIds.put(com.lanvidor.ui.R.id.otherGridView, 5);
        sViewsWithIds.put(com.lanvidor.ui.R.id.close, 6);
        sViewsWithIds.put(com.lanvidor.ui.R.id.finish, 7);
    }

    /**
     * All bits start set, so the binding reports pending work until the first executeBindings; the
     * constructor's invalidateAll then narrows this to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.view.View categoryLayout;
    public final android.widget.ImageView close;
    public final android.widget.TextView finish;
    public final com.lanvidor.ui.widget.OtherGridView otherGridView;
    public final android.widget.RelativeLayout rootView;
    public final android.widget.ScrollView scrollView;
    public final android.widget.LinearLayout subscribeMainLayout;
    public final com.lanvidor.ui.databinding.ToolbarBinding toolbar;
    public final com.lanvidor.ui.widget.OtherGridView userGridView;

    public ContentSubscribeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observed local field: the included toolbar, which is handled as localFieldId 0 in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Eight slots cover the root at 0 plus slots 1 to 7 from the tables above.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // categoryLayout and rootView both take slot 0, so they are the same root view under two
        // types.
        this.categoryLayout = (android.view.View) bindings[0];
        this.categoryLayout.setTag(null);
        this.close = (android.widget.ImageView) bindings[6];
        this.finish = (android.widget.TextView) bindings[7];
        this.otherGridView = (com.lanvidor.ui.widget.OtherGridView) bindings[5];
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[2];
        this.subscribeMainLayout = (android.widget.LinearLayout) bindings[3];
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarBinding) bindings[1];
        // Links the toolbar binding to this one so that its rebind requests go through this
        // binding.
        setContainedBinding(this.toolbar);
        this.userGridView = (com.lanvidor.ui.widget.OtherGridView) bindings[4];
        // Stores this binding on the root view, replacing the layout tag cleared above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, so a pending toolbar bit is replaced; the mask is
                // still non-zero, so a rebind follows.
                mDirtyFlags = 0x2L;
        }
        // Invalidation cascades to the included binding, which is then rebound with this one.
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
        // Work pending only in the toolbar still counts as pending here.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            // No variables exist, so every id is refused.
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
    /**
     * fieldId 0 means the whole toolbar object changed; the method sets bit 0x1 and returns true
     * so a rebind is scheduled.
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

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change arriving during binding sets
        // fresh bits and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Treat toolbar as a requirement, skipping checks of null.
        executeBindingsOn(toolbar);
    }

    public static ContentSubscribeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component for DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentSubscribeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentSubscribeBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_subscribe, root, attachToRoot, bindingComponent);
    }
    public static ContentSubscribeBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentSubscribeBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the root tag through bind.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_subscribe, null, false), bindingComponent);
    }
    public static ContentSubscribeBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentSubscribeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from any other layout, or one with no tag,
        // throws and shows the tag it found.
        if (!"layout/content_subscribe_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentSubscribeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Binds an inflated content_report tree: a root LinearLayout kept private, the included toolbar's
 * binding, seven CheckBoxes type1 to type7, an EditText custom and a Button submit. Nothing is
 * bound from data; the class captures views and tracks dirtiness. invalidateAll and the toolbar's
 * change callback set bits in mDirtyFlags under the instance lock, hasPendingBindings checks them
 * and the toolbar, and executeBindings zeroes them before running the toolbar's pending bindings.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_report layout, which has no variables; its only observed dependency
 * is the included toolbar binding.
 */
public class ContentReportBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(12);
        // Slot 0, the root, holds one include tagged toolbar; its binding lands in slot 1 and is
        // built from R.layout.toolbar.
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids take consecutive slots: type1 to type7 fill 2 to 8, custom 9 and submit 10.
        sViewsWithIds.put(com.lanvidor.ui.R.id.type1, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.type2, 3);
        sViewsWithIds.put(com.lanvidor.ui.R.id.type3, 4);
        sViewsWithIds.put(com.lanvidor.ui.R.id.type4, 5);
        sViewsWithIds.put(com.lanvidor.ui.R.id.type5, 6);
        sViewsWithIds.put(com.lanvidor.ui.R.id.type6, 7);
        sViewsWithIds.put(com.lanvidor.ui.R.id.type7, 8);
        sViewsWithIds.put(com.lanvidor.ui.R.id.custom, 9);
        sViewsWithIds.put(com.lanvidor.ui.R.id.submit, 10);
    }

    /**
     * Begins with every bit set; the constructor's invalidateAll replaces that with 0x2 and the
     * toolbar callback may add 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.EditText custom;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.Button submit;
    public final com.lanvidor.ui.databinding.ToolbarBinding toolbar;
    public final android.widget.CheckBox type1;
    public final android.widget.CheckBox type2;
    public final android.widget.CheckBox type3;
    public final android.widget.CheckBox type4;
    public final android.widget.CheckBox type5;
    public final android.widget.CheckBox type6;
    public final android.widget.CheckBox type7;

    public ContentReportBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observed local field: the toolbar binding, seen as localFieldId 0.
        super(bindingComponent, root, 1);
        // 11 slots, indices 0 to 10, matching the tables above; for example bindings[9] is the
        // custom EditText cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.custom = (android.widget.EditText) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.submit = (android.widget.Button) bindings[10];
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarBinding) bindings[1];
        // Links the toolbar as a contained binding of this one.
        setContainedBinding(this.toolbar);
        this.type1 = (android.widget.CheckBox) bindings[2];
        this.type2 = (android.widget.CheckBox) bindings[3];
        this.type3 = (android.widget.CheckBox) bindings[4];
        this.type4 = (android.widget.CheckBox) bindings[5];
        this.type5 = (android.widget.CheckBox) bindings[6];
        this.type6 = (android.widget.CheckBox) bindings[7];
        this.type7 = (android.widget.CheckBox) bindings[8];
        setRootTag(root);
        // Must follow the toolbar assignment, since invalidateAll calls toolbar.invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: any pending 0x1 is replaced by the full-invalidation bit.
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
        // True even when this binding's flags are 0 but the toolbar still has work.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            // No variables exist, so false for any id.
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
                        // Field id 0 sets 0x1; with flags at 0x2 the result is 0x3. Other field
                        // ids leave the flags alone and return false.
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
            // Read and zero in one locked step so changes during the toolbar pass below are kept
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static ContentReportBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentReportBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentReportBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_report, root, attachToRoot, bindingComponent);
    }
    public static ContentReportBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentReportBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with a null parent and without attaching, then passes the view to bind.
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_report, null, false), bindingComponent);
    }
    public static ContentReportBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentReportBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Null or any other tag fails; equals on the literal keeps a null tag from throwing
        // NullPointerException.
        if (!"layout/content_report_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentReportBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

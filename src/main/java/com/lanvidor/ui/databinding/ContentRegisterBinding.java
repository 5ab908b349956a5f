/*
 * Binds an inflated content_register tree: a root LinearLayout, the included toolbar's binding,
 * four EditTexts, a send TextView, a CheckBox, an agreement TextView, a register Button and a
 * WebView, all exposed as fields except the root. No variables exist, so the only work besides
 * capturing views is dirty tracking. invalidateAll and toolbar callbacks set bits in mDirtyFlags
 * under the instance lock; hasPendingBindings reads them together with the toolbar's state, and
 * executeBindings clears them and then runs the toolbar's pending bindings.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_register layout, which has no variables; its only observed dependency
 * is the included toolbar binding.
 */
public class ContentRegisterBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(12);
        // The root, slot 0, contains one include tagged toolbar; its binding fills slot 1 and
        // comes from R.layout.toolbar.
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a slot in the bindings array; username through web take slots 2 to 10 in
        // the order listed.
        sViewsWithIds.put(com.lanvidor.ui.R.id.username, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.mobile, 3);
        sViewsWithIds.put(com.lanvidor.ui.R.id.verifyCode, 4);
        sViewsWithIds.put(com.lanvidor.ui.R.id.send, 5);
        sViewsWithIds.put(com.lanvidor.ui.R.id.password, 6);
        sViewsWithIds.put(com.lanvidor.ui.R.id.read, 7);
        sViewsWithIds.put(com.lanvidor.ui.R.id.agreement, 8);
        sViewsWithIds.put(com.lanvidor.ui.R.id.register, 9);
        sViewsWithIds.put(com.lanvidor.ui.R.id.web, 10);
    }

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x2; 0x1 is added when
     * the toolbar reports a change.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView agreement;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.EditText mobile;
    public final android.widget.EditText password;
    public final android.widget.CheckBox read;
    public final android.widget.Button register;
    public final android.widget.TextView send;
    public final com.lanvidor.ui.databinding.ToolbarBinding toolbar;
    public final android.widget.EditText username;
    public final android.widget.EditText verifyCode;
    public final android.webkit.WebView web;

    public ContentRegisterBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 declares one observed local field, the toolbar binding, which comes back as
        // localFieldId 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // 11 slots: 0 is the root, 1 the toolbar, 2 to 10 the views from sViewsWithIds; the casts
        // below assume exactly this layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.agreement = (android.widget.TextView) bindings[8];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mobile = (android.widget.EditText) bindings[3];
        this.password = (android.widget.EditText) bindings[6];
        this.read = (android.widget.CheckBox) bindings[7];
        this.register = (android.widget.Button) bindings[9];
        this.send = (android.widget.TextView) bindings[5];
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarBinding) bindings[1];
        // Makes this binding the container of the toolbar binding; executeBindings later drives it
        // through executeBindingsOn.
        setContainedBinding(this.toolbar);
        this.username = (android.widget.EditText) bindings[2];
        this.verifyCode = (android.widget.EditText) bindings[4];
        this.web = (android.webkit.WebView) bindings[10];
        setRootTag(root);
        // Runs last, once toolbar is assigned, because invalidateAll calls toolbar.invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Passes the full invalidation down so the toolbar rebinds as well.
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
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            // No variables exist, so any id is refused with false.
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
                        // Field id 0 from the toolbar ORs in 0x1: flags at 0 become 0x1, flags at
                        // 0x2 become 0x3. Other field ids return false and set nothing.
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
            // Reading and zeroing happen under one lock, so bits set while the toolbar runs below
            // stay for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(toolbar);
    }

    public static ContentRegisterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentRegisterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContentRegisterBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_register, root, attachToRoot, bindingComponent);
    }
    public static ContentRegisterBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentRegisterBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_register, null, false), bindingComponent);
    }
    public static ContentRegisterBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentRegisterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view inflated from another layout, or a root whose tag the constructor already cleared
        // in an earlier bind, fails here with a RuntimeException.
        if (!"layout/content_register_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentRegisterBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

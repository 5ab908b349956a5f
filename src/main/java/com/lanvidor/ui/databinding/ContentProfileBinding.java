/*
 * Wraps a profile-editing screen: an avatar image view, nickname and signature EditTexts, six
 * credit text views and a log-out button, under an included toolbar. The factories validate or
 * inflate the root, and the constructor pulls every view from one mapped array into public final
 * fields. Toolbar changes and full refreshes are recorded as bits in mDirtyFlags under
 * synchronized(this). executeBindings clears them and runs only the toolbar's bindings, because
 * none of this layout's own views are bound to data.
 */
package com.lanvidor.ui.databinding;

import android.databinding.ViewDataBinding;

/**
 * Binding for the content_profile layout, which has no variables; its only observed dependency
 * is the included toolbar binding.
 */
public class ContentProfileBinding extends android.databinding.ViewDataBinding {

    /**
     * The root at slot 0 includes toolbar, with that binding stored at slot 1.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ten views are found by id and given slots 2 to 11.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{com.lanvidor.ui.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanvidor.ui.R.id.myImageView, 2);
        sViewsWithIds.put(com.lanvidor.ui.R.id.nickname, 3);
        sViewsWithIds.put(com.lanvidor.ui.R.id.signature, 4);
        // credit0 to credit5 take consecutive slots 5 to 10. For example, R.id.credit3 maps to
        // slot 8, which the constructor assigns to credit3, so inserting a view shifts every later
        // cast.
        sViewsWithIds.put(com.lanvidor.ui.R.id.credit0, 5);
        sViewsWithIds.put(com.lanvidor.ui.R.id.credit1, 6);
        sViewsWithIds.put(com.lanvidor.ui.R.id.credit2, 7);
        sViewsWithIds.put(com.lanvidor.ui.R.id.credit3, 8);
        sViewsWithIds.put(com.lanvidor.ui.R.id.credit4, 9);
        sViewsWithIds.put(com.lanvidor.ui.R.id.credit5, 10);
        sViewsWithIds.put(com.lanvidor.ui.R.id.loginOut, 11);
    }

    /**
     * Flag 0x1 is a toolbar change and 0x2 a full refresh; starting at all ones marks a new
     * instance dirty.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    public final android.widget.TextView credit0;
    public final android.widget.TextView credit1;
    public final android.widget.TextView credit2;
    public final android.widget.TextView credit3;
    public final android.widget.TextView credit4;
    public final android.widget.TextView credit5;
    public final android.widget.Button loginOut;
    private final android.widget.LinearLayout mboundView0;
    public final com.facebook.drawee.view.SimpleDraweeView myImageView;
    public final android.widget.EditText nickname;
    public final android.widget.EditText signature;
    public final com.lanvidor.ui.databinding.ToolbarBinding toolbar;

    public ContentProfileBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observed local field, number 0, which is the toolbar.
        super(bindingComponent, root, 1);
        // Twelve slots, 0 to 11: root, toolbar, then the ten id-mapped views ending with loginOut
        // at 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.credit0 = (android.widget.TextView) bindings[5];
        this.credit1 = (android.widget.TextView) bindings[6];
        this.credit2 = (android.widget.TextView) bindings[7];
        this.credit3 = (android.widget.TextView) bindings[8];
        this.credit4 = (android.widget.TextView) bindings[9];
        this.credit5 = (android.widget.TextView) bindings[10];
        this.loginOut = (android.widget.Button) bindings[11];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Once this tag is nulled, bind() on the same root can no longer pass its check and
        // throws.
        this.mboundView0.setTag(null);
        this.myImageView = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.nickname = (android.widget.EditText) bindings[3];
        this.signature = (android.widget.EditText) bindings[4];
        this.toolbar = (com.lanvidor.ui.databinding.ToolbarBinding) bindings[1];
        // Ties the toolbar binding to this one so its rebind requests pass through here.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        // Placed after every assignment, because it calls into toolbar and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets to just 0x2 and discards a toolbar bit, since the toolbar is invalidated
                // in full right after.
                mDirtyFlags = 0x2L;
        }
        toolbar.invalidateAll();
        // Deferred scheduling means repeated invalidations cost a single pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending whenever any flag is set, including the 0x2 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar binding's pending state is consulted separately, outside this lock.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            // The layout declares no variables, so all ids are refused.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field, the toolbar; other ids return false.
                return onChangeToolbar((com.lanvidor.ui.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.lanvidor.ui.databinding.ToolbarBinding Toolbar, int fieldId) {
        // fieldId 0, the toolbar as a whole, sets 0x1 and returns true so the base class schedules
        // a rebind. Other fields change nothing.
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
        synchronized(this) {
            // Swapping the flags to zero inside the lock keeps a concurrent toolbar change from
            // being lost; it will set its bit again and get its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included toolbar's pending bindings as the whole of this pass.
        executeBindingsOn(toolbar);
    }

    public static ContentProfileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentProfileBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates content_profile and attaches it to root if attachToRoot is
        // true.
        return (ContentProfileBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.lanvidor.ui.R.layout.content_profile, root, attachToRoot, bindingComponent);
    }
    public static ContentProfileBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentProfileBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then validates through bind().
        return bind(inflater.inflate(com.lanvidor.ui.R.layout.content_profile, null, false), bindingComponent);
    }
    public static ContentProfileBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContentProfileBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The content_profile root tag is required. Any other view, or a root whose tag the
        // constructor already cleared, throws with the found tag.
        if (!"layout/content_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContentProfileBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
}

// Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation), written
// from the project's callers: a support Fragment that starts and pops fragments on its stack
// (see Stacks), has a child stack on its child FragmentManager, calls onLazyInitView the first
// time it is visible to the user, and may answer back presses.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;

    private Bundle mSavedInstanceState;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) updateVisibility();
    }

    /** Called once, the first time this fragment is visible to the user (resumed, shown, current page). */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Back press; true when handled here. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Result of a fragment started with startForResult, given when that fragment is popped. */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    int resultCode = android.app.Activity.RESULT_CANCELED;
    Bundle resultData;

    /** The result handed to the starter when this fragment, started for a result, is popped. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public SupportTransaction transaction() {
        return new SupportTransaction(this);
    }

    /** Shows toFragment over this one, in the same container and FragmentManager. */
    public void start(SupportFragment toFragment) {
        Stacks.start(this, toFragment, 0, false);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        Stacks.start(this, toFragment, requestCode, true);
    }

    /** Pops this fragment's stack; the root of an activity's stack closes the activity instead. */
    public void pop() {
        if (getParentFragment() == null && _mActivity != null) {
            _mActivity.pop();
        } else if (getFragmentManager() != null) {
            Stacks.pop(getFragmentManager());
        }
    }

    /** Pops the top of this fragment's child stack. */
    public void popChild() {
        Stacks.pop(getChildFragmentManager());
    }

    /** Pops the child stack down to the newest child of the given class (and it too if includeTargetFragment). */
    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        Stacks.popTo(getChildFragmentManager(), targetFragmentClass, includeTargetFragment);
    }

    boolean dispatchBackPressed() {
        if (isAdded()) {
            SupportFragment child = Stacks.top(getChildFragmentManager());
            if (child != null && child.dispatchBackPressed()) return true;
        }
        return onBackPressedSupport();
    }

    /**
     * Only becoming visible is reported. Fragmentation also calls onSupportVisible and
     * onSupportInvisible on every change, and this stub has neither.
     */
    private void updateVisibility() {
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && parentVisible();
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            if (_mActivity != null) _mActivity.dispatchSupportVisible(this);
        }
        if (isAdded()) {
            for (Fragment child : Stacks.added(getChildFragmentManager())) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateVisibility();
            }
        }
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        if (parent == null) return true;
        if (parent instanceof SupportFragment) return ((SupportFragment) parent).mSupportVisible;
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }
}

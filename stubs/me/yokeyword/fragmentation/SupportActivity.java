// Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), written
// from the project's callers: an AppCompatActivity whose fragment stacks live on its support
// FragmentManager (see Stacks), with back presses offered to the top fragment first.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

public class SupportActivity extends AppCompatActivity {
    private final List<FragmentLifecycleCallbacks> mLifecycleCallbacks = new ArrayList<>();

    protected FragmentAnimator onCreateFragmentAnimator() {
        // Nothing in this stub applies the returned animator. Fragmentation's default is a
        // DefaultVerticalAnimator.
        return new FragmentAnimator();
    }

    /** Puts the first fragment of a stack into containerId (it counts as back stack entry 1). */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        Stacks.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    /** Adds side-by-side roots (e.g. tabs) to containerId; only showPosition is shown. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        Stacks.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        Stacks.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return Stacks.find(getSupportFragmentManager(), fragmentClass);
    }

    public SupportFragment getTopFragment() {
        return Stacks.top(getSupportFragmentManager());
    }

    /** Pops the top of the activity's stack; with only the root left, closes the activity. */
    public void pop() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            Stacks.pop(fm);
        } else {
            // Fragmentation closes with ActivityCompat.finishAfterTransition; this stub calls
            // plain finish().
            finish();
        }
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks) {
        mLifecycleCallbacks.add(callbacks);
    }

    void dispatchSupportVisible(SupportFragment fragment) {
        for (FragmentLifecycleCallbacks callbacks : new ArrayList<>(mLifecycleCallbacks)) {
            callbacks.onFragmentSupportVisible(fragment);
        }
    }

    /** Back goes to the shown top fragment (its own child stack first), then to onBackPressedSupport. */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.dispatchBackPressed()) return;
        onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        pop();
    }
}

// Stand-in for Fragmentation's helper.FragmentLifecycleCallbacks: told by SupportActivity each
// time one of its SupportFragments becomes visible to the user.
package me.yokeyword.fragmentation.helper;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentLifecycleCallbacks {
    /**
     * This is the only callback here. Fragmentation's class also reports when a fragment becomes
     * invisible.
     */
    public void onFragmentSupportVisible(SupportFragment fragment) {
    }
}

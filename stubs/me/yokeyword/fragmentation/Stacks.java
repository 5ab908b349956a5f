// Part of the stand-in for the Fragmentation library (me.yokeyword.fragmentation): the fragment
// stacks, kept on the real support FragmentManager. A stack is a container in one FragmentManager:
// each fragment is added over the previous one, which is hidden, and goes on that manager's back
// stack under its tag, so getBackStackEntryCount() counts the stack and popping shows the one below.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

final class Stacks {
    private static final String ARG_REQUEST_CODE = "fragmentation_request_code";
    private static final String ARG_REQUESTER = "fragmentation_requester";

    private Stacks() {
    }

    static String tagOf(Fragment f) {
        return f.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(f));
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment to) {
        String tag = tagOf(to);
        commit(fm, fm.beginTransaction().add(containerId, to, tag).addToBackStack(tag));
    }

    /** Adds all fragments to the container, off the back stack; only showPosition stays shown. */
    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, SupportFragment... to) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < to.length; i++) {
            ft.add(containerId, to[i], tagOf(to[i]));
            if (i != showPosition) ft.hide(to[i]);
        }
        commit(fm, ft);
    }

    /** Puts to on top of from, in from's container and FragmentManager. */
    static void start(SupportFragment from, SupportFragment to, int requestCode, boolean forResult) {
        FragmentManager fm = from.getFragmentManager();
        if (fm == null) return;
        if (forResult) {
            if (to.getArguments() == null) to.setArguments(new android.os.Bundle());
            to.getArguments().putInt(ARG_REQUEST_CODE, requestCode);
            to.getArguments().putString(ARG_REQUESTER, from.getTag());
        }
        String tag = tagOf(to);
        commit(fm, fm.beginTransaction().add(from.getId(), to, tag).hide(from).addToBackStack(tag));
    }

    static void showHide(FragmentManager fm, SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction().show(show);
        if (hide != null && hide != show) ft.hide(hide);
        commit(fm, ft);
    }

    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() == 0) return;
        List<Fragment> before = added(fm);
        fm.popBackStackImmediate();
        deliverResults(fm, before);
    }

    /** Pops down to the newest stack entry of the given class (and that entry too if inclusive). */
    static void popTo(FragmentManager fm, Class<?> cls, boolean inclusive) {
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = fm.getBackStackEntryAt(i).getName();
            Fragment f = fm.findFragmentByTag(name);
            if (f != null && f.getClass() == cls) {
                List<Fragment> before = added(fm);
                fm.popBackStackImmediate(name, inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                deliverResults(fm, before);
                return;
            }
        }
    }

    /** The fragment the user sees on top: the back stack's top if shown, else the last shown one. */
    static SupportFragment top(FragmentManager fm) {
        int n = fm.getBackStackEntryCount();
        if (n > 0) {
            Fragment f = fm.findFragmentByTag(fm.getBackStackEntryAt(n - 1).getName());
            if (f instanceof SupportFragment && shown(f)) return (SupportFragment) f;
        }
        List<Fragment> list = added(fm);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof SupportFragment && shown(list.get(i))) return (SupportFragment) list.get(i);
        }
        return null;
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : added(fm)) {
            if (f.getClass() == cls) return cls.cast(f);
        }
        return null;
    }

    static List<Fragment> added(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        List<Fragment> all = fm.getFragments();
        if (all != null) {
            for (Fragment f : new ArrayList<>(all)) {
                if (f != null && f.isAdded()) out.add(f);
            }
        }
        return out;
    }

    private static boolean shown(Fragment f) {
        return f.isAdded() && !f.isHidden() && f.getUserVisibleHint();
    }

    /** A popped fragment that was started for a result answers its starter with the result it set (none: cancelled). */
    private static void deliverResults(FragmentManager fm, List<Fragment> before) {
        for (Fragment f : before) {
            if (f.isAdded() || f.getArguments() == null || !f.getArguments().containsKey(ARG_REQUEST_CODE)) continue;
            Fragment requester = fm.findFragmentByTag(f.getArguments().getString(ARG_REQUESTER));
            if (requester instanceof SupportFragment) {
                SupportFragment popped = (SupportFragment) f;
                ((SupportFragment) requester).onFragmentResult(f.getArguments().getInt(ARG_REQUEST_CODE),
                        popped.resultCode, popped.resultData);
            }
        }
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        try {
            // A plain commit, so a transaction made after the state is saved is lost;
            // Fragmentation instead commits it allowing state loss.
            ft.commit();
        } catch (IllegalStateException e) {
            // the activity has saved its state: the transaction is dropped
            Fragmentation.onCommitFailed(e);
            return;
        }
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // called from inside a running transaction: it runs when that one ends
            String m = String.valueOf(e.getMessage());
            if (!m.contains("already executing") && !m.contains("Recursive entry")) throw e;
        }
    }
}

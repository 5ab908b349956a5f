// Stand-in for Fragmentation's anim.FragmentAnimator, the transition set an activity picks in
// onCreateFragmentAnimator(). The program only passes the default through, and the stand-in
// stacks fragments without transition animations, so it carries no animations.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}

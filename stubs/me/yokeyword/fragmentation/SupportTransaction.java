// Stand-in for Fragmentation's SupportTransaction, the builder SupportFragment.transaction()
// returns. The program only overrides transaction() and sets no options, so it carries none.
package me.yokeyword.fragmentation;

public class SupportTransaction {
    final SupportFragment fragment;

    SupportTransaction(SupportFragment fragment) {
        this.fragment = fragment;
    }
}

// Stand-in for Fragmentation's helper.ExceptionHandler: receives transaction errors that are not
// thrown (see Fragmentation.debug).
package me.yokeyword.fragmentation.helper;

public interface ExceptionHandler {
    void onException(Exception e);
}

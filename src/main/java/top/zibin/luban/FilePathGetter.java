/*
 * Declares a single method that returns a file path as a string.
 */
package top.zibin.luban;

public interface FilePathGetter {
    String getPath();
}

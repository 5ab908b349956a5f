/*
 * Declares a single callback, deleted, that receives one boolean flag.
 */
package top.zibin.luban;

public interface LuBanClearListener {
    void deleted(boolean delete);
}

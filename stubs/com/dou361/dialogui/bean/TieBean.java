// Stand-in for the dialog library's bean.TieBean (com.dou361.dialogui): one entry of a bottom
// sheet list -- a title, an id and whether it is the selected one. Kept in Bundles, so Serializable.
package com.dou361.dialogui.bean;

import java.io.Serializable;

public class TieBean implements Serializable {
    private final String title;
    private final int id;
    private boolean select;

    public TieBean(String title) {
        this(title, 0);
    }

    public TieBean(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

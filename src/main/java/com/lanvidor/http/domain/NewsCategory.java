/*
 * Serializable category record; every field is a string, including sortNumber and hasChild, so any
 * ordering or child check must parse them first.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;

public class NewsCategory implements Serializable {

    public String categoryName;
    public String categoryID;
    public String categoryImage;
    public String categoryType;
    public String showType;
    public String sortNumber;
    public String systemId;
    public String hasChild;

    public String createTime;
}

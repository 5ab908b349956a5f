/*
 * Full news article record, mostly strings, plus a list of images and a boolean favourite flag.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;
import java.util.List;

public class NewsDetail implements Serializable {

    public String newsImage;
    public String newsTitle;
    public String content;
    public String newsSource;
    public String sysID;
    public String topicId;
    public String topicName;
    public String ymdz;
    public String commentsNumber;
    public String voteNumber;
    public String voteMark;
    public String commentMark;
    public String tid;

    public String categoryID;
    public String postTime;

    public String description;

    /**
     * Stays null when the parsed data has no images entry.
     */
    public List<String> images;

    /**
     * A primitive, so it reads as false when the data leaves it out.
     */
    public boolean isFavorite;

}

/*
 * Serializable news list item; every field is a string, including commentNumber, and topicId with
 * topicName ties it to a topic.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;

public class News implements Serializable {

    public String newsTitle;
    public String postTime;
    public String description;
    public String commentNumber;
    public String sysId;
    public String newsImage;

    public String topicId;
    public String topicName;
}

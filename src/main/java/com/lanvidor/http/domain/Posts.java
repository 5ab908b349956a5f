/*
 * Forum thread list wrapper: forum_threadlist holds Post summaries whose counts and timestamps,
 * such as views, replies and dateline, are strings.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;
import java.util.List;

public class Posts implements Serializable {

    public static class Post implements Serializable {
        public String authorid;
        public String tid;
        public String author;
        public String views;
        public String subject;
        public String replies;
        public String dateline;
        public String attachment;
    }

    public List<Post> forum_threadlist;
}

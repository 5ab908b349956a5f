/*
 * Wrapper for a list of MyPost thread summaries whose id, time, subject and reply fields are all
 * strings.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;
import java.util.List;

public class MyPosts implements Serializable {
    public List<MyPost> data;

    public static class MyPost implements Serializable {
        public String tid;
        public String lastpost;
        public String fid;
        public String subject;
        public String replies;
    }
}

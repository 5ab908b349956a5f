/*
 * Wrapper for a data list of Item thread entries; every Item field, including views, replies and
 * timestamps, is a string.
 */
package com.lanvidor.http.domain;

import java.util.List;

public class Recommend {
    public static class Item {
        public String tid;
        public String fid;
        public String lastposter;
        public String subject;
        public String lastpost;
        public String dateline;
        public String attachment;
        public String typeid;
        public String author;
        public String views;
        public String authorid;
        public String replies;
    }

    public List<Item> data;
}

/*
 * One page of a thread: postlist holds the posts, thread the thread summary and fid its forum.
 * Each Post maps integer keys to attachments and keeps votes as a raw org.json JSONObject.
 */
package com.lanvidor.http.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostDetails implements Serializable {
    public static class Post implements Serializable {
        /**
         * Attachments keyed by integer; each carries aid, the stored attachment name and a url.
         */
        public Map<Integer, Attachment> attachments;
        public String dateline;
        public String pid;
        public String author;
        public String message;
        public String tid;
        public String authorid;
        public String first;
        public JSONObject votes;

        public static class Attachment {
            public int aid;
            public String attachment;

            public String url;
        }
    }


    public List<Post> postlist;

    /**
     * The thread itself; its reply count stands in for a post opened without one (push).
     */
    public Posts.Post thread;

    public String fid;
}

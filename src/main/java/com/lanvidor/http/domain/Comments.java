/*
 * One page of comments: currentPage and hasNext drive paging, and contents holds each Comment with
 * its author and that author's head image nested inside.
 */
package com.lanvidor.http.domain;

import java.util.List;

public class Comments {
    public static class Comment {
        public String objectId;
        /**
         * Comment time as a long, so it can be compared or sorted numerically.
         */
        public long commentTime;
        public int praisedTotal;
        /**
         * Whether the current viewer already praised this comment, shown alongside praisedTotal.
         */
        public boolean hasPraised;
        public String content;
        public String CommentObjectTitle;
        public Author author;

        public static class Author {
            public String objectId;
            public String nickname;
            public HeadImage headImage;
            public String location;

            public static class HeadImage {
                public String objectId;
                public String url;
            }
        }
    }

    public int currentPage;
    public List<Comment> contents;
    public boolean hasNext;
}

/*
 * Wrapper for a list of favourites; each Favorite keeps every server field as a string, including
 * numeric-looking ones such as replies and dateline.
 */
package com.lanvidor.http.domain;

import java.util.List;

public class Favorites {
    public List<Favorite> list;

    public static class Favorite {
        public String favid;
        public String idtype;
        public String id;
        public String title;
        public String spaceuid;
        public String description;
        public String dateline;
        public String uid;
        public String icon;
        public String replies;
        public String author;
        public String url;
    }
}

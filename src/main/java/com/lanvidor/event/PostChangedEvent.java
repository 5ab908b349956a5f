/*
 * Event carrying a list of Posts.Post thread entries; the getter returns the very list passed in,
 * not a copy.
 */
package com.lanvidor.event;

import com.lanvidor.http.domain.Posts;

import java.util.List;

public class PostChangedEvent {
    private final List<Posts.Post> homePosts;

    public PostChangedEvent(List<Posts.Post> homePosts) {
        this.homePosts = homePosts;
    }

    public List<Posts.Post> getHomePosts() {
        return homePosts;
    }
}

/*
 * Persists two channel lists, the user's and the rest, as JSON strings in Cache under separate
 * keys, using a single-value enum as the shared instance. Readers parse a fresh list on each call,
 * so changes last only once they are passed to a save method.
 */
package com.lanvidor.ui.fragment.news.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lanvidor.common.Cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理
 */
public enum ChannelManage {
    instance;

    private static final String USER_CHANNELS_KEY = "USER_CHANNELS_KEY";
    private static final String OTHER_CHANNELS_KEY = "OTHER_CHANNELS_KEY";

    /**
     * 获取用户频道
     *
     * @return 缓存的用户频道，没有缓存时返回空列表
     */
    public List<ChannelItem> getUserChannel() {
        String channel = Cache.getInstance().getString(USER_CHANNELS_KEY);
        List<ChannelItem> list;
        // TextUtils.isEmpty is true for both null and an empty string, so a missing key yields an
        // empty list instead of a parse call.
        if (!TextUtils.isEmpty(channel)) {
            list = JSON.parseArray(channel, ChannelItem.class);
            return list;
        }
        return new ArrayList<ChannelItem>();
    }

    public List<ChannelItem> getOtherChannel() {
        String channel = Cache.getInstance().getString(OTHER_CHANNELS_KEY);
        List<ChannelItem> list;
        if (!TextUtils.isEmpty(channel)) {
            list = JSON.parseArray(channel, ChannelItem.class);
            return list;
        }
        return new ArrayList<ChannelItem>();
    }

    public void saveUserChannel(List<ChannelItem> userList) {
        Cache.getInstance().putString(USER_CHANNELS_KEY, JSON.toJSONString(userList));
    }

    public void saveOtherChannel(List<ChannelItem> otherList) {
        Cache.getInstance().putString(OTHER_CHANNELS_KEY, JSON.toJSONString(otherList));
    }

    /**
     * 保存用户频道和其他频道
     */
    public void initDefaultChannel(List<ChannelItem> list, List<ChannelItem> otherList) {
        // Overwrites both stored lists together, replacing whatever either key held before.
        Cache.getInstance().putString(OTHER_CHANNELS_KEY, JSON.toJSONString(otherList));
        Cache.getInstance().putString(USER_CHANNELS_KEY, JSON.toJSONString(list));
    }
}

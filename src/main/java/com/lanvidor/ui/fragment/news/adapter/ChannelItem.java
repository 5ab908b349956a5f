/*
 * Serializable record for one news channel: its id, name, selection flag and linked NewsCategory,
 * all held in public fields.
 */
package com.lanvidor.ui.fragment.news.adapter;

import com.lanvidor.http.domain.NewsCategory;

import java.io.Serializable;

/**
 * 频道
 */
public class ChannelItem implements Serializable {
    private static final long serialVersionUID = -6465237897027410019L;
    public String id;
    public String name;
    public boolean selected;
    public NewsCategory category;

}

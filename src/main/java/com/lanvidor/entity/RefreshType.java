/*
 * Two refresh modes for a list: pulling to refresh, or loading more.
 */
package com.lanvidor.entity;

/**
 * 下拉列表刷新方式
 * 
 * 
 */
public enum RefreshType {
	PULL_REFRESH, LOAD_MORE
}

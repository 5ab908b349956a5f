package com.lanvidor.entity;

import java.util.List;

/**
 * Answer of getAllAds: the advertisements in results.
 */
public class AdvCommonEntity {
	/**
	 * Null when the answer carries no list; check before iterating.
	 */
	private List<AdvEntity> results;

	public List<AdvEntity> getResults() {
		return results;
	}
}

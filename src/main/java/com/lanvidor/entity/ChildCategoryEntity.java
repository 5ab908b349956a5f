/*
 * Maps one child category from the service JSON and turns a JSON array into a list of them with
 * Gson.
 */
package com.lanvidor.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A child category of getAllCategory?categoryID=X.
 */
public class ChildCategoryEntity {
	private String categoryID;
	private String categoryName;
	private String showType;
	private String systemId;

	/**
	 * Reads the JSON array of the answer's results.
	 */
	public static List<ChildCategoryEntity> json2List(String json) {
		// The anonymous TypeToken subclass keeps the generic element type that a plain class
		// literal would lose to erasure. JSON that does not match makes Gson throw.
		return new Gson().fromJson(json, new TypeToken<List<ChildCategoryEntity>>() {
		}.getType());
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getShowType() {
		return showType;
	}

	public String getSystemId() {
		return systemId;
	}
}

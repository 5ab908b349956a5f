package com.lanvidor.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class JsonUtils {

	/**
	 * The caller's T is not checked against type, so a mismatch shows up as a ClassCastException
	 * where the result is assigned.
	 */
	public static <T> T parseJson(Class<?> type, String json) {
		Gson gson = new Gson();
		return (T) gson.fromJson(json, type);
	}

	/**
	 * The elements are read as type (T is erased at runtime, so the list type is built from type).
	 */
	public static <T> ArrayList<T> parseJson2List(Class<?> type, String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
	}

}

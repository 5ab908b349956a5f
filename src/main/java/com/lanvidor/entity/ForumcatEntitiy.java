/*
 * Holds a forum section id and the keys of that section's thread types. A list of these can be
 * built from JSON in two ways: json2List maps an array straight onto the fields with Gson, while
 * jsonToList walks a response object by hand. jsonToList reads Variables.forums, takes each
 * entry's fid, and stores the keys of threadtypes.types as the forums array.
 */
package com.lanvidor.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumcatEntitiy {
	/**
	 * 版块的id
	 */
	private int fid ;
	
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String[] getForums() {
		return forums;
	}
	public void setForums(String[] forums) {
		this.forums = forums;
	}

	/**
	 * Gson matches JSON keys to field names, so each array element needs "fid" and "forums" keys;
	 * a null or empty string gives a null list rather than an empty one.
	 */
	public static List<ForumcatEntitiy> json2List(String json){
		Gson gson = new Gson();
        List<ForumcatEntitiy> list = gson.fromJson(json, new TypeToken<List<ForumcatEntitiy>>(){}.getType());
        return list;
    }
	
	/**
	 * Starts as an empty array, so an entry whose thread types could not be read still returns an
	 * empty array from getForums, not null.
	 */
	private String[] forums = new String[0];
	
	public static List<ForumcatEntitiy> jsonToList(String jsonstr){
		List<ForumcatEntitiy> catEntities = new ArrayList<ForumcatEntitiy>();
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			JSONObject variJsonObject = jsonObject.getJSONObject("Variables");
			JSONArray fornumArray = variJsonObject.getJSONArray("forums");
			for(int i = 0 ; i < fornumArray.length() ; i++){
				JSONObject catObject = fornumArray.getJSONObject(i);
				
				ForumcatEntitiy catEntitiy = new ForumcatEntitiy();
				catEntitiy.setFid(catObject.getInt("fid"));
				//设置子类型
				try {
					JSONObject threadtypes =  catObject.getJSONObject("threadtypes").getJSONObject("types");
					Iterator<String> subCat = threadtypes.keys();
					List<String> subCats = new ArrayList<String>();
					while(subCat.hasNext()){
						String key = subCat.next();
						subCats.add(key);
					}
					catEntitiy.setForums(subCats.toArray(new String[]{}));
				} catch (Exception e) {
					e.printStackTrace();
				}
				catEntities.add(catEntitiy);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return catEntities;
	}
}

/*
 * Parses article HTML and formats date strings. getImageSrc collects image URLs with positions,
 * getImagesAndContent splits content into text and image-id items, and hasImage tests for the same
 * tag pattern. The date methods parse yyyy-MM-dd HH:mm:ss into shorter forms.
 */
package com.lanvidor.util;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lanvidor.entity.ImageEntity;
import com.lanvidor.entity.NewsEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtlis {

	/**
	 * 获取里面全部的IMG标签中的链接
	 */
	public static List<ImageEntity> getImageSrc(String htmlCode) {
		List<ImageEntity> list = new ArrayList<ImageEntity>();
		// Group 1 runs from after src=' up to the closing />. For example, <img alt='' src='a.jpg'
		// /> captures a.jpg' plus a space, and the code below cuts it at the quote. Tags without
		// this exact alt='' src=' prefix are not matched.
		String regex = "<img alt='' src='([^>]*)/>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(htmlCode);
		// Counts only the images that are kept, so positions run 0..n-1 with no gaps where video
		// links were skipped.
		int position = 0;
		while (m.find()) {
			if (!m.group(1).contains("&type=playvideo")) {
				ImageEntity image = new ImageEntity();
				image.setImageUrl(m.group(1));
				image.setPosition(position);
				if (image.getImageUrl().contains("'")) {
					image.setImageUrl(image.getImageUrl().substring(0,
							image.getImageUrl().indexOf("'")));
				}
				list.add(image);
				position++;
				Log.i("Dream", image.getImageUrl());
			}
		}
		return list;
	}

	/**
	 * Splits content into alternating items: type 1 for the text before each <image id='...'/> tag
	 * (all of it since the previous tag, other markup included) and type 2 for the id inside it.
	 * Text before a tag may be empty.
	 */
	public static List<NewsEntity> getImagesAndContent(String content) {
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		String regex = "([^<]*)<image id='([^>]*)/>";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		int textStart = 0;
		while (matcher.find()) {
			// Example: ab<image id='7'/>cd gives (1, ab), then (2, 7) from the captured 7' cut at
			// the quote, then (1, cd) from the tail step below.
			String text = content.substring(textStart, matcher.end(1));
			NewsEntity textItem = new NewsEntity();
			textItem.type = 1;
			textItem.content = text;
			list.add(textItem);
			Log.i("Dream", text);
			NewsEntity imageItem = new NewsEntity();
			imageItem.type = 2;
			imageItem.content = matcher.group(2);
			if (imageItem.content.contains("'")) {
				imageItem.content = imageItem.content.substring(0,
						imageItem.content.indexOf("'"));
			}
			list.add(imageItem);
			textStart = matcher.end();
			System.out.println(text + " start : " + matcher.start() + " end : "
					+ matcher.end());
			Log.i("Dream", imageItem.content);

		}
		// A trailing text item is added only when text remains after the last tag. Content with no
		// tags becomes a single text item, and empty content yields an empty list.
		if (textStart != content.length()) {
			NewsEntity textItem = new NewsEntity();
			textItem.type = 1;
			textItem.content = content.substring(textStart);
			list.add(textItem);
			Log.i("Dream", textItem.content);
		}
		return list;
	}

	/**
	 * Uses the same pattern as getImagesAndContent, so it returns true exactly when that method
	 * would yield an image item.
	 */
	public static boolean hasImage(String content) {
		Pattern p = Pattern.compile("([^<]*)<image id='([^>]*)/>");
		Matcher m = p.matcher(content);
		return m.find();
	}

	@SuppressLint("SimpleDateFormat")
	public static  String fromatDate(String time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat aSdf=new SimpleDateFormat("MM-dd HH:mm");
		Date dt = null;
		try {
			dt = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return aSdf.format(dt);
	}

	@SuppressLint("SimpleDateFormat")
	public static  String fromatDate2(String time){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat aSdf=new SimpleDateFormat("yyyy-MM-dd");
		Date dt = null;
		try {
			dt = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return aSdf.format(dt);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static  String fromatDates(String time){
		String str = "";
		try {
			SimpleDateFormat	sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat aSdf=new SimpleDateFormat("yyyy-MM-dd");
			Date dt = sdf.parse(time);
			str = aSdf.format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

}

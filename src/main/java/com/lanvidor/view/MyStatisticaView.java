/*
 * Draws a vote tally as horizontal bars, one per option. Each bar has a numbered title above it
 * and a percentage to its right. setData stores the options and triggers a redraw. onDraw sums all
 * vote counts, scales each bar to its share of the view width and records how far down the rows
 * reached, which getViewHeight returns afterwards.
 */
package com.lanvidor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvidor.entity.VoteItemEntity;
import com.lanvidor.ui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyStatisticaView extends View {
	private Context context;
	private List<VoteItemEntity> list;
	private int count;
	/**
	 * Returns 0 until onDraw has drawn at least one non-empty list, because height is only
	 * assigned at the end of a full draw.
	 */
	public int getViewHeight() {
		return height;
	}

	private int height;

	public MyStatisticaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	public MyStatisticaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public MyStatisticaView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Only the list affects drawing; invalidate schedules onDraw, so the new bars appear on the
	 * next frame.
	 */
	public void setData(int count,List<VoteItemEntity> list){
		this.count = count;
		this.list  = list;
		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new Paint is created on every draw; text size and colour are reset per row before each
		// use.
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int width = getWidth(); 
		int statrX = 5;
		// The canvas is the view's own, so rows start at its top; the first title's baseline sits
		// one text size (30) below it.
		int statrY = 30;
		// Returning early also leaves height at its previous value.
		if (list == null || list.size() == 0)
			return;
		// The total of all vote counts is the denominator for every bar. If it is zero (nobody
		// has voted yet), every ratio is 0.
		int counts = 0;
		for(VoteItemEntity en:list){
			counts+=en.getZcsl();
		}
		for(int i = 0;i<list.size();i++){
			//绘制标题
			mPaint.setColor(getResources().getColor(R.color.black));
			mPaint.setTextSize(30);
			// Titles are numbered from 1, so the third option is formatted with 3 and its own
			// text.
			String title = getResources().getString(R.string.vote_statistica, i+1,list.get(i).getDanr());
			canvas.drawText(title, statrX, statrY, mPaint);
			//绘制柱状图
			mPaint.setColor(getColor(i));
			// The bar's top is 20 px below the title baseline, and the bar is 30 px tall.
			statrY+=20;
			int zcrs = list.get(i).getZcsl();
			// Converting through a string gives the same value as a float cast. For example, 15
			// votes of 100 gives 0.15.
			float zclv = counts == 0 ? 0 : Float.parseFloat(""+zcrs)/counts;
			// The bar spans the ratio of the view's width. For example, width 725 and a 0.5 ratio
			// draw a bar to x=362.5.
			float dwidth = width*zclv;
			canvas.drawRect(statrX, statrY, dwidth, statrY+30, mPaint);
			//绘制百分比显示
			mPaint.setTextSize(30);
			mPaint.setColor(getResources().getColor(R.color.text_color));
			DecimalFormat format = new DecimalFormat("0.00");
			// Two decimals are always shown: a 0.15 ratio prints "15.00%", placed 8 px right of
			// the bar's end with its baseline 25 px into the bar.
			canvas.drawText(format.format(zclv*100)+"%", dwidth+8, statrY+25, mPaint);
			// statrY is an int, so the compound assignment truncates the dimension's fractional
			// pixels on each row.
			statrY+=getResources().getDimension(R.dimen.margin_top_max);
		}
		height = statrY;
	}

	/**
	 * Options 1, 2 and 3 get green, deep sky blue and orange. Option 0 and every index from 4 up
	 * keep the default crimson.
	 */
	private int getColor(int i) {
		int color = getResources().getColor(R.color.crimson);
		switch (i) {
		case 0:

			break;
		case 1:
			color = getResources().getColor(R.color.green);
			break;
		case 2:
			color = getResources().getColor(R.color.deepskyblue);
			break;
		case 3:
			color = getResources().getColor(R.color.app_organge);
			break;

		default:
			break;
		}
		return color;
	}

	/**
	 * Builds four maps, each holding a "title" and a "count" entry.
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", "1\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u032b\ufffd\ufffd");
		map.put("count", "39");
		list.add(map);
		map = new HashMap<String, String>();
		map.put("title", "2\ufffd\ufffd\ufffd\ufffd\u0429\ufffd\ufffd\ufffd\u0471\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06f2\ufffd\ufffd\ufffd");
		map.put("count", "15");
		list.add(map);
		map = new HashMap<String, String>();
		map.put("title", "3\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\u04aa\ufffd\ufffd\ufffd\u0575\ufffd\ufffd\ufffd\u00bd");
		map.put("count", "14");
		list.add(map);
		map = new HashMap<String, String>();
		map.put("title", "4\ufffd\ufffd\ufffd\u04be\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\u00b5\u0134\ufffd\u00bd\ufffd\ufffd\ufffd\ufffd");
		map.put("count", "32");
		list.add(map);
		return list;
	}
}
